/*
 * Declares three ways to load a page: direct push, router push and module name. Each takes
 * arguments, a load callback and a before-load callback.
 */
package com.prisalin.hybrid.callback;

import java.util.Map;

/**
 * 页面加载方式
 */
public interface H5LoadContact {
    void loadDirectPushWithBefore(String url, boolean isAction, Map<String, Object> args, H5LoadCallback call, IBeforeLoadCallback beforeCallback);

    void loadRouterPushWithBefore(String url, Map<String, Object> args, H5LoadCallback call, IBeforeLoadCallback beforeCallback);

    void loadModuleWithBefore(String moduleName, Map<String, Object> args, H5LoadCallback call, IBeforeLoadCallback beforeCallback);
}
