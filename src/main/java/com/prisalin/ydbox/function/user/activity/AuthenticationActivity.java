/*
 * Shows the logged-in user's real name, masked ID number and card validity. The user object from
 * UserManager is written to JSON and parsed back as an AuthenticationBean, so only fields whose
 * JSON names match that bean's properties come across.
 */
package com.prisalin.ydbox.function.user.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseActivity;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.function.user.bean.AuthenticationBean;

/**
 * 实名认证信息: the real-name data stored for the logged-in user.
 */
public class AuthenticationActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_authentication;
    }

    @Override
    public void initView() {
        // If the parse yields null, every label below is set to an empty string.
        AuthenticationBean info = JSON.parseObject(JSON.toJSONString(UserManager.getInstance().getUserInfo()), AuthenticationBean.class);
        ((TextView) findViewById(R.id.tv_real_name)).setText(info == null ? "" : info.getRealName());
        ((TextView) findViewById(R.id.tv_card_no)).setText(info == null ? "" : mask(info.getCardno()));
        ((TextView) findViewById(R.id.tv_card_validity)).setText(info == null ? "" : info.getCardValidity());
    }

    /** Shows the first and last characters of the ID number only. */
    private static String mask(String cardNo) {
        // Null, empty, and one- or two-character values come back unchanged, so "AB" stays "AB".
        if (TextUtils.isEmpty(cardNo) || cardNo.length() < 3) {
            return cardNo;
        }
        // Keeps the first character, adds one star for each of the length minus 2 middle
        // characters, then appends the last one, so "ABCDE" becomes "A***E".
        StringBuilder masked = new StringBuilder().append(cardNo.charAt(0));
        for (int i = 2; i < cardNo.length(); i++) {
            masked.append('*');
        }
        return masked.append(cardNo.charAt(cardNo.length() - 1)).toString();
    }

    @Override
    public void initLogic() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.cl_closed).setOnClickListener((View v) -> finish());
    }
}
