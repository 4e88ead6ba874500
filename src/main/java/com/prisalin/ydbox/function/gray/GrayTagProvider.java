/*
 * Builds the tag map returned through the SDK's IGrayTagProvider interface: a fixed version string
 * always, plus the current account's identity and organisation fields when one is signed in.
 * provideGrayTag ignores its Context and delegates to the static builder, so other code can read
 * the same tags directly.
 */
package com.prisalin.ydbox.function.gray;

import android.content.Context;
import android.text.TextUtils;

import com.prisalin.tinyappsdk.core.IGrayTagProvider;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.function.login.bean.MultipleAccountsBean;

import java.util.HashMap;
import java.util.Map;

public class GrayTagProvider implements IGrayTagProvider {
    public static Map<String, Object> getGrayTags() {
        Map<String, Object> grayTags = new HashMap<>();
        String versionName = "1.9.1";
        grayTags.put("version", versionName);

        MultipleAccountsBean account = AccountManager.getInstance().getMultipleAccounts();
        // Account fields are added only when an account exists and its user id is non-empty;
        // otherwise the map holds just the version entry.
        if (account != null && !TextUtils.isEmpty(account.getUserId())) {
            grayTags.put("composeName", account.getComposeName());
            grayTags.put("empName", account.getEmpName());
            grayTags.put("orgCode", account.getOrgCode());
            grayTags.put("orgName", account.getOrgName());
            grayTags.put("orgType", account.getOrgType());
            grayTags.put("orgTypeName", account.getOrgTypeName());
            grayTags.put("userId", account.getUserId());
        }

        return grayTags;
    }

    @Override
    public Map<String, Object> provideGrayTag(Context context) {
        return getGrayTags();
    }
}
