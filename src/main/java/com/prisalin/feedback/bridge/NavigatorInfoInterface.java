/*
 * Passes the info string straight to the hybrid NavigatorInfoInterface constructor for the
 * feedback page.
 */
package com.prisalin.feedback.bridge;

/**
 * 反馈页的 navigatorInfo 对象
 */
public class NavigatorInfoInterface extends com.prisalin.hybrid.module.NavigatorInfoInterface {
    public NavigatorInfoInterface(String info) {
        super(info);
    }
}
