/*
 * Callback contract for ending real-person verification; no members beyond BaseService.
 */
package com.meltera.idp4zerotrustlibrary.service;

public interface EndRealPersonService extends BaseService {
}
