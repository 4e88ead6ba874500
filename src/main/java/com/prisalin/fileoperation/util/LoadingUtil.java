/*
 * Shows and hides one app-wide loading tip dialog and reports the screen size. All state is
 * static: tipDialog holds the last created dialog, and mContext and mResources are set by the
 * constructor or by getScreenWidth. getScreenHeight reads them, so one of those must run first.
 * Each createDialog replaces the stored dialog, so isShowing and dismissDialog act only on the
 * newest one.
 */
package com.prisalin.fileoperation.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.prisalin.fileoperation.ui.QMUITipDialog;

public class LoadingUtil {
    private static Resources mResources;
    private static QMUITipDialog tipDialog;
    static  private Context mContext;

    public static final int QR_WIDTH = 600;//二维码宽
    public static final int QR_HEIGHT = 600;//二维码高

    public LoadingUtil(Context context) {
        mContext = context;
        mResources = context.getResources();
    }

    /**
     * 获得屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        // These static fields are written here so that a later getScreenHeight call has a Context
        // to use.
        mContext = context;
        mResources = context.getResources();
        int width = mResources.getDisplayMetrics().widthPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {// 判断系统版本
            WindowManager wm = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = wm.getDefaultDisplay();
            // On API 13 and later, the width comes from the default Display instead of the display
            // metrics.
            width = defaultDisplay.getWidth();
        }
        return width;
    }

    /**
     * 获得屏幕的高度
     */
    public int getScreenHeight() {
        // Throws NullPointerException if neither the constructor nor getScreenWidth has set
        // mResources and mContext.
        int height = mResources.getDisplayMetrics().heightPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {// 判断系统版本
            WindowManager wm = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = wm.getDefaultDisplay();
            height = defaultDisplay.getHeight();
        }
        return height;
    }

    public static void createDialog(Context context, int type) {
        // 创建并显示Dialog
        tipDialog = new QMUITipDialog.Builder(context)
                .setIconType(type)
                .setTipWord("正在加载")
                .create();
        // The user can close this dialog with back or an outside tap, so it may be gone before
        // dismissDialog is called.
        tipDialog.setCancelable(true);
        tipDialog.setCanceledOnTouchOutside(true);
        tipDialog.show();
    }

    /**
     * False when no dialog has been created or dismissDialog has cleared it.
     */
    public static boolean isShowing(){
        if (tipDialog!=null){
            return tipDialog.isShowing();
        }else{
            return false;
        }
    }

    public static void createDialog(Context context, String text, int iconType) {
        tipDialog = new QMUITipDialog.Builder(context)
                .setIconType(iconType)
                .setTipWord(text)
                .create();
        tipDialog.setCancelable(true);
        tipDialog.setCanceledOnTouchOutside(true);
        tipDialog.show();
    }

    public static void createDialog(Context context, int type, boolean cancelable) {
        // 创建并显示Dialog
        tipDialog = new QMUITipDialog.Builder(context)
                .setIconType(type)
                .setTipWord("正在加载")
                .create();
        // With false, only dismissDialog can close the dialog.
        tipDialog.setCancelable(cancelable);
        tipDialog.setCanceledOnTouchOutside(cancelable);
        tipDialog.show();
    }
    public static void dismissDialog() {
        try {
            // Any error from dismiss is swallowed, and the finally block clears the reference in
            // every case.
            if (tipDialog != null && tipDialog.isShowing())
                tipDialog.dismiss();
        } catch (Exception ignored) {
        } finally {
            tipDialog = null;
        }
    }
}
