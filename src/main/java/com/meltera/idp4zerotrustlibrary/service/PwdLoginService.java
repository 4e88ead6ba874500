/*
 * Callback type that CertificateLogin.pwdLogin passes to its login handler.
 */
package com.meltera.idp4zerotrustlibrary.service;

public interface PwdLoginService extends BaseService {
}
