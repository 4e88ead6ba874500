/*
 * Holds one process-wide Properties set, loaded from a UTF-8 stream, and answers string lookups by
 * key; the string constants are key names for getConfig. Until load succeeds, getConfig returns ""
 * for every key.
 */
package com.prisalin.ydbox.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class ConfigReader {

    private ConfigReader() {

    }

    /**
     * Null until load succeeds; every lookup reads this field.
     */
    private static Properties config;
    public static final String CONFIG_KEY_ENCYPT_SERVERIPDN = "SERVERIPDN";
    public static final String CONFIG_KEY_ENCYPT_PORT = "SERVERPORT";

    /**
     * 加签方法配置
     */
    public static final String CONFIG_KEY_SIGN_METHOD = "SIGN_METHOD";

    /**
     * HTTP SERVER地址
     */
    public static final String CONFIG_KEY_HTTP_SERVER_URL = "HttpServerUrl";

    /**
     * 离线数据库参数配置地址

     */
    public static final String CONFIG_KEY_HTTP_SERVER_DB_URL = "HttpServerDBUrl";

    /**
     * HTTP链接超时时长，单位：毫秒
     */
    public static final String CONFIG_KEY_HTTP_TIMEOUT = "HttpTimeout";

    /**
     * 调试模式开关
     */
    public static final String CONFIG_KEY_DEVELOP_MODE = "DevelopMode";

    /**
     * 公共的URL
     */
    public static final String ACTION_TYPE_OPERATION_PROBLEM = "run_getProblemData_url";
    public static final String ACTION_TYPE_LOGIN_RESETPASSWORD = "ResetPwdUrl";

    public static final String VISITANT_ACTION_HOME_PAGE = "VISITANT_ACTION_HOME_PAGE";

    /**
     * 默认超时时间
     */
    public static final int DEFAULT_HTTP_TIMEOUT =30*1000;

    /**
     * 获取对应键的值
     *
     * @param key 关键
     */
    public static String getConfig(String key) {
        // A null or empty key, or nothing loaded yet, yields "" rather than null, but a key
        // missing from a loaded file still returns null from getProperty.
        if (null == key || "".equals(key)) {
            return "";
        }
        if (null == config) {
            return "";
        }
        return config.getProperty(key);
    }

    /**
     * Loads the settings (a properties text in UTF-8) that getConfig answers from.
     */
    public static void load(InputStream in) throws IOException {
        // Parsing into a local first means a failed load throws before config is replaced, leaving
        // any earlier settings in place.
        Properties properties = new Properties();
        properties.load(new InputStreamReader(in, "UTF-8"));
        config = properties;
    }

    public static boolean isLoaded() {
        return config != null;
    }

    /**
     * 运行环境
     */
    public enum Environment {
        DEV, UAT, PRO
    }

    private static ConfigReader.Environment envFlag = ConfigReader.Environment.DEV;
}
