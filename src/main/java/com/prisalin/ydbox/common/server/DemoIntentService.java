/*
 * Receives callbacks from the push SDK's intent service and passes them on to app code. For a
 * pass-through message, onReceiveMessageData decodes the payload bytes to a string and logs it. It
 * then parses the string into a PushMessageBean for PushHolderUtils and also hands the same string
 * to RemoteLog.triggerLog. A new client id goes to RemoteLog.onReceiveClientId. An arrived
 * notification posts a MessageModel through PushUtils, and a clicked one is only tracked and
 * logged. The parse-and-dispatch step and each RemoteLog call sit in their own try/catch, so a
 * failure there is printed rather than thrown back into the SDK callback.
 */
package com.prisalin.ydbox.common.server;

import android.content.Context;

import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.dianping.logan.Logan;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.prisalin.remote_log.RemoteLog;
import com.prisalin.ydbox.common.server.bean.PushMessageBean;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.push.PushHolderUtils;
import com.prisalin.ydbox.common.utils.push.PushUtils;

public class DemoIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // Lets the analytics SDK record the pass-through message before any local handling.
        PushAutoTrackHelper.onGeTuiReceiveMessageData(msg);
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        // Feedback for this task and message id is sent with the value 90001 before the payload is
        // checked, so it goes out even when the payload is null.
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        if (payload == null) {
            UtilsLog.e("receiver payload = null");
        } else {
            // new String(byte[]) decodes the bytes with the platform default charset.
            String data = new String(payload);
            UtilsLog.e("receiver payload = " + data);
            UtilsLog.i("\n onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                    + "\ncid = " + cid + "\nreceiver payload =  " + data);
            // A payload that does not parse into a PushMessageBean throws here and is only
            // printed, so PushHolderUtils never sees it, but RemoteLog below still receives the
            // raw string.
            try {
                PushMessageBean pushMessageBean = FastJsonInstrumentation.parseObject(data, PushMessageBean.class);
                Logan.w("收到透传推送："+data,2);
                PushHolderUtils.holder(context, pushMessageBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            RemoteLog remoteLog = RemoteLog.INSTANCE;
            // This try is separate from the one above, so a failure in push parsing or handling
            // does not stop the log trigger.
            try {
                remoteLog.triggerLog(context, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        UtilsLog.e("----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        UtilsLog.i("GTIntentService" + "onReceiveClientId -> " + "clientid = " + clientid);
        RemoteLog remoteLog = RemoteLog.INSTANCE;
        try {
            remoteLog.onReceiveClientId(context, clientid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        UtilsLog.i("\n onNotificationMessageArrived -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId() + "\npkg = " + msg.getPkgName()
                + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
        // Posts a MessageModel built from the value 5 and a null second argument; the
        // notification's title and content are only logged, not passed on.
        PushUtils.PushMessage(new MessageModel(5, null));
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        PushAutoTrackHelper.onGeTuiNotificationClicked(msg);
        UtilsLog.e("点击通知狼");
    }

}
