/*
 * Shows one loading dialog at a time through a single static reference: each showDialog call
 * dismisses whatever is showing, builds a fresh dialog from the loading layout, sets its message
 * and cancel behaviour, and shows it. closeDialog and the cancel listener both clear the
 * reference, after which setMessage and closeDialog do nothing until the next show.
 */
package com.yd.faceac.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.yd.faceac.R;

public class LoadingDialog {
    /**
     * Null when nothing has been shown or after close or cancel; every method reads or replaces
     * this one field.
     */
    static Dialog mProgressDialog;

    public static void showDialog(Context context, int mString, boolean cancelable) {

        // Errors while dismissing the old dialog are swallowed so that the new one is still
        // created.
        if (mProgressDialog != null) {
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }

        mProgressDialog = null;
        mProgressDialog = createDialog(context);
        // The layout set in createDialog must contain tv_dialog_message, or findViewById returns
        // null and setText fails.
        TextView msg = mProgressDialog.findViewById(R.id.tv_dialog_message);
        // In this overload the message is a string resource id.
        msg.setText(mString);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                // Clearing the field on cancel keeps closeDialog and setMessage from acting on a
                // cancelled dialog.
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        });
        try {
            // If show throws, the exception is ignored and the field still refers to the unshown
            // dialog.
            mProgressDialog.show();
        } catch (Exception e) {
        }
    }

    public static void showDialog(Context context, String mString, boolean cancelable) {
        // A null or empty text returns at once, leaving any dialog already on screen untouched.
        if (mString == null || mString.length() < 1)
            return;

        if (mProgressDialog != null) {
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }

        mProgressDialog = null;
        mProgressDialog = createDialog(context);
        TextView msg = mProgressDialog.findViewById(R.id.tv_dialog_message);
        msg.setText(mString);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        });
        try {
            mProgressDialog.show();
        } catch (Exception e) {
        }
    }

    private static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.new_circle_progress);
        dialog.setContentView(R.layout.dialog_loading);
        return dialog;
    }

    public static void closeDialog() {
        if (mProgressDialog == null)
            return;
        if (mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        mProgressDialog = null;
    }

    public static void setMessage(int mString) {
        if (mProgressDialog == null)
            return;
        // Text is changed only while the dialog is showing; otherwise the call has no effect.
        if (mProgressDialog.isShowing()) {
            TextView msg = mProgressDialog.findViewById(R.id.tv_dialog_message);
            msg.setText(mString);
        }
    }

    public static void setMessage(String mString) {
        if (mProgressDialog == null)
            return;
        if (mProgressDialog.isShowing()) {
            TextView msg = mProgressDialog.findViewById(R.id.tv_dialog_message);
            msg.setText(mString);
        }
    }
}
