/*
 * Contract for request parameters: values go in by key, come out as a map, and render as a string
 * with a content type.
 */
package com.prisalin.ydsimplehttp.net;

import java.util.Map;

/**
 * 请求参数
 */
public interface YdBaseRequestParams {
    void put(String key, Object value);

    Map<String, Object> getParams();

    String getContentType();

    String getParamsString();
}
