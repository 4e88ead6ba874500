/*
 * Callback interface through which a received push message model is passed up to a listener.
 */
package com.prisalin.ydbox.common.utils.listener;

/**
 * Description:推送广播上抛
 */
public interface PushObserverListener {
    void PushMessage(MessageModel messageModel);
}
