/*
 * Callback type that CertificateLogin.loadApps passes to its handler.
 */
package com.meltera.idp4zerotrustlibrary.service;

public interface LoadAppsService extends BaseService {
}
