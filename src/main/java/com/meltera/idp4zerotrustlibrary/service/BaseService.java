package com.meltera.idp4zerotrustlibrary.service;

/**
 * Success and failure callbacks that every request-specific service interface inherits.
 */
public interface BaseService {
    /**
     * 业务成功
     * @param bizcontent 业务结果
     */
    void onSuccess(String bizcontent);

    /**
     * 业务失败
     * @param errcode 错误码
     * @param info 错误信息
     */
    void onFail(String errcode, String info);
}
