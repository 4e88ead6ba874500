/*
 * Callback contract for certificate download, using only BaseService's two callbacks.
 */
package com.meltera.idp4zerotrustlibrary.service;

public interface DownloadCertService extends BaseService {
}
