/*
 * Two string transforms applied to network request and response payloads.
 */
package com.prisalin.ydx5webview.jsbridge.net;

/**
 * 网络请求报文的加解密，按协议号注册
 */
public interface H5Encryption {
    String encrypt(String data);

    String decrypt(String data);
}
