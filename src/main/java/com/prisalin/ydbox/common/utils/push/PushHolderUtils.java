/*
 * Routes an incoming push message by its type: types 2 and 22 are forwarded to push listeners as
 * MessageModel codes 7 and 8, type 1 is first reported as read to the server, and any other type
 * is ignored. For type 1 a successful response broadcasts code 5 and then opens a screen chosen by
 * the message's jump type. All broadcasting goes through PushUtils, so listeners receive it on the
 * main thread.
 */
package com.prisalin.ydbox.common.utils.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.prisalin.ydbox.common.http.HttpResult;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.http.request.ReadMessageRequest;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.server.bean.PushMessageBean;
import com.prisalin.ydbox.common.utils.StringUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.function.msg.MessageDetailActivity;
import com.prisalin.ydbox.function.msg.WebViewActivity;
import com.prisalin.ydbox.function.msg.bean.YdMessageCenterDateRes;

public class PushHolderUtils {

    public static void holder(Context context, PushMessageBean pushMessageBean) {
        switch (pushMessageBean.getMessageType()) {
            case 2:
                idaasTitle(context, pushMessageBean);
                break;

            case 1:
                readMessage(context, pushMessageBean);
                break;

            case 22:
                idaasDirTransmitMessage(context, pushMessageBean);
                break;
        }
    }

    private static void idaasTitle(final Context context, final PushMessageBean pushMessageBean) {

        // Passes the whole bean through unchanged under code 7.
        PushUtils.PushMessage(new MessageModel(7, pushMessageBean));

    }

    private static void idaasDirTransmitMessage(final Context context, final PushMessageBean pushMessageBean) {

        PushUtils.PushMessage(new MessageModel(8, pushMessageBean));

    }

    public static void readMessage(final Context context, final PushMessageBean pushMessageBean) {
        // Serializes the generic payload to JSON and parses it back to map it onto
        // YdMessageCenterDateRes.
        final YdMessageCenterDateRes ydMessageCenterDateRes = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(pushMessageBean.getObject()), YdMessageCenterDateRes.class);

        String phoneStr = UserManager.getInstance().getLocalMobileNo();
        // With no stored mobile number no request is sent, so nothing is broadcast and no screen
        // opens.
        if (!StringUtils.isEmpty(phoneStr)) {
            new ReadMessageRequest(new ApiAppNetListener<Object>() {
                @Override
                public void Success(Object object) {
                    UtilsLog.e(FastJsonInstrumentation.toJSONString(object));
                    // Code 5 carries no payload and is sent on success before any navigation, even
                    // when no jump type is set.
                    PushUtils.PushMessage(new MessageModel(5, null));
                    try {
                        // Every start uses FLAG_ACTIVITY_NEW_TASK, which Android requires when the
                        // context is not an Activity; a null jump type or a value other than 1, 2
                        // or 4 opens nothing.
                        if (ydMessageCenterDateRes.getJumpType() != null) {
                            switch (ydMessageCenterDateRes.getJumpType()) {
                                case 1:
                                    Intent detailIntent = new Intent(context, MessageDetailActivity.class);
                                    // The whole object travels as an extra, so it must be
                                    // Serializable or Parcelable.
                                    detailIntent.putExtra("YdMessageCenterDateRes", ydMessageCenterDateRes);
                                    detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(detailIntent);
                                    break;
                                case 2:
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("url", ydMessageCenterDateRes.getJumpContent());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                    break;
                                case 4:
                                    // open the jump content as a URI in an external app
                                    Uri callUir = Uri.parse(ydMessageCenterDateRes.getJumpContent());
                                    // If no installed app handles this URI, startActivity throws
                                    // and the catch below only prints it.
                                    Intent intentCall = new Intent(Intent.ACTION_VIEW, callUir);
                                    intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intentCall);
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onfail(HttpResult<Object> httpResult, String error) {
                    // Failure only logs; code 5 is not broadcast and no screen opens.
                    UtilsLog.e(error);
                }
            }).getData(phoneStr, ydMessageCenterDateRes.getId());
        }


    }

}
