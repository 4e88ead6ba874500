// Stand-in for the DingTalk share/sign-in SDK: there is no DingTalk app. Whether it counts as installed is
// a static switch (default: not installed); sendReq records the request, which a test reads back.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public class DDShareApiFactory {
    /** The API level the stand-in DingTalk app supports when installed. */
    public static final int SUPPORTED_API = 1;
    private static volatile boolean installed;
    private static volatile BaseReq lastRequest;
    private static volatile String lastAppId;

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean sendReq(BaseReq req) {
                if (!installed || req == null) return false;
                lastAppId = appId;
                lastRequest = req;
                return true;
            }

            @Override
            public int getDDSupportAPI() {
                return installed ? SUPPORTED_API : 0;
            }
        };
    }

    public static void setInstalled(boolean isInstalled) {
        installed = isInstalled;
    }

    public static BaseReq getLastRequest() {
        return lastRequest;
    }

    public static String getLastAppId() {
        return lastAppId;
    }
}
