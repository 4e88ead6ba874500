// Stand-in for the DingTalk share/sign-in SDK API.
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface IDDShareApi {
    boolean sendReq(BaseReq req);

    int getDDSupportAPI();

    /** Reads DingTalk's answer from the intent that started the app's callback activity. */
    boolean handleIntent(android.content.Intent intent, IDDAPIEventHandler handler);
}
