package com.prisalin.ydbox.common.app;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.meltera.idp4zerotrustlibrary.CertificateLogin;
import com.prisalin.appstore.YDDownloadInit;
import com.prisalin.configuration.YdConfigManage;
import com.prisalin.feedback.FeedBackSDK;
import com.prisalin.localconfig.YdLocalConfigManage;
import com.prisalin.remote_log.RemoteLog;
import com.prisalin.tinyappsdk.core.TinyAppSDK;
import com.prisalin.ydbox.abilty.share.DingShareApi;
import com.prisalin.ydbox.common.feedback.FeedbackInit;
import com.prisalin.ydbox.common.server.DemoIntentService;
import com.prisalin.ydbox.function.gray.GrayTagProvider;
import com.prisalin.ydbox.uni.YdBoxAppComp;
import com.prisalin.ydh5.chooser.FileChooser;
import com.yd.faceac.FaceAcENV;
import com.yd.faceac.FaceAcSdkManager;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.prisalin.ydbox.common.config.Config;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.TokenManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.ImageUtils;
import com.prisalin.ydbox.function.login.LoginActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;

/**
 * The application: sets the statics, key-value store, settings, image pipeline and the refresh layouts' footer.
 */
public class App extends BaseApplication {
    public static App app;
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        mContext = getApplicationContext();
        MMKV.initialize(this);
        Config.init(this);
        Fresco.initialize(this, ImageUtils.getConfigureCaches(this));
        // The paged lists load more through this footer; each screen sets its header (SmartRefreshLayoutUtils).
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
        initParts();
    }

    /** Starts the parts of the app that nothing else starts, with the settings they read. */
    private void initParts() {
        PushManager.getInstance().registerPushIntentService(this, DemoIntentService.class);
        PushManager.getInstance().initialize(this);
        FaceAcSdkManager.init(this);
        FaceAcSdkManager.setEnv(FaceAcENV.CUS);
        FaceAcENV.setCUSUrl(Config.getConfig("FACE_URL"));
        CertificateLogin.getInstance(this).appKey(Config.getConfig("IDAAS_APP_KEY"))
                .appSecret(Config.getConfig("IDAAS_APP_SECRET")).enterpriseId(Config.getConfig("IDAAS_ENTERPRISE_ID"));
        YDDownloadInit.getInstance().init(this, Config.getConfig("GATE_WAY_APP_ID"), Config.getConfig("WT_APP_KEY"),
                Config.getConfig("WT_APP_SECRET"), Config.getConfig("CHANNEL"));
        YdLocalConfigManage.getInstance().setGatewayUrl(Config.getConfig("GATE_WAY_URL"));
        YdConfigManage.getInstance().setConfigUrl(Config.getConfig("CONFIG_CENTER_URL"));
        RemoteLog.INSTANCE.setUploadUrl(Config.getConfig("REMOTE_LOG_URL"));
        FeedbackInit.init(this); // before setPageUrls: init picks its built-in URLs
        FeedBackSDK.getInstance().setPageUrls(Config.getConfig("FEEDBACK_URL"), Config.getConfig("FEEDBACK_TEMP_URL"),
                Config.getConfig("FEEDBACK_SELECT_URL"));
        com.prisalin.ydbox.function.h5.H5Modules.register();
        FileChooser.init();
        DingShareApi.INSTANCE.init(this);
        new YdBoxAppComp().onMainProcessCreate(this);
        TinyAppSDK.INSTANCE.setGrayTagProvider(new GrayTagProvider());
        NavCompInitHelper.refreshNavComp();
    }

    public static Context getContext() {
        return mContext;
    }

    /** The session is over (token expired): forget it and open the login screen in a new task. */
    public static void startNewTaskLogin(String message) {
        // Callers may be on a network thread; the account listeners and the screen want the main one.
        new Handler(Looper.getMainLooper()).post(() -> {
            TokenManager.getInstance().clear();
            UserManager.getInstance().clear();
            AccountManager.getInstance().clear();
            LoginActivity.startNewTask(mContext, message);
        });
    }
}
