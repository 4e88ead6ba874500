/*
 * One-method callback through which a result of type T is handed back.
 */
package com.prisalin.ydbox.function.user.repository;

public interface IResultCallback<T> {
    /***
     * 获取结果处理
     */
    void onResult(T data);
}
