package com.prisalin.ydbox.common.app;

import android.text.TextUtils;

import com.prisalin.android.nav.NavComponent;
import com.prisalin.android.nav.config.IButtonCreator;
import com.prisalin.ydbox.common.config.Config;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.function.home.ui.MoreButtonCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Configures the nav header component for the current session: environment, the header's "more"
 * button (wallet and search) and the logged-in user. Called again whenever the session is known
 * to be valid, so a changed account reaches the header.
 */
public class NavCompInitHelper {

    public static void refreshNavComp() {
        NavComponent.setDebug(Config.isDebug);
        // The feedback service sits behind the app's gateway; the header's other services come
        // from their own settings when the environment gives them.
        String gateway = Config.getConfig("GATE_WAY_URL");
        if (!TextUtils.isEmpty(gateway)) {
            NavComponent.setFeedbackUrl(gateway);
        }
        String url = Config.getConfig("NAV_BASE_INFO_URL");
        if (!TextUtils.isEmpty(url)) {
            NavComponent.setBaseInfoUrl(url);
        }
        url = Config.getConfig("NAV_DIFFERENCE_URL");
        if (!TextUtils.isEmpty(url)) {
            NavComponent.setDifferenceUrl(url);
        }
        url = Config.getConfig("NAV_PERFORMANCE_URL");
        if (!TextUtils.isEmpty(url)) {
            NavComponent.setPerformanceUrl(url);
        }
        // The library has no setters for these two; its public fields take the address.
        url = Config.getConfig("NAV_DIFFERENCE_PAGE_URL");
        if (!TextUtils.isEmpty(url)) {
            NavComponent.differencePageUrl = url;
        }
        url = Config.getConfig("NAV_QUALITY_IEP_DOWNLOAD_URL");
        if (!TextUtils.isEmpty(url)) {
            NavComponent.qualityIepDownLoadUrl = url;
        }
        List<IButtonCreator> buttons = new ArrayList<>(1);
        buttons.add(new MoreButtonCreator());
        NavComponent.setButtonConfigs(buttons);

        String userId = AccountManager.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            NavComponent.unBindUserInfo();
            return;
        }
        NavComponent.bindUserInfo(UserManager.getInstance().getLocalMobilNotArea(), userId, null);
    }
}
