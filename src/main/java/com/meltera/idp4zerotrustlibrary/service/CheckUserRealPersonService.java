/*
 * Callback contract for the real-person check, inheriting BaseService's success and failure.
 */
package com.meltera.idp4zerotrustlibrary.service;

public interface CheckUserRealPersonService extends BaseService {
}
