/*
 * Callback contract for the real-person configuration check, adding nothing to BaseService.
 */
package com.meltera.idp4zerotrustlibrary.service;

public interface RealPersonConfigurationCheckService extends BaseService {
}
