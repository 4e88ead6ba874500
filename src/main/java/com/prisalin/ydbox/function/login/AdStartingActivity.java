/*
 * Shows a full-screen ad picture with a six-second skip countdown, then sends the user on to the
 * next screen. The ad data comes from the "ydAdInfo" Intent extra, and initView loads its picture
 * with Fresco. A tap on the picture opens the ad's hold URL in a browser chooser. When the timer
 * finishes or the countdown label is tapped, checkToken either goes straight to LoginActivity or
 * asks UserViewModel to authenticate the stored mobile number. The observer set up in initLogic
 * then moves on to MainActivity or LoginActivity from the result. The timer is the one piece of
 * shared state; it is cancelled on skip and in onDestroy.
 */
package com.prisalin.ydbox.function.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BasePermissionsActivity;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.BackGroundUtils;
import com.prisalin.ydbox.common.utils.LogUtils;
import com.prisalin.ydbox.common.utils.StringUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.function.home.activity.MainActivity;
import com.prisalin.ydbox.function.login.bean.YdAdInfo;
import com.prisalin.ydbox.function.user.UserViewModel;

public class AdStartingActivity extends BasePermissionsActivity {
    @BindView(R.id.simpleDraweeView)
    SimpleDraweeView simpleDraweeView;
    @BindView(R.id.tv_count_down)
    TextView tv_count_down;

    private UserViewModel userViewModel;
    //特别说明，调用者一定要按照以下格式组装参数，否则后果自负
    //{"picUrl":"http://203.0.113.10:8087/mservice/img/user/20210409155607187091.jpg","holdUrl":"http://www.baidu.com"}
    YdAdInfo ydAdInfo;
    /**
     * Stays null until initLogic runs, which is why onDestroy checks for null before cancelling.
     */
    CountDownTimer countDownTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        // Window features must be requested before any content is added, which is why this comes
        // before super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());

    }

    @Override
    public int getLayoutId() {
        ydAdInfo = (YdAdInfo) this.getIntent().getSerializableExtra("ydAdInfo");
        return R.layout.activity_ad_starting;
    }

    @Override
    public void initView() {
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(ydAdInfo.getPicUrl()).setAutoPlayAnimations(true)//设置自动播放动画
                .build();
        if(!(simpleDraweeView instanceof SimpleDraweeView)){
            simpleDraweeView.setController(draweeController);
        }
        else{
            BitmapFactoryInstrumentation.setController((SimpleDraweeView)simpleDraweeView,draweeController);
        }
        tv_count_down.setBackground(BackGroundUtils.setSelectorForDynamic(10,R.color.color_8A403F44,R.color.color_FF111111));
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        // Runs on every resume, and only on API 21 and up: content is laid out under the status
        // and navigation bars and both bars are made transparent, so the ad covers the whole
        // screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //设置状态栏与导航栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending onFinish from calling checkToken and opening another
        // screen after this one is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initLogic() {
        // Receives the result of the authentication started in checkToken; SUCCESS opens
        // MainActivity and ERROR opens LoginActivity, and both finish this screen. Any other state
        // is ignored and the ad stays shown.
        userViewModel.mAuthenticationLiveData.observe(this, state -> {
            if (state.getState() == HttpStateEnum.SUCCESS) {
                readyGo(MainActivity.class);
                finish();
            } else if (state.getState() == HttpStateEnum.ERROR) {
                readyGo(LoginActivity.class);
                finish();
            }
        });
        // Six seconds in all, with a tick about every second; onFinish is what ends the ad when
        // the user does not skip.
        countDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a tick with 4,800 ms left shows "4秒 跳过".
                tv_count_down.setText(millisUntilFinished / 1000 + "秒" + " 跳过");
            }

            @Override
            public void onFinish() {
                checkToken();
            }
        };
        countDownTimer.start();
    }

    @OnClick(R.id.tv_count_down)
    void on_count_down(View v) {
        UtilsLog.e("点击倒计时");
        // The timer is cancelled first so that its onFinish cannot call checkToken a second time
        // after the skip.
        countDownTimer.cancel();
        checkToken();
    }

    @OnClick(R.id.simpleDraweeView)
    void onSimpleDraweeView(View v) {
        UtilsLog.e("点击图片");
        // Uses the ad's hold URL; an empty one makes openBrowser return without doing anything.
        openBrowser(AdStartingActivity.this, ydAdInfo.getHoldUrl());
    }

    /**
     * Opens url with ACTION_VIEW through a chooser titled "请选择浏览器", so the user picks the app. If
     * starting it throws, the error is only logged and the ad stays on screen.
     */
    void openBrowser(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } catch (Exception e) {
            LogUtils.e("点击跳转失败", e);
        }
    }

    /**
     * Decides where the user goes after the ad. With no stored mobile number it opens
     * LoginActivity at once. Otherwise it starts authentication and leaves navigation to the
     * observer registered in initLogic. Before initView has set the view model, a call does
     * nothing and the screen stays.
     */
    void checkToken() {
        String mobile = UserManager.getInstance().getMobileNo();
        if (TextUtils.isEmpty(mobile)) {
            readyGo(LoginActivity.class);
            finish();
        } else {
            if (this.userViewModel != null) {
                this.userViewModel.authentication(mobile);
            }
        }
    }

}
