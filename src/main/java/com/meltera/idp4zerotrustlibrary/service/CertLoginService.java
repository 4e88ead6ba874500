/*
 * Callback contract for certificate login, adding nothing beyond BaseService.
 */
package com.meltera.idp4zerotrustlibrary.service;

public interface CertLoginService extends BaseService {

}
