// Stand-in for the DingTalk SDK sign-in request.
package com.android.dingtalk.share.ddsharemodule.message;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /** The sign-in answer: the temporary auth code DingTalk issued for the user who agreed. */
    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
