package com.prisalin.ydbox.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** A main-thread Handler that hands messages to a callback it holds weakly, so it keeps no owner alive. */
public class HandlerHolder extends Handler {
    private final WeakReference<Handler.Callback> callback;

    public HandlerHolder(Handler.Callback callback) {
        super(Looper.getMainLooper());
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback cb = callback.get();
        if (cb != null) {
            cb.handleMessage(msg);
        }
    }
}
