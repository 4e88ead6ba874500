/*
 * Drives the identity SDK's password login, app list, app account, token refresh and logout
 * against a gateway on the loopback port, then checks an SM2-signed ID token. Each test first
 * seeds the identity state that ScanActions.state(gateway) holds, such as passwords and apps. It
 * then makes an SDK call with a fresh Answer and blocks on it. The first test chains its calls,
 * feeding each token it gets into the next call. The last test needs no server: it signs a token
 * with a BouncyCastle key and checks it with the public key alone.
 */
package com.meltera.idp4zerotrustlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltera.idp4zerotrustlibrary.service.LoadAppAccountService;
import com.meltera.idp4zerotrustlibrary.service.LoadAppsService;
import com.meltera.idp4zerotrustlibrary.service.PwdLoginService;
import com.meltera.idp4zerotrustlibrary.service.RefreshUserAccessTokenService;
import com.meltera.oidc.SM2IdTokenGenerator;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONObject;
import com.prisalin.ydbox.host.GatewayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.service.AppAccountService;
import standin.GatewayServer;
import standin.ScanActions;

/** The identity SDK's public calls against the identity server stand-in, and its SM2 ID token. */
@RunWith(RobolectricTestRunner.class)
public class IdentitySdkTest extends GatewayTest {

    /** "ok:<body>" or "fail:<code>:<message>", from whichever callback answers. */
    private static final class Answer extends CompletableFuture<String>
            implements PwdLoginService, LoadAppsService, LoadAppAccountService, RefreshUserAccessTokenService, AppAccountService {
        @Override
        public void onSuccess(String body) {
            // A CompletableFuture completes only once, so if a second callback arrived it would
            // not change the recorded answer.
            complete("ok:" + body);
        }

        @Override
        public void onFail(String code, String info) {
            complete("fail:" + code + ":" + info);
        }

        /**
         * Times out with a TimeoutException after 10 seconds, so an SDK call that never answers
         * fails the test instead of hanging it.
         */
        String await() throws Exception {
            return get(10, TimeUnit.SECONDS);
        }
    }

    private static CertificateLogin sdk() {
        // Sets the host on every call, so each request goes to the gateway port this test class
        // serves.
        return CertificateLogin.getInstance(RuntimeEnvironment.getApplication())
                .setHost("http://127.0.0.1:" + GatewayServer.DEFAULT_PORT);
    }

    private static JSONObject data(String answer) throws Exception {
        // The answer itself is the assertion message, so a failure shows the returned code and
        // text. The substring then drops the three characters of "ok:".
        assertTrue(answer, answer.startsWith("ok:"));
        return new JSONObject(answer.substring(3)).getJSONObject("data");
    }

    @Test
    public void passwordLoginThenAppsAccountsRefreshAndLogout() throws Exception {
        // Seeded before login, because the gateway answers the login and the app list from this
        // state.
        ScanActions.State idp = ScanActions.state(gateway);
        idp.idpPasswords.put("zhangsan", "pw123");
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("appId", "oa");
        app.put("appName", "办公");
        idp.idpApps.add(app);

        Answer login = new Answer();
        sdk().pwdLogin("zhangsan", "pw123", "ydbox", login);
        JSONObject tokens = data(login.await());
        String accessToken = tokens.getString("accessToken");

        Answer apps = new Answer();
        sdk().loadApps(accessToken, apps);
        assertTrue(apps.await().contains("\"appId\":\"oa\""));

        Answer account = new Answer();
        sdk().loadAppAccount(accessToken, "/api/bff/v1/mobile/enterprise/application/account?appId=oa", account);
        assertEquals("zhangsan", data(account.await()).getString("account"));

        Answer refreshed = new Answer();
        // The refresh token comes from the login answer. From here on only the refreshed access
        // token is used, for logout and for the final app list.
        sdk().refreshUserAccessToken(tokens.getString("refreshToken"), refreshed);
        String newToken = data(refreshed.await()).getString("accessToken");

        Answer logout = new Answer();
        sdk().logout(newToken, "device-9", logout);
        assertTrue(logout.await().startsWith("ok:"));
        // Logout records the device id under the enterprise of the session.
        assertEquals("test-enterprise", idp.loggedOutDevices.get("device-9"));

        Answer afterLogout = new Answer();
        sdk().loadApps(newToken, afterLogout);
        // The logged-out token is now refused with 401. Calling await twice is harmless because
        // the completed future keeps its value.
        assertTrue(afterLogout.await(), afterLogout.await().startsWith("fail:401:"));
    }

    @Test
    public void wrongPasswordAndUsedRefreshTokenFail() throws Exception {
        ScanActions.state(gateway).idpPasswords.put("lisi", "right");
        Answer login = new Answer();
        sdk().pwdLogin("lisi", "wrong", "ydbox", login);
        // Both the code and the message are compared exactly.
        assertEquals("fail:400:账号或密码错误", login.await());

        Answer refresh = new Answer();
        // A refresh token the gateway never issued is refused with 401.
        sdk().refreshUserAccessToken("no-such-refresh-token", refresh);
        assertEquals("fail:401:refreshToken无效或过期", refresh.await());
    }

    @Test
    public void accountOfAnAppWhoseIdHoldsHttpIsLoadedFromTheHost() throws Exception {
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("appId", "httpdocs");
        ScanActions.state(gateway).idpApps.add(app);

        Answer account = new Answer();
        // The token is issued straight into the gateway state, so this test needs no password
        // login.
        sdk().loadAppAccount(ScanActions.issueIdaasToken(gateway, "wangwu"),
                "/api/bff/v1/mobile/enterprise/application/account?appId=httpdocs", account);
        assertEquals("wangwu", data(account.await()).getString("account"));
    }

    @Test
    public void sm2IdTokenVerifiesWithThePublicKeyOnly() throws Exception {
        // The provider is passed to each call, so BouncyCastle never has to be registered
        // globally.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
        generator.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair pair = generator.generateKeyPair();
        // The second pair serves only to show that a different public key fails to verify.
        KeyPair other = generator.generateKeyPair();

        String token = new SM2IdTokenGenerator(pair.getPrivate(), Collections.singletonMap("name", "张三"))
                .keyId("k1").generate();
        // The token has three base64url parts separated by dots: header, claims and signature.
        String[] parts = token.split("\\.");
        JSONObject header = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[0]), StandardCharsets.UTF_8));
        JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        assertEquals("SM2", header.getString("alg"));
        assertEquals("k1", header.getString("kid"));
        // Only the name claim and the key id are given, so aud, sub, iat and exp come from
        // SM2IdTokenGenerator itself.
        assertEquals("https://idp.example", claims.getString("aud"));
        assertEquals("IDS_Subject", claims.getString("sub"));
        assertEquals("张三", claims.getString("name"));
        assertTrue(claims.getLong("exp") > claims.getLong("iat"));

        // The signature covers the ASCII bytes of "header.claims", the same input a JWS signer
        // uses.
        byte[] signed = (parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII);
        byte[] signature = Base64.getUrlDecoder().decode(parts[2]);
        Signature verifier = Signature.getInstance("SM3withSM2", new BouncyCastleProvider());
        verifier.initVerify(pair.getPublic());
        verifier.update(signed);
        assertTrue(verifier.verify(signature));
        // initVerify resets the verifier, so the signed bytes have to be fed again before the
        // second check.
        verifier.initVerify(other.getPublic());
        verifier.update(signed);
        assertFalse(verifier.verify(signature));
    }
}
