/*
 * Holds static, process-wide settings for the navigation module: endpoint and page addresses, the
 * debug and logging switches, and the list of button creators. Each address getter returns the
 * value given to its setter, or on first use picks a test or production constant by isDebug() and
 * stores it, so setDebug has to run before the first getter call for that address to take effect.
 * User and app details go straight to the shared NavParamRepository instance. The two intent
 * factories build activity launches and add a new-task flag when the context is not an Activity.
 */
package com.prisalin.android.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prisalin.android.nav.config.IButtonCreator;
import com.prisalin.android.nav.config.SearchButtonCreator;
import com.prisalin.android.nav.difference.DifferenceActivity;
import com.prisalin.android.nav.repository.NavParamRepository;
import com.prisalin.android.nav.ui.BaseH5NavActivity;

import java.util.ArrayList;
import java.util.List;

public class NavComponent {

    private static final String TAG = "NavComponent";

    /**
     * Each address comes as a production and a test constant; the getters below choose one of the
     * pair by the debug flag.
     */
    private static final String  /*正式*/BASE_PRO_URL = "https://portal.example:9527/",
            /*测试*/BASE_TEST_URL = "http://portal-test.example:35529/";

    private static final String /*正式*/BASE_INFO_PRO_URL = "http://diff-api.example:31361/",
            /*测试*/BASE_INFO_TEST_URL = "https://openapi-test.example/";

    private static final String /*正式*/FEEDBACK_PRO_URL = "https://gateway.example:38861/gateway/interface",
            /*测试*/FEEDBACK_TEST_URL = "https://gateway-test.example/gateway/gateway/interface";

    private static final String /*正式*/DIFFERENCE_PRO_URL = "http://diff-api.example:31361",
            /*测试*/DIFFERENCE_TEST_URL = "http://diff-api-test.example:6060";

    private static final String /*正式*/DIFFERENCE_PRO_PAGE_URL = "http://diff-app.example:32192/#/",
            /*测试*/DIFFERENCE_TEST_PAGE_URL = "http://diff-app-test.example:41476/#/";

    private static final String /*正式*/QUALITY_IEP_DOWNLOAD_PRO_URL = "https://gateway.example:443/gateway/interface",
            /*测试*/QUALITY_IEP_DOWNLOAD_TEST_URL = "https://gateway-test.example/gateway/interface";

    /**
     * The search page path is appended to the base URL, and getPerformanceUrl builds on the same
     * two values.
     */
    private static final String SEARCH_TEST_PAGE_URL = BASE_TEST_URL + "online/ydkj_search_h5/index.html";

    private static final String SEARCH_PRO_PAGE_URL = BASE_PRO_URL + "online/ydkj_search_h5/index.html";

    /**
     * 意见反馈接口地址
     */
    public static String feedbackUrl;

    /**
     * 差错接口地址
     */
    public static String differenceUrl;

    /**
     * 差错h5地址
     */
    public static String differencePageUrl;

    /**
     * 查询页地址
     */
    public static String searchPageUrl;

    /**
     * 这是绩效页地址
     */
    public static String performanceUrl;

    /**
     * 基础配置信息地址
     */
    public static String baseInfoUrl;

    /**
     * 质量IEP相关的接口的地址
     */
    public static String qualityIepDownLoadUrl;

    /**
     * Gates only logI and logE; it starts true, so messages are written until setEnableLog(false)
     * is called.
     */
    private static boolean enableLog = true;

    public static void setEnableLog(boolean enableLog) {
        NavComponent.enableLog = enableLog;
    }

    /**
     * Defaults to false, so without setDebug(true) every lazy getter resolves to the production
     * constant.
     */
    private static boolean debug;

