/*
 * Callback contract for starting face authentication; only BaseService's methods.
 */
package com.meltera.idp4zerotrustlibrary.service;

public interface StartFaceAuthService extends BaseService {
}
