package com.prisalin.ydbox.common.config;

import android.content.Context;

import com.prisalin.ydbox.common.app.App;
import com.prisalin.ydbox.common.utils.ConfigReader;
import com.prisalin.ydbox.common.utils.EnvUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Settings of the current environment (EnvUtil: uat/pre/pro), shipped as assets
 * config/&lt;env&gt;.properties and held by ConfigReader.
 */
public class Config {
    /** True in the uat (test) environment. */
    public static boolean isDebug;

    /** Loads the settings once; App.onCreate calls it, getConfig does on first use otherwise. */
    public static synchronized void init(Context context) {
        if (ConfigReader.isLoaded()) {
            return;
        }
        String env = EnvUtil.getCurrentEnv();
        try (InputStream in = context.getAssets().open("config/" + env + ".properties")) {
            ConfigReader.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("settings config/" + env + ".properties not found", e);
        }
        isDebug = "uat".equals(env);
    }

    public static String getConfig(String key) {
        if (!ConfigReader.isLoaded() && App.getContext() != null) {
            init(App.getContext());
        }
        return ConfigReader.getConfig(key);
    }
}