    /**
     * Starts with one default entry, a SearchButtonCreator; setButtonConfigs replaces the whole
     * list.
     */
    public static List<IButtonCreator> buttonConfigs = createDefaultButtonConfig();

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        NavComponent.debug = debug;
    }

    public static List<IButtonCreator> getButtonConfigs() {
        // A null list yields a fresh empty list on each call that is not stored, so items added to
        // it are lost.
        if (buttonConfigs == null) return new ArrayList<>();
        return buttonConfigs;
    }

    public static void setButtonConfigs(List<IButtonCreator> buttonConfigs) {
        NavComponent.buttonConfigs = buttonConfigs;
    }

    /**
     * Setters store the value as given; passing null makes the next getter fill in the
     * debug-dependent default again.
     */
    public static void setPerformanceUrl(String url) {
        performanceUrl = url;
    }

    public static void setBaseInfoUrl(String url) {
        baseInfoUrl = url;
    }

    public static void setFeedbackUrl(String feedbackUrl) {
        NavComponent.feedbackUrl = feedbackUrl;
    }

    public static void setDifferenceUrl(String url) {
        differenceUrl = url;
    }

    public static String getBaseInfoUrl() {
        if (baseInfoUrl == null) {
            // Resolved once: with debug false the production constant is stored, and a later
            // setDebug(true) no longer changes what is returned.
            baseInfoUrl = isDebug() ? BASE_INFO_TEST_URL : BASE_INFO_PRO_URL;
        }
        return baseInfoUrl;
    }

    public static String getFeedbackUrl() {
        if (feedbackUrl == null) {
            feedbackUrl = isDebug() ? FEEDBACK_TEST_URL : FEEDBACK_PRO_URL;
        }
        return feedbackUrl;
    }

    public static String getDifferenceUrl() {
        if (differenceUrl == null) {
            differenceUrl = isDebug() ? DIFFERENCE_TEST_URL : DIFFERENCE_PRO_URL;
        }
        return differenceUrl;
    }

    public static String getDifferencePageUrl() {
        if (differencePageUrl == null) {
            differencePageUrl = isDebug() ? DIFFERENCE_TEST_PAGE_URL : DIFFERENCE_PRO_PAGE_URL;
        }
        return differencePageUrl;
    }

    public static String getQualityIepDownLoadUrl() {
        if (qualityIepDownLoadUrl == null) {
            qualityIepDownLoadUrl = isDebug() ? QUALITY_IEP_DOWNLOAD_TEST_URL : QUALITY_IEP_DOWNLOAD_PRO_URL;
        }
        return qualityIepDownLoadUrl;
    }

    public static void setAppSymbol(String appSymbol) {
        NavParamRepository.INSTANCE.setAppSymbol(appSymbol);
    }

    public static void setPersonInfo(String personInfo) {
        NavParamRepository.INSTANCE.setPersonInfo(personInfo);
    }

    public static String getSearchPageUrl() {
        if (searchPageUrl == null) {
            searchPageUrl = isDebug() ? SEARCH_TEST_PAGE_URL : SEARCH_PRO_PAGE_URL;
        }
        return searchPageUrl;
    }

    public static String getPerformanceUrl() {
        if (performanceUrl == null) {
            // Built from the search page address plus a fragment: with debug true the result is
            // the test search page URL followed by "#/performance".
            performanceUrl = isDebug() ? SEARCH_TEST_PAGE_URL : SEARCH_PRO_PAGE_URL;
            performanceUrl += "#/performance";
        }
        return performanceUrl;
    }

    /**
     * 外部填充用户信息
     */
    public static void bindUserInfo(String phoneNumber, String userId, String templateString) {
        // Forwarded to the shared repository instance; unBindUserInfo and updateTemplateString act
        // on the same instance.
        NavParamRepository.INSTANCE.bindUserInfo(phoneNumber, userId, templateString);
    }

    /**
     * 解绑用户信息
     */
    public static void unBindUserInfo() {
        NavParamRepository.INSTANCE.unbind();
    }

    public static void updateTemplateString(String templateString) {
        NavParamRepository.INSTANCE.setTemplateString(templateString);
    }

    public static void logI(String msg) {
        if (enableLog)
            Log.i(TAG, msg);
    }

    public static void logE(String msg) {
        if (enableLog)
            Log.e(TAG, msg);
    }

    public static Intent createDifferenceIntent(Context context, String userId, String userName) {
        Intent intent = DifferenceActivity.Companion.createLaunchIntent(context, userId, userName);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        // Activity callers stay in their own task. Null (no userId) is returned as is.
        if (intent != null && !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent createSearchIntent(Context context) {
        // The page address travels in the "h5Url" extra, taken from getSearchPageUrl at the moment
        // the intent is built.
        Intent intent = new Intent(context, BaseH5NavActivity.class);
        intent.putExtra("h5Url", getSearchPageUrl());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static List<IButtonCreator> createDefaultButtonConfig() {
        List<IButtonCreator> tmp = new ArrayList<>(1);
        tmp.add(new SearchButtonCreator());
        return tmp;
    }
}
