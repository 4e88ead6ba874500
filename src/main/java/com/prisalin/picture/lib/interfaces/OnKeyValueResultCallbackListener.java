package com.prisalin.picture.lib.interfaces;

/**
 * 以源路径为 key 回传处理结果
 */
public interface OnKeyValueResultCallbackListener {
    void onCallback(String key, String result);
}
