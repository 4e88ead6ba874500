/*
 * Result channel for async bridge methods: progress values, then a final complete().
 */
package com.prisalin.ydx5webview.jsbridge.callback;

/**
 * 异步方法的结果回调：setProgressData 可多次回传，complete 回传最终结果
 */
public interface YdCompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
