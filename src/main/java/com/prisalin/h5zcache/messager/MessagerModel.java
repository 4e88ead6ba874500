/*
 * Immutable message that pairs an int type with an untyped payload; H5ConfigOperate sends the
 * module JSON string as the payload.
 */
package com.prisalin.h5zcache.messager;

/**
 * 离线包消息：type 见 H5ConfigOperate.MSG_*，object 为消息内容
 */
public class MessagerModel {
    private final int type;
    private final Object object;

    public MessagerModel(int type, Object object) {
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
