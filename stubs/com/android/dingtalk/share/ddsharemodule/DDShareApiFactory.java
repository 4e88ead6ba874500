// Stand-in for the DingTalk share/sign-in SDK: there is no DingTalk app. Whether it counts as installed is
// a static switch (default: not installed); sendReq records the request, which a test reads back.
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;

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
            public boolean handleIntent(android.content.Intent intent, IDDAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) return false;
                com.android.dingtalk.share.ddsharemodule.message.SendAuth.Resp resp =
                        new com.android.dingtalk.share.ddsharemodule.message.SendAuth.Resp();
                resp.mErrCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                resp.mErrStr = intent.getStringExtra(EXTRA_ERR_STR);
                resp.code = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                handler.onResp(resp);
                return true;
            }

            @Override
            public int getDDSupportAPI() {
                return installed ? SUPPORTED_API : 0;
            }
        };
    }

    private static final String EXTRA_ERR_CODE = "_dd_errcode";
    private static final String EXTRA_ERR_STR = "_dd_errstr";
    private static final String EXTRA_CODE = "_dd_code";
    private static final String EXTRA_STATE = "_dd_state";

    /**
     * The intent the DingTalk app sends back to the requesting app's callback activity
     * (<package>.ddshare.DDShareActivity) after the user agreed (code) or refused (code null) the last sign-in request.
     */
    public static android.content.Intent authAnswer(Context context, String code, String errStr) {
        android.content.Intent intent = new android.content.Intent().setClassName(context.getPackageName(),
                context.getPackageName() + ".ddshare.DDShareActivity");
        BaseReq req = lastRequest;
        intent.putExtra(EXTRA_ERR_CODE, code != null ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_AUTH_DENIED);
        intent.putExtra(EXTRA_ERR_STR, errStr);
        intent.putExtra(EXTRA_CODE, code);
        if (req instanceof SendAuth.Req) intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
        return intent;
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
