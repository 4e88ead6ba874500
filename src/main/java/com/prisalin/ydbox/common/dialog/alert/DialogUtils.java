package com.prisalin.ydbox.common.dialog.alert;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Builds the app's common dialogs.
 */
public class DialogUtils {

    /**
     * A borderless spinner on a transparent window that the back key closes and a touch outside
     * does not. It is only built here; showing it is up to the caller.
     */
    public static AppCompatDialog loadingDialog(Activity activity) {
        AppCompatDialog dialog = new AppCompatDialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setDimAmount(0.2f);
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
