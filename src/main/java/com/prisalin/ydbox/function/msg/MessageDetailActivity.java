/*
 * Shows one message's detail. initView reads the YdMessageCenterDateRes passed as a serializable
 * extra, and initLogic puts its first title into the title view and its second title into a
 * scrollable content view. finish() only schedules closing, so when the extra is missing initLogic
 * checks for null again and returns. onResume makes the status and navigation bars transparent and
 * lays the content out behind them on API 21 and above.
 */
package com.prisalin.ydbox.function.msg;

import android.graphics.Color;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BasePermissionsActivity;
import com.prisalin.ydbox.common.utils.SystemUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.function.msg.bean.YdMessageCenterDateRes;

/**
 * 描述： 消息详情
 */
public class MessageDetailActivity extends BasePermissionsActivity {


    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_content)
    TextView tv_content;

    /**
     * Set once in initView from the "YdMessageCenterDateRes" extra; null when that extra is
     * absent.
     */
    YdMessageCenterDateRes ydMessageCenterDateRes;


    @Override
    public int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    public void initView() {


        ydMessageCenterDateRes = (YdMessageCenterDateRes) getIntent().getSerializableExtra("YdMessageCenterDateRes");

        // Lets the content TextView scroll long text by itself.
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());


        if (ydMessageCenterDateRes == null) {
            finish();
        }


    }

    @Override
    public void initListener() {

    }


    @Override
    public void initLogic() {
        if (ydMessageCenterDateRes == null) {
            return;
        }

        /*
         * 标题
         */
        tv_title.setText(ydMessageCenterDateRes.getFirstTitle());

        /**
         * 内容
         */
        tv_content.setText(ydMessageCenterDateRes.getSecondTitle());
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Translucent flags are cleared so they do not override the transparent colors below;
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for those colors to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            SystemUtils.setAndroidNativeLightStatusBar(this, true);
        }
    }

    @OnClick(R.id.img_closed)
    void img_closed(View view) {
        UtilsLog.e("点击 退出");
        finish();
    }


}
