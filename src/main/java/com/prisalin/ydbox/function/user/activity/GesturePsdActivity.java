/*
 * Shows and toggles the gesture-login setting. Each onResume asks
 * HomeViewModel.checkGesTureIsSetting. The observer turns the reply into a GestureIsSettingBean,
 * copies the server pattern into SpUtils and updates the switch icon and the visibility of the
 * change row. Tapping the switch opens GestureLockActivity in new mode when gesture login is off
 * and in close mode when it is on. The change row always opens change mode.
 */
package com.prisalin.ydbox.function.user.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import butterknife.OnClick;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BasePermissionsActivity;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.function.home.bean.GestureIsSettingBean;
import com.prisalin.ydbox.function.home.fragment.HomeViewModel;

/**
 * 手势密码
 */
public class GesturePsdActivity extends BasePermissionsActivity {

    ImageView gestureImg;
    ConstraintLayout mClChangeGesture;
    HomeViewModel homeViewModel;
    /**
     * "1" means gesture login is on. The field stays null until the first successful reply, so a
     * tap before then opens new mode.
     */
    private String isGesture;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_psd;
    }

    @Override
    public void initView() {
        gestureImg = findViewById(R.id.img_gesture);
        mClChangeGesture = findViewById(R.id.cl_change_gesture);
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);

    }

    @Override
    public void initLogic() {
        this.gestureImg.setOnClickListener(new View.OnClickListener() {
            /**
             * 0 首页进入
             * 1 修改手势密码
             * 2 设置手势密码
             * 3 关闭手势密码
             */
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, GesturePsdActivity.class);
                // Any value other than "1", null included, is treated as off.
                if (!"1".equals(GesturePsdActivity.this.isGesture)) {
                    GestureLockActivity.start(GesturePsdActivity.this, GestureLockActivity.FROM_NEW);
                } else {
                    GestureLockActivity.start(GesturePsdActivity.this, GestureLockActivity.FROM_CLOSE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                MethodInfo.onClickEventEnd();
            }
        });
        this.mClChangeGesture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, GesturePsdActivity.class);
                GestureLockActivity.start(GesturePsdActivity.this, GestureLockActivity.FROM_CHANGE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                MethodInfo.onClickEventEnd();
            }
        });
        // The closed state is shown until the server reply arrives and updateUi is called with the
        // real setting.
        updateUi(false);
    }

    @Override
    public void initListener() {
        homeViewModel.mCheckGestureSetting.observe(this, state -> {
            if (state.getState() == HttpStateEnum.SUCCESS) {
                try {
                    // The generic payload goes through JSON and back to become a typed bean. A
                    // parse failure is only logged, leaving the UI and the stored pattern as they
                    // were.
                    GestureIsSettingBean bean = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(state.getT()), GestureIsSettingBean.class);
                    isGesture = bean.getGestureLogin();
                    String pass = bean.getGestureLoginPassword();
                    // The local pattern follows the server: a non-empty password is stored with
                    // the current user's uniform name, and an empty one clears both values.
                    if (!TextUtils.isEmpty(pass)) {
                        SpUtils.setLockString(pass);
                        SpUtils.setGestureUniFormId(UserManager.getInstance().getUserInfo().getUniformName());
                    } else {
                        SpUtils.setLockString("");
                        SpUtils.setGestureUniFormId("");
                    }
                    updateUi("1".equals(isGesture));
                } catch (Exception e) {
                    UtilsLog.e("解析手势设置失败: " + e);
                }

            }
        });
    }



    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        // Rechecking on every resume refreshes the switch after returning from
        // GestureLockActivity.
        homeViewModel.checkGesTureIsSetting(this);
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    /**
     * On shows the open icon and the change row; off shows the closed icon and hides the row.
     */
    private void updateUi(boolean isOpen) {
        if (isOpen) {
            this.gestureImg.setImageResource(R.drawable.icon_switch_open);
            this.mClChangeGesture.setVisibility(View.VISIBLE);
            return;
        }
        this.gestureImg.setImageResource(R.drawable.icon_switch_close);
        this.mClChangeGesture.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The click is wired by GesturePsdActivity_ViewBinding, not by findViewById.
     */
    @OnClick({R.id.cl_closed})
    void cl_closed(View view) {
        UtilsLog.e("点击 退出");
        finish();
    }


}
