/*
 * Routing hook: subclasses open pages in push and may map an action to a module name or url. By
 * default, resolveAction returns the action unchanged.
 */
package com.prisalin.hybrid;

import android.content.Context;

import java.util.Map;

/**
 * H5 路由：主调实现页面跳转（navigator.push），并可把 action 解析为模块名或地址
 */
public abstract class AbstractNavigatorDispatcher {

    /** @return 是否已处理 */
    public abstract boolean push(Context context, String url, Map<String, Object> options);

    public String resolveAction(String action) {
        return action;
    }
}
