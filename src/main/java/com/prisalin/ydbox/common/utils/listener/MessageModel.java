package com.prisalin.ydbox.common.utils.listener;

/**
 * An event passed round the app (PushUtils.PushMessage): its type and an optional payload.
 */
public class MessageModel {
    private final int type;
    private final Object object;

    public MessageModel(int type, Object object) {
        this.type = type;
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }
}
