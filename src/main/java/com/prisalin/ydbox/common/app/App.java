package com.prisalin.ydbox.common.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.prisalin.ydbox.common.config.Config;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.TokenManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.ImageUtils;
import com.prisalin.ydbox.function.login.LoginActivity;
import com.tencent.mmkv.MMKV;

/**
 * The application: sets the statics, key-value store, settings and image pipeline.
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
