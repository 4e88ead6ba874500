package com.prisalin.ydbox.function.login.bean;

import java.io.Serializable;

/**
 * Start-up ad (ad.getStartAdInfo): the picture to show and the page a tap opens.
 */
public class YdAdInfo implements Serializable {
    private String picUrl;
    private String holdUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getHoldUrl() {
        return holdUrl;
    }

    public void setHoldUrl(String holdUrl) {
        this.holdUrl = holdUrl;
    }
}
