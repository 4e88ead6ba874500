/*
 * Callback type that CertificateLogin.loadAppAccount passes to its handler.
 */
package com.meltera.idp4zerotrustlibrary.service;

public interface LoadAppAccountService extends BaseService {
}
