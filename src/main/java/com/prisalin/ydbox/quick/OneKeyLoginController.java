/*
 * Runs a one-tap phone login. oneKeyLogin opens the YYOneKey authorization page, styled by
 * getUiconfig, with its content view taken from getContentView. On success, getMobileFromYuYaoTask
 * chains two server requests: the first turns the login data into a phone number, and the second
 * logs in with that number to get an id. Both are then passed to LoginUtils.loginAfter. Failures,
 * the back arrow and the other-way link all go through toLoginActivity, which closes the page and
 * falls back to the regular login screen.
 */
package com.prisalin.ydbox.quick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rich.oauth.core.RichAuth;
import com.rich.oauth.core.UIConfigBuild;
import com.rich.oauth.util.RichLogUtil;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.app.BaseApplication;
import com.prisalin.ydbox.common.base.BaseActivity;
import com.prisalin.ydbox.common.http.HttpResult;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.http.request.GetMobileByYyTokenRequest;
import com.prisalin.ydbox.common.http.request.OneKeyLoginRequest;
import com.prisalin.ydbox.common.utils.LogUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.app.LoginUtils;
import com.prisalin.ydbox.function.login.LoginActivity;
import com.prisalin.ydbox.quick.bean.GetPhoneResultBean;
import com.prisalin.ydbox.quick.bean.OneKeyLoginResultBean;
import com.prisalin.yyonekey.core.YYLoginData;
import com.prisalin.yyonekey.core.YYOneKey;
import com.prisalin.yyonekey.event.YYLoginCallback;

import java.util.ArrayList;

public class OneKeyLoginController {

    public static final String TAG = "oneKeyLogin";


    private UIConfigBuild.Builder mUIConfigBuild;

    public void oneKeyLogin(BaseActivity mContext, boolean outTime) {
        if (mUIConfigBuild == null) {
            mUIConfigBuild = new UIConfigBuild.Builder();
        }

        // onSuccess continues to the server exchange, onFail closes the page and falls back to
        // LoginActivity, and onOtherWayClick only logs.
        YYOneKey.getInstance().yyLogin(mContext, new YYLoginCallback() {
            @Override
            public void onSuccess(YYLoginData data) {

                UtilsLog.d("oneKeyLogin: one key login get phone success");
                //获取手机号
                getMobileFromYuYaoTask(mContext, data);
            }

            @Override
            public void onFail(int code, String msg) {
                UtilsLog.d("oneKeyLogin:one key login get phone error: code = " + code + " msg: " + msg);
                toLoginActivity(mContext);
            }

            @Override
            public void onOtherWayClick() {
                //用户点击其他登录方式
                UtilsLog.d("oneKeyLogin:one key login ui click other login button  ");
            }
        }, getUiconfig(mContext));
    }

    /**
     * Description: 根据运营商token调用服务器接口获取手机号，再调用服务器接口根据手机号一键登录
     */
    private void getMobileFromYuYaoTask(BaseActivity context, YYLoginData data) {

        // The requests run strictly in order: the inner login request is issued only inside the
        // outer one's success, using its GetPhoneResultBean. If the first request fails, only a
        // toast is shown; if the second fails, the user is also sent to LoginActivity.
        new GetMobileByYyTokenRequest(new ApiAppNetListener<GetPhoneResultBean>() {

            @Override
            public void Success(GetPhoneResultBean phoneResult) {
                //获取手机号成功，调用 一键登录 接口获取 Id
                new OneKeyLoginRequest(new ApiAppNetListener<OneKeyLoginResultBean>() {
                    @Override
                    public void Success(OneKeyLoginResultBean bean) {

                        // loginAfter takes a list of ids, and this flow always supplies exactly
                        // one.
                        ArrayList<String> idList = new ArrayList<>();
                        idList.add(bean.getId());

                        String loginPhone = phoneResult.getMobileNo();
                        LogUtils.d("mobile: " + phoneResult.getMobileNo() + " idlist : " + idList.toString());

                        // The bundle keeps the raw phone string, while loginAfter gets the number
                        // from PhoneUtils.getMobile, so "+86-12345" arrives there as "12345".
                        Bundle bundle = new Bundle();
                        bundle.putString("LoginPhone", loginPhone);

                        // When running inside LoginActivity, its launching extras are added too;
                        // putAll runs after putString, so an incoming LoginPhone extra replaces
                        // the one just set.
                        if (context instanceof LoginActivity && context.getIntent() != null && context.getIntent().getExtras() != null) {
                            bundle.putAll(context.getIntent().getExtras());
                        }

                        LoginUtils.loginAfter(idList, PhoneUtils.getMobile(loginPhone), bundle, context);

                        // 登录完成,销毁云瑶一键登录
                        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RichAuth.getInstance().closeOauthPage();
                            }
                        }, 200);
                    }

                    @Override
                    public void onfail(HttpResult httpResult, String requestUrl) {
                        //请求失败
                        toLoginActivity(context);
                        ToastUtils.showShortToast(context, requestUrl);
                    }
                }).doRequest(context, phoneResult);
            }

