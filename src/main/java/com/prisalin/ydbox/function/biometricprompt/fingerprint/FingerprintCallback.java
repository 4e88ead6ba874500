/*
 * Callback interface for a fingerprint check, with one method for each outcome, including
 * switching to a fallback method.
 */
package com.prisalin.ydbox.function.biometricprompt.fingerprint;

public interface FingerprintCallback {
    /**
     * 验证成功
     */
    void onSucceeded();

    /**
     * 验证失败（指纹不匹配）
     */
    void onFailed();

    /**
     * 不使用指纹，使用备用方案
     */
    void onUsepwd();

    /**
     * 验证取消
     */
    void onCancel();

    void onNoneEnrolled();

    void onHwUnavailable();

}
