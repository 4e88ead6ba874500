/*
 * Receives the sign-in answer as its launch intent and passes it to the share SDK handler, which
 * calls onResp. A successful auth response pushes message 15 with the code. Any other response
 * pushes 16 with the error text, or a fixed message when that text is null. The activity finishes
 * in onCreate whether or not the handling threw.
 */
package com.prisalin.ydbox.ddshare;

import android.app.Activity;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.prisalin.ydbox.common.config.Config;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.push.PushUtils;

/**
 * The activity DingTalk calls back after a sign-in request (SendAuth): hands the temporary auth code to the login
 * screen as MessageModel 15, or the failure as MessageModel 16, and closes.
 */
public class DDShareActivity extends Activity implements IDDAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The app key is read from Config; any failure here is only logged.
            IDDShareApi api = DDShareApiFactory.createDDShareApi(this, Config.getConfig("DING_DING_APP_KEY"), false);
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            UtilsLog.e("钉钉回调处理失败：" + e);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A successful response of any type other than an auth response also goes to the failure
        // branch.
        if (resp instanceof SendAuth.Resp && resp.mErrCode == BaseResp.ErrCode.ERR_OK) {
            PushUtils.PushMessage(new MessageModel(15, ((SendAuth.Resp) resp).code));
        } else {
            PushUtils.PushMessage(new MessageModel(16, resp.mErrStr == null ? "钉钉授权失败" : resp.mErrStr));
        }
    }
}
