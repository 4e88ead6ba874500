// Stand-in for the DingTalk SDK answer base: the error code and text DingTalk sends back to the app.
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseResp {
    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_AUTH_DENIED = -4;
    }

    public int mErrCode;
    public String mErrStr;
}
