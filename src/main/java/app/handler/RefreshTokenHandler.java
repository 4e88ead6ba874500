package app.handler;

import android.content.Context;

import com.meltera.idp4zerotrustlibrary.service.RefreshUserAccessTokenService;
import com.meltera.idp4zerotrustlibrary.service.busincess.BaseHttpHandler;

import java.util.Collections;

/**
 * Exchanges a refresh token for a new access token by a JSON POST under the stored server base;
 * the raw body reaches callback.onSuccess on an OkHttp worker thread.
 */
public class RefreshTokenHandler extends BaseHttpHandler {

    public final RefreshUserAccessTokenService callback;
    public final String refreshToken;

    public RefreshTokenHandler(Context context, String refreshToken, RefreshUserAccessTokenService callback) {
        super(context);
        this.refreshToken = refreshToken;
        this.callback = callback;
    }

    /**
     * /enterprise/token/refresh 刷新access_token
     */
    public void refreshToken() {
        PwdLoginHandler.post(this, "/api/bff/v1/mobile/enterprise/token/refresh", null,
                mapToJson(Collections.singletonMap("refreshToken", refreshToken)), "RefreshTokenHandler", callback);
    }
}
