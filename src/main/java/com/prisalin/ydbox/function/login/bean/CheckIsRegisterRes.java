package com.prisalin.ydbox.function.login.bean;

/**
 * Answer of the face-login registration check: whether this device is bound, and the face record id.
 */
public class CheckIsRegisterRes {
    private boolean bindDevice;
    private String uuid;

    public boolean isBindDevice() {
        return bindDevice;
    }

    public void setBindDevice(boolean bindDevice) {
        this.bindDevice = bindDevice;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
