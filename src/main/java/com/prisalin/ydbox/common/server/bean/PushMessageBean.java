package com.prisalin.ydbox.common.server.bean;

/**
 * A pass-through push payload: its type (1 message centre, 2 / 22 IDaaS), the notification id and the type's own data.
 */
public class PushMessageBean {
    private int messageType;
    private String messageId;
    private Object object;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
