/*
 * Callback interface for LogoutHandler results, adding nothing beyond BaseService.
 */
package app.service;

import com.meltera.idp4zerotrustlibrary.service.BaseService;

public interface AppAccountService extends BaseService {

}
