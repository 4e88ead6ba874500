package com.prisalin.feedback.bridge;

/**
 * 反馈页的导航（JS 名 feedback_navigator），与 hybrid 的 navigator 相同
 */
public class H5NavigatorModule extends com.prisalin.hybrid.module.H5NavigatorModule {
}
