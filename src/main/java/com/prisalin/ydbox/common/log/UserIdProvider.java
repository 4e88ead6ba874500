/*
 * Supplies the remote log with the current user id read from AccountManager's stored account, or
 * an empty string when no account bean or user id is available.
 */
package com.prisalin.ydbox.common.log;

import android.text.TextUtils;

import com.prisalin.remote_log.user.UserProvider;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.function.login.bean.MultipleAccountsBean;

public class UserIdProvider implements UserProvider {

    @Override
    public String provideUserId() {
        MultipleAccountsBean bean = AccountManager.getInstance().getMultipleAccounts();
        if (bean != null && !TextUtils.isEmpty(bean.getUserId()))
            return bean.getUserId();
        return "";
    }
}
