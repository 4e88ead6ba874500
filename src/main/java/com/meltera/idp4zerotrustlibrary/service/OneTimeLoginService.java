/*
 * Callback type that CertificateLogin.oneTimeLogin passes to its handler.
 */
package com.meltera.idp4zerotrustlibrary.service;

public interface OneTimeLoginService extends BaseService {
}
