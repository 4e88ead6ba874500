/*
 * Entry points a page container implements. In YdH5BaseActivity, the no-argument router push
 * reuses the url and options read from the launching intent.
 */
package com.prisalin.hybrid.callback;

import java.util.Map;

/**
 * H5 容器页面的加载入口
 */
public interface IActLoadContact {
    void loadH5ByRouterPush();

    void loadH5ByRouterPush(String bundleUrl, Map<String, Object> params);

    void loadH5ByDirectPush(String bundleUrl, boolean isAction, Map<String, Object> params);

    void loadH5ByModuleName(String bundleUrl, Map<String, Object> params);
}
