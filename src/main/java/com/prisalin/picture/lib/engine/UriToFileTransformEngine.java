package com.prisalin.picture.lib.engine;

import android.content.Context;

import com.prisalin.picture.lib.interfaces.OnKeyValueResultCallbackListener;

/**
 * 把选中的 uri 转成应用内文件
 */
public interface UriToFileTransformEngine {
    void onUriToFileAsyncTransform(Context context, String srcPath, String mineType, OnKeyValueResultCallbackListener call);
}
