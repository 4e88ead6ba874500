/*
 * Carries one message-centre entry as plain fields with getters and setters, and is Serializable
 * so a whole entry can be written with Java serialization. The numeric fields are boxed Integers,
 * so an absent value stays null instead of becoming 0.
 */
package com.prisalin.ydbox.function.msg.bean;

import java.io.Serializable;

/**
 * A message of the message centre: titles, push time, read flag (1 = read) and where a tap leads (jumpType 1 detail, 2 web page jumpContent, 4 outside view).
 */
public class YdMessageCenterDateRes implements Serializable {
    private Integer id;
    private String messageId;
    private String firstTitle;
    private String secondTitle;
    private String pushTime;
    /**
     * Because read is boxed, check it for null before unboxing it into an int, since unboxing a
     * null throws NullPointerException.
     */
    private Integer read;
    /**
     * jumpType is boxed too, so a switch on it throws NullPointerException when it is null; check
     * it first.
     */
    private Integer jumpType;
    private String jumpContent;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getFirstTitle() {
        return firstTitle;
    }

    public void setFirstTitle(String firstTitle) {
        this.firstTitle = firstTitle;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public void setSecondTitle(String secondTitle) {
        this.secondTitle = secondTitle;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public Integer getRead() {
        return read;
    }

    public void setRead(Integer read) {
        this.read = read;
    }

    public Integer getJumpType() {
        return jumpType;
    }

    public void setJumpType(Integer jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpContent() {
        return jumpContent;
    }

    public void setJumpContent(String jumpContent) {
        this.jumpContent = jumpContent;
    }
}
