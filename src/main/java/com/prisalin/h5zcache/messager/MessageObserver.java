/*
 * Callback that MessageObserverManager runs on the main thread for each posted message.
 */
package com.prisalin.h5zcache.messager;

/**
 * 离线包消息监听
 */
public interface MessageObserver {
    void onMessage(MessagerModel model);
}
