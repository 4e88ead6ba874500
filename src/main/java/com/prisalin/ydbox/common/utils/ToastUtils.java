/*
 * Shows short and long toasts from text or a string resource; the Safe variant lets any thread
 * show a short toast.
 */
package com.prisalin.ydbox.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /** Shows the toast on the main thread, whatever thread calls. */
    public static void showShortToastSafe(Context context, String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showShortToast(context, msg);
        } else {
            // Calls from other threads are posted to the main looper, so the toast appears a
            // little later rather than at once.
            new Handler(Looper.getMainLooper()).post(() -> showShortToast(context, msg));
        }
    }
}
