/*
 * Callback contract for token verification, inheriting BaseService's success and failure.
 */
package com.meltera.idp4zerotrustlibrary.service;

public interface VerifyTokenService extends BaseService {
}
