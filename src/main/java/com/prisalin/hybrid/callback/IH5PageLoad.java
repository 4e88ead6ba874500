/*
 * Adds overloads of the three load methods that take no before-load callback, alongside the
 * inherited versions that take one.
 */
package com.prisalin.hybrid.callback;

import java.util.Map;

/**
 * 页面加载（无加载前回调的简写）
 */
public interface IH5PageLoad extends H5LoadContact {
    void loadH5ByDirectPush(String url, boolean isAction, Map<String, Object> args, H5LoadCallback call);

    void loadH5ByRouterPush(String url, Map<String, Object> args, H5LoadCallback call);

    void loadH5ByModuleName(String moduleName, Map<String, Object> args, H5LoadCallback call);
}
