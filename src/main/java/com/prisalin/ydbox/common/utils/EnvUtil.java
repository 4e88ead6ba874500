/*
 * Resolves which of three environments (uat, pre, pro) the app targets, loading the choice lazily
 * from the default MMKV store and caching it in a static field from which the label and debug
 * check derive.
 */
package com.prisalin.ydbox.common.utils;

import com.tencent.mmkv.MMKV;

/**
 * 3种环境：uat 测试环境、pre 预发环境、pro 生产环境
 */
public class EnvUtil {
    public static String currentEnv;

    public static String getCurrentEnv() {
        // The choice stored in the default MMKV (EnvConfigFragment); unset means production, which
        // is written back and cached.
        if (currentEnv == null) {
            //默认生产环境
            String env = MMKV.defaultMMKV().decodeString("currentEnv", "pro");
            MMKV.defaultMMKV().encode("currentEnv", env);
            currentEnv = env;
        }
        return currentEnv;
    }

    public static String getBuildEnvStr(){
        String str = "未知环境";
        String currentEnv = getCurrentEnv();
        // Unrecognised stored values keep the unknown-environment label.
        switch (currentEnv){
            case "pro":
                str = "生产环境";
                break;
            case "pre":
                str = "预发环境(梧桐AppKey不同)";
                break;
            case "uat":
                str = "测试环境";
                break;
        }
        return str;
    }

    public static String getBuildOutcomeStr(){
        return "示例盒子App";
    }

    public static boolean isDebugEnv(){
        boolean flag = false;
        // Reads the field rather than calling getCurrentEnv, so it returns false until that method
        // has cached a value.
        if ("uat".equals(currentEnv)){
            flag = true;
        }
        return flag;
    }
}
