// Stand-in for the DingTalk SDK request base.
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseReq {
    /** The lowest DingTalk API level that can serve this request. */
    public int getSupportVersion() {
        return 1;
    }
}
