/*
 * Keeps a static list of observers and delivers each message to all of them on the main thread,
 * posting one runnable per notify call.
 */
package com.prisalin.h5zcache.messager;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 离线包消息分发，在主线程回调
 */
public class MessageObserverManager {
    /**
     * A copy-on-write list lets observers add or remove themselves during delivery without
     * breaking the loop.
     */
    private static final List<MessageObserver> OBSERVERS = new CopyOnWriteArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void add(MessageObserver observer) {
        if (!OBSERVERS.contains(observer)) {
            OBSERVERS.add(observer);
        }
    }

    public static void remove(MessageObserver observer) {
        OBSERVERS.remove(observer);
    }

    public static void notify(MessagerModel model) {
        MAIN.post(() -> {
            for (MessageObserver observer : OBSERVERS) {
                observer.onMessage(model);
            }
        });
    }
}
