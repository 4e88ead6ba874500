/*
 * Callback type that CertificateLogin.refreshUserAccessToken passes to its handler.
 */
package com.meltera.idp4zerotrustlibrary.service;

public interface RefreshUserAccessTokenService extends BaseService {
}
