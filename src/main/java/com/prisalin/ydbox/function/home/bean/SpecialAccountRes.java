/*
 * Plain holder for a boolean flag and a selfPortrait string, with getters and setters.
 */
package com.prisalin.ydbox.function.home.bean;

/**
 * 返回特殊用户
 */
public class SpecialAccountRes {

    /**
     * Both fields are package-private, so code in the same package can read them without the
     * accessors.
     */
    boolean SpecialAccountFlag;
    String selfPortrait;

    public boolean isSpecialAccountFlag() {
        return SpecialAccountFlag;
    }

    public void setSpecialAccountFlag(boolean specialAccountFlag) {
        SpecialAccountFlag = specialAccountFlag;
    }

    public String getSelfPortrait() {
        return selfPortrait;
    }

    public void setSelfPortrait(String selfPortrait) {
        this.selfPortrait = selfPortrait;
    }
}
