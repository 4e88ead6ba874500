/*
 * Shows a full-screen dialog with a transparent background that displays a detail message and
 * closes itself after a four-second countdown. The constructor inflates the layout, binds views
 * with ButterKnife, clears every background layer, starts the countdown in initData and fills in
 * the detail text. show then applies immersive status-bar flags once the window is attached. The
 * static build method creates and shows the dialog in one call and reports any failure instead of
 * throwing. The countdown and both buttons all end in dismiss.
 */
package com.prisalin.ydbox.common.dialog.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.CountDownTimer;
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

import com.bonree.sdk.agent.Bonree;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.utils.BackGroundUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;

/**
 * 原生重新登录大窗体
 */
public class IdaasLoginFailDialog extends Dialog {

    @BindView(R.id.cl_parent)
    ConstraintLayout cl_parent;
    @BindView(R.id.tv_detail)
    TextView tv_detail;
    @BindView(R.id.tv_close)
    TextView tvClose;

    Listener listener;

    public IdaasLoginFailDialog(@NonNull Context context, String detail) {
        super(context);
        setContentView(R.layout.dlg_idaas_login_fail);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout; initData below depends on cl_parent and tvClose being bound.
        ButterKnife.bind(this);

        getWindow().getDecorView().setBackgroundColor(context.getResources().getColor(R.color.transparent));
        // The layout may not contain this id, so the null check lets the same background clearing
        // run whether or not that view is present.
        View view = findViewById(R.id.design_bottom_sheet);
        if (view != null) {
           view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        // Stretches the transparent window over the whole screen around the white card that
        // initData draws.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initData();
        // Concatenating with an empty string turns a null detail into the text "null" rather than
        // passing null to setText.
        tv_detail.setText(""+detail);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onSystemUiVisibilityChange(int i) {
                // Any system UI visibility change restores the fixed flag set with the
                // light-status-bar flag off, undoing whatever the change applied.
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
        // setSystemUiVisibility replaces the whole flag set, so each branch re-sends
        // LAYOUT_FULLSCREEN to keep content drawn under the status bar.
        View decor = getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    private void initData() {
        cl_parent.setBackground(BackGroundUtils.setBackgroupForDynamic(20,"#ffffff","#ffffff"));

        // Ticks every 1000 ms over 4000 ms, and the label shows whole seconds by integer division;
        // with 2500 ms left, for example, it reads 2. The empty catch blocks keep any exception
        // from updating the label or dismissing inside the timer callbacks.
        new CountDownTimer(4000, 1000) {
            public void onTick(long millisUntilFinished) {
                try {
                    tvClose.setText(millisUntilFinished / 1000 + "秒(关闭)" );
                }catch (Exception ex){}
            }
            public void onFinish() {
                try {
                    dismiss();
                }catch (Exception ex){}
            }
        }.start();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.tv_sure)
    void tv_sure() {
        UtilsLog.e("确定");
        dismiss();


    }

    @OnClick(R.id.tv_close)
    void tv_close() {

     dismiss();
    }

    @Override
    public void show() {
        // The window is attached while non-focusable and becomes focusable only after the
        // immersive flags are applied, so it first takes focus with those flags already in place.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        fullScreenImmersive(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * On Lollipop and later, content is laid out under a transparent status bar, and Android P and
     * later also get short-edge cutout mode; older versions fall back to a translucent status bar.
     * Any exception is printed and swallowed so show still completes.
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
                // The attributes object is changed in place, so it must be written back for the
                // cutout mode to take effect.
                getWindow().setAttributes(lp);

            } else {
                //透明状态栏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors from constructing or showing the dialog are printed and reported through
     * Bonree.setCustomException rather than rethrown to the caller.
     */
    public static void build(String detail, Context context) {
        try {
            IdaasLoginFailDialog dlg = new IdaasLoginFailDialog(context, detail);
            dlg.show();
        }catch (Exception ex){
            ex.printStackTrace();
            Bonree.setCustomException(ex);
        }
    }

    public interface Listener {
        void onComplete();
    }

}
