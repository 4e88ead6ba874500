// Stand-in for the DingTalk share/sign-in SDK API.
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface IDDShareApi {
    boolean sendReq(BaseReq req);

    int getDDSupportAPI();
}