            @Override
            public void onfail(HttpResult httpResult, String requestUrl) {
                //请求失败
                ToastUtils.showShortToast(context, requestUrl);
            }
        }).doRequest(context, data);
    }


    /**
     * Builds a fresh builder on each call. The custom view from getContentView becomes the page
     * content, and then the number, login button, privacy text and privacy navigation styling are
     * set. Colors are ARGB ints with full alpha, such as 0xff000000 for opaque black.
     */
    private UIConfigBuild.Builder getUiconfig(Context context) {
        UIConfigBuild.Builder builder = new UIConfigBuild.Builder();

        //导入自定义xml文件
        //授权页面是全屏显示，需要重新指定页面的布局文件，获取到View传递到插件内
        builder.setAuthContentView(getContentView(context, R.layout.oauth_root_view2));

        builder.setStatusBar(Color.WHITE, true);

        builder.setNumberColor(0xff000000);
        builder.setNumberSize(20, false);
        builder.setNumberOffsetX(0);
        builder.setNumFieldOffsetY(160);

        builder.setLoginBtnBg(R.drawable.btn_select_bg_color);
        builder.setLoginBtnText("本机号码一键登录");
        builder.setLoginBtnWidth(300);
        builder.setLoginBtnHight(40);
        builder.setLoginBtnTextColor(context.getResources().getColor(R.color.white));
        builder.setLogBtnOffsetY_B(200);
        builder.setLogBtnOffsetY(420);
        builder.setLogBtnMarginLeft(30);
        builder.setLogBtnMarginRight(30);
        builder.setProtocolSelected(false);

        //设置协议(隐私栏参数)
        builder.setPrivacyColor(0xff1678ff, 0xff666666);
        builder.setPrivacyOffsetY(30);
        builder.setPrivacyOffsetY_B(35);
        builder.setPrivacyMarginLeft(20);
        builder.setPrivacyMarginRight(30);
        builder.setPrivacyTextSize(12);
        builder.setClauseBaseColor(0xff666666);//协议文字基色
        builder.setClauseColor(0xff0085d0);

        //设置是否水平居中
        builder.setIsGravityCenter(false);

        //设置协议页面导航栏
        builder.setPrivacyNavBgColor(Color.GREEN); // 导航栏背景颜色
        builder.setPrivacyNavTextColor(Color.BLUE); // 导航栏字体颜色
        builder.setPrivacyNavTextSize(15); // 导航栏字体大小
        return builder;
    }

    /**
     * 自定义view集合
     * 用于自己控制点击跳出等逻辑
     * ，根据自己需求修改实现
     */
    private View getContentView(Context context, int layoutId) {
        // The wrapper serves only as the inflation parent, so the layout root's LayoutParams are
        // resolved; attachToRoot is false, so contentView is returned detached.
        RelativeLayout rootView = new RelativeLayout(context);
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        //查找出布局文件中的RootView
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(layoutId, rootView, false);

        // 为自定义view设置点击处理逻辑，可以根据自己的需求调整
        ImageView imageView = contentView.findViewById(R.id.cmcc_ouath_navi_return);
        // Both the back arrow and the other-way link below end in toLoginActivity.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RichLogUtil.e("退出页面");
                toLoginActivity(context);
            }
        });

        TextView textView = contentView.findViewById(R.id.cmcc_ouath_state_text);
        // Operator codes "1", "2" and "3" each set a provider notice; any other value leaves the
        // layout's text as it is.
        String operatorType = RichAuth.getInstance().getOperatorType(context);
        switch (operatorType) {
            case "1":
                textView.setText("手机认证服务由中国移动提供");
                break;
            case "2":
                textView.setText("手机认证服务由中国联通提供");
                break;
            case "3":
                textView.setText("手机认证服务由中国电信提供");
                break;
            default:
                break;
        }

        //跳转登录
        contentView.findViewById(R.id.cmcc_ouath_other_way).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RichLogUtil.e("OneKeyLoginController click other way to login");
                toLoginActivity(context);
            }
        });
        return contentView;
    }

    /**
     * 跳转登录
     */
    private void toLoginActivity(Context context) {
        // The page is closed in every case. Only outside LoginActivity is a new LoginActivity
        // started and the current screen finished, so LoginActivity does not start another copy of
        // itself. That branch casts the context, so it must be an Activity.
        RichAuth.getInstance().closeOauthPage();
        if (!(context instanceof LoginActivity)) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            ((Activity)context).finish();
        }
    }

}
