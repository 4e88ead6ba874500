/*
 * Hands each MessageModel to every push listener on the main thread: PushMessage wraps it in a
 * Message and posts it to a main-looper Handler, whose dispatchMessage then walks the listener
 * list, so callers on any thread get main-thread delivery.
 */
package com.prisalin.ydbox.common.utils.push;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.listener.PushObserverListener;
import com.prisalin.ydbox.common.utils.observer.PushOberver;

public class PushUtils {

    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            MessageModel modle = (MessageModel) msg.obj;
            for (PushObserverListener observer : PushOberver.getList()) {
                observer.PushMessage(modle);
            }
        }
    };

    public static void PushMessage(MessageModel modle) {
        Message message = Message.obtain();
        // dispatchMessage ignores what and casts obj, so only MessageModel objects may be sent
        // here.
        message.what = 100;
        message.obj = modle;
        handler.sendMessage(message);
    }

}
