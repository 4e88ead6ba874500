/*
 * Shows a full-screen notice dialog with close, cancel and confirm actions; confirming opens
 * FacePictureActivity with the current user's mobile number. The constructor inflates and binds
 * the layout, clears the background layers and styles the card and its button row in initData.
 * show then applies immersive status-bar settings after the window is attached. Close and cancel
 * only dismiss, while confirm starts the activity first and dismisses afterwards. There is no
 * countdown and no static builder, so callers construct and show it themselves.
 */
package com.prisalin.ydbox.common.dialog.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.BackGroundUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.function.ocr.FacePictureActivity;

/**
 * 注册菜单提示
 */
public class RegiterNoticeDialog extends Dialog {

    @BindView(R.id.cl_parent)
    ConstraintLayout cl_parent;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.cl_func)
    ConstraintLayout cl_func;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_sure)
    TextView tvSure;

    Listener listener;

    public RegiterNoticeDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dlg_register_notice);
        // Must follow setContentView; initData relies on cl_parent, cl_func, tvCancel and tvSure
        // being bound.
        ButterKnife.bind(this);

        getWindow().getDecorView().setBackgroundColor(context.getResources().getColor(R.color.transparent));
        // The id may be absent from this layout, so the null check keeps the constructor from
        // failing.
        View view = findViewById(R.id.design_bottom_sheet);
        if (view != null) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initData();
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onSystemUiVisibilityChange(int i) {
                // Every system UI visibility change resets the flags with the light-status-bar
                // flag off.
                setAndroidNativeLightStatusBar(false);
            }
        });
    }

    /**
     * 设置状态栏文字颜色及图标为深色或白色
     * @param dark true 深色
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setAndroidNativeLightStatusBar(boolean dark) {
        // Each branch replaces the whole flag set, so LAYOUT_FULLSCREEN is sent again in both.
        View decor = getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    private void initData() {
        cl_parent.setBackground(BackGroundUtils.setBackgroupForDynamic(20, "#ffffff", "#ffffff"));

        // Each array holds eight radius values, and the first four are 0 in all three calls.
        // cl_func sets all of the last four to 20, and the two buttons split them: cancel takes
        // entries seven and eight, sure takes five and six, and together they match the row.
        cl_func.setBackground(BackGroundUtils.setBackgroupForDynamicForResource(new float[] {0, 0,0, 0,  20,  20,  20, 20},R.color.color_FFFFFF,R.color.color_FFFFFF,0));//左下、右下
        tvCancel.setBackground(BackGroundUtils.setBackgroupForDynamicForResource(new float[] {0, 0,0, 0,  0,  0,  20, 20},R.color.color_FFFFFF,R.color.color_FFFFFF,0));
        tvSure.setBackground(BackGroundUtils.setBackgroupForDynamicForResource(new float[] {0, 0,0, 0,  20,  20,  0, 0},R.color.color_theme,R.color.color_theme,0));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.tv_cancel)
    void tv_cancel() {
        UtilsLog.e("取消");
        dismiss();

    }


    @OnClick(R.id.tv_sure)
    void tv_sure() {
        UtilsLog.e("确定");

        Bundle bundle = new Bundle();
        // The number is read from UserManager at tap time, not when the dialog is built, and
        // travels under the "VerifyPhone" key.
        bundle.putString("VerifyPhone", UserManager.getInstance().getMobileNo());//手机号
        Intent intent = new Intent(getContext(), FacePictureActivity.class);
        intent.putExtras(bundle);
        // Launched with the dialog's own context; dismiss follows, so the notice closes once the
        // launch has been requested.
        getContext().startActivity(intent);

        dismiss();
    }

    @OnClick(R.id.tv_close)
    void tv_close() {

     dismiss();
    }

    @Override
    public void show() {
        // The window is attached while non-focusable and becomes focusable only after the
        // immersive flags are set, so it first takes focus with them in place.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        fullScreenImmersive(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Lollipop and later lay content under a transparent status bar, and P and later also allow
     * short-edge cutouts; older versions use a translucent status bar. Exceptions are printed and
     * swallowed.
     */
    private void fullScreenImmersive(View view) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                Window window = getWindow();
                //布局延伸到状态栏下方
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                window.getDecorView().setSystemUiVisibility(uiOptions);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                //兼容刘海屏设备全屏显示
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                // The attributes are edited in place and must be written back for the cutout mode
                // to apply.
                getWindow().setAttributes(lp);

            } else {
                //透明状态栏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    public interface Listener {
        void onComplete();
    }

}
