/*
 * Part of the gateway stand-in (see GatewayServer): the actions and routes of scan to log in on the web, the IDaaS identity server and the entry for other apps.
 * - caslogin.casQRScanScanedV2 / casQRScanVerifyedV2 / casQRScanCancel on the web-login QR tokens issueWebLogin() hands out;
 * - idaas.loginIdaasV2 (issues the identity server's bearer tokens), idaas.scanLoginLog;
 * - sdk.auth.usr (data DES-encrypted with the caller app's key, answer encrypted with its secret), login.multipleAccountsMsgV3;
 * - the identity server (a sign-in service that can't be had) under /api/bff/v1/mobile/enterprise/: onetimelogin, application/list,
 *   application/account, logout, login, token/refresh; it checks the one-time codes and the bearer tokens it issued.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

import fi.iki.elonen.NanoHTTPD;

public final class ScanActions {
    public static final String IDP_PATH = "/api/bff/v1/mobile/enterprise/";
    private static final Gson GSON = new Gson();

    /** A web login waiting for the app: ISSUED -> SCANNED -> VERIFIED | CANCELLED, with the mobile that scanned it. */
    public static final class WebLogin {
        public volatile String state = "ISSUED";
        public volatile String mobile;
        public volatile String userId;
    }

    /** A third-party app registered for the SDK authorization: its key (request DES) and secret (answer DES). */
    public static final class ThirdApp {
        final String appKey;
        final String appSecret;
        public final List<String> authTokens = new CopyOnWriteArrayList<>();

        ThirdApp(String appKey, String appSecret) {
            this.appKey = appKey;
            this.appSecret = appSecret;
        }
    }

    /** The state of one gateway's scan part. */
    public static final class State {
        public final Map<String, WebLogin> webLogins = new ConcurrentHashMap<>();
        /** Identity server bearer tokens -> IDaaS user (empId); refresh tokens -> user. */
        public final Map<String, String> idaasTokens = new ConcurrentHashMap<>();
        public final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
        /** One-time login codes -> expiry (ms); a used code is removed. */
        public final Map<String, Long> oneTimeCodes = new ConcurrentHashMap<>();
        /** One-time codes that were logged in, with the user. */
        public final Map<String, String> oneTimeLogins = new ConcurrentHashMap<>();
        public final List<Map<String, String>> scanLoginLogs = new CopyOnWriteArrayList<>();
        public final Map<String, ThirdApp> thirdApps = new ConcurrentHashMap<>();
        /** Identity server accounts: account -> password, and the applications it lists. */
        public final Map<String, String> idpPasswords = new ConcurrentHashMap<>();
        public final List<Map<String, Object>> idpApps = new CopyOnWriteArrayList<>();
        public final Map<String, String> loggedOutDevices = new ConcurrentHashMap<>();
    }

    private static final Map<GatewayServer, State> STATES = new ConcurrentHashMap<>();

    private ScanActions() {
    }

    public static State state(GatewayServer gateway) {
        return STATES.computeIfAbsent(gateway, g -> new State());
    }

    /** Issues a web-login token and returns the QR text the web page shows. */
    public static String issueWebLogin(GatewayServer gateway) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        state(gateway).webLogins.put(uuid, new WebLogin());
        return "http://127.0.0.1:" + gateway.getListeningPort() + "/cas/qrlogin?lgtoken=" + uuid;
    }

    /** Issues an IDaaS one-time login code valid for ttlMillis and returns the QR text: {authKey, info=AES(url, code)}. */
    public static String issueIdaasQr(GatewayServer gateway, long ttlMillis) throws Exception {
        String code = UUID.randomUUID().toString().replace("-", "");
        state(gateway).oneTimeCodes.put(code, System.currentTimeMillis() + ttlMillis);
        JsonObject info = new JsonObject();
        info.addProperty("url", "http://127.0.0.1:" + gateway.getListeningPort());
        info.addProperty("oneTimeLoginCode", code);
        String authKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(authKey.getBytes(StandardCharsets.UTF_8), "AES"));
        JsonObject qr = new JsonObject();
        qr.addProperty("authKey", authKey);
        qr.addProperty("info", Base64.getEncoder().encodeToString(cipher.doFinal(info.toString().getBytes(StandardCharsets.UTF_8))));
        return qr.toString();
    }

    /** Registers a third-party app for sdk.auth.usr. */
    public static ThirdApp registerApp(GatewayServer gateway, String appId, String appKey, String appSecret) {
        ThirdApp app = new ThirdApp(appKey, appSecret);
        state(gateway).thirdApps.put(appId, app);
        return app;
    }

    /** Issues an identity server bearer token for the user, as the IDaaS login does. */
    public static String issueIdaasToken(GatewayServer gateway, String user) {
        String token = "at" + UUID.randomUUID().toString().replace("-", "");
        state(gateway).idaasTokens.put(token, user);
        return token;
    }

    static void register(GatewayServer gateway) {
        State s = state(gateway);
        gateway.on("ydtb.ydtb.caslogin.casQRScanScanedV2", call -> {
            String mobile = gateway.sessionMobile(call);
            if (mobile == null) return GatewayServer.fail(111, "登录已失效，请重新登录");
            WebLogin login = s.webLogins.get(String.valueOf(call.str("uuid")));
            if (login == null || !"ISSUED".equals(login.state)) return GatewayServer.fail(1001, "二维码已失效，请刷新网页二维码");
            if (!mobile.equals(GatewayServer.bareMobile(call.str("mobileno")))) return GatewayServer.fail(1002, "登录手机号不一致");
            login.state = "SCANNED";
            login.mobile = mobile;
            login.userId = call.str("userId");
            return GatewayServer.ok(null);
        });
        gateway.on("ydtb.ydtb.caslogin.casQRScanVerifyedV2", call -> {
            String mobile = gateway.sessionMobile(call);
            if (mobile == null) return GatewayServer.fail(111, "登录已失效，请重新登录");
            WebLogin login = s.webLogins.get(String.valueOf(call.str("uuid")));
            if (login == null || !"SCANNED".equals(login.state) || !mobile.equals(login.mobile)) {
                return GatewayServer.fail(1001, "二维码已失效，请刷新网页二维码");
            }
            login.state = "VERIFIED";
            return GatewayServer.ok(null);
        });
        gateway.on("ydtb.ydtb.caslogin.casQRScanCancel", call -> {
            if (gateway.sessionMobile(call) == null) return GatewayServer.fail(111, "登录已失效，请重新登录");
            WebLogin login = s.webLogins.get(String.valueOf(call.str("uuid")));
            if (login == null || !"SCANNED".equals(login.state)) return GatewayServer.fail(1001, "二维码已失效，请刷新网页二维码");
            login.state = "CANCELLED";
            return GatewayServer.ok(null);
        });
        gateway.on("ydtb.ydtb.idaas.loginIdaasV2", call -> {
            if (gateway.sessionMobile(call) == null) return GatewayServer.fail(111, "登录已失效，请重新登录");
            // Accounts listed in the user record belong to the main screen's IDaaS state: its handler answers.
            Map<String, Object> record = gateway.users.get(gateway.sessionMobile(call));
            if (record != null && record.get("accounts") != null) return null;
            String user = call.str("empId");
            if (user == null || user.isEmpty()) return GatewayServer.fail(2001, "IDaaS账号不存在");
            String refresh = "rt" + UUID.randomUUID().toString().replace("-", "");
            s.refreshTokens.put(refresh, user);
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("accessToken", issueIdaasToken(gateway, user));
            dto.put("refreshToken", refresh);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("secret", "JBSWY3DPEHPK3PXP");
            data.put("accessTokenDto", dto);
            return GatewayServer.ok(data);
        });
        gateway.on("ydtb.ydtb.idaas.scanLoginLog", call -> {
            if (gateway.sessionMobile(call) == null) return GatewayServer.fail(111, "登录已失效，请重新登录");
            Map<String, String> log = new LinkedHashMap<>();
            for (String key : new String[]{"userId", "mobileNo", "scanLoginReq", "scanLoginResp", "appTime"}) {
                log.put(key, call.str(key));
            }
            s.scanLoginLogs.add(log);
            return GatewayServer.ok(null);
        });
        gateway.on("ydtb.ydtb.login.multipleAccountsMsgV3", call -> {
            String mobile = gateway.sessionMobile(call);
            if (mobile == null || !mobile.equals(GatewayServer.bareMobile(call.str("mobileno")))) {
                return GatewayServer.fail(111, "登录已失效，请重新登录");
            }
            return GatewayServer.ok(accounts(gateway.users.get(mobile)));
        });
        gateway.on("ydtb.ydtb.sdk.auth.usr", call -> {
            String mobile = gateway.sessionMobile(call);
            if (mobile == null) return GatewayServer.fail(111, "登录已失效，请重新登录");
            String appId = call.headers.get("ysappid");
            ThirdApp app = appId == null ? null : s.thirdApps.get(appId);
            if (app == null) return GatewayServer.fail(3001, "应用未注册");
            String plain = des(Cipher.DECRYPT_MODE, app.appKey, call.str("data"));
            if (plain == null) return GatewayServer.fail(3002, "授权数据解密失败");
            JsonObject request = JsonParser.parseString(plain).getAsJsonObject();
            if (!appId.equals(request.get("appId").getAsString())
                    || !mobile.equals(GatewayServer.bareMobile(request.get("mobileNo").getAsString()))) {
                return GatewayServer.fail(3003, "授权信息不一致");
            }
            String userId = request.has("userId") ? request.get("userId").getAsString() : "";
            boolean own = false;
            for (Map<String, Object> account : accounts(gateway.users.get(mobile))) {
                own |= userId.equals(account.get("userId"));
            }
            if (!own) return GatewayServer.fail(3004, "账号不属于当前用户");
            String authToken = "auth" + UUID.randomUUID().toString().replace("-", "");
            app.authTokens.add(authToken);
            JsonObject answer = new JsonObject();
            answer.addProperty("authToken", authToken);
            answer.addProperty("userId", userId);
            return GatewayServer.ok(des(Cipher.ENCRYPT_MODE, app.appSecret, answer.toString()));
        });
        gateway.route(IDP_PATH, session -> identityServer(s, session));
    }

    /** The accounts of a user: its record's "accounts" list, or one account made from the record. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> accounts(Map<String, Object> user) {
        if (user == null) return new ArrayList<>();
        Object listed = user.get("accounts");
        if (listed instanceof List) return (List<Map<String, Object>>) listed;
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("userId", user.get("uniformId"));
        account.put("empName", user.get("realName"));
        account.put("composeName", user.get("realName"));
        account.put("orgCode", "100001");
        account.put("orgName", "总部");
        account.put("orgType", "1");
        account.put("orgTypeName", "总部");
        account.put("empType", 1);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(account);
        return list;
    }

    /** DES/ECB/PKCS5 with the first 8 bytes of the key, Base64 and URL-encoded, as the app's DESUtil does. */
    static String des(int mode, String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            if (mode == Cipher.ENCRYPT_MODE) {
                String b64 = Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
                return URLEncoder.encode(b64, "UTF-8");
            }
            byte[] raw = Base64.getMimeDecoder().decode(URLDecoder.decode(text, "UTF-8"));
            return new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static NanoHTTPD.Response identityServer(State s, NanoHTTPD.IHTTPSession session) throws Exception {
        String path = session.getUri().substring(IDP_PATH.length());
        JsonObject body = new JsonObject();
        if (session.getMethod() == NanoHTTPD.Method.POST) {
            Map<String, String> files = new HashMap<>();
            session.parseBody(files);
            String raw = files.get("postData");
            if (raw != null && !raw.isEmpty()) body = JsonParser.parseString(raw).getAsJsonObject();
        }
        if (path.equals("login")) {
            String account = str(body, "account");
            String password = s.idpPasswords.get(String.valueOf(account));
            if (password == null || !password.equals(str(body, "password"))) return idp(false, "400", "账号或密码错误", null);
            return idp(true, "200", "成功", tokens(s, account));
        }
        if (path.equals("token/refresh")) {
            String user = s.refreshTokens.remove(String.valueOf(str(body, "refreshToken")));
            if (user == null) return idp(false, "401", "refreshToken无效或过期", null);
            return idp(true, "200", "成功", tokens(s, user));
        }
        String auth = session.getHeaders().get("authorization");
        String user = auth == null || !auth.toLowerCase().startsWith("bearer ") ? null : s.idaasTokens.get(auth.substring(7));
        if (user == null) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.UNAUTHORIZED, "application/json", "{\"error\":\"invalid_token\"}");
        }
        switch (path) {
            case "onetimelogin": {
                String code = String.valueOf(str(body, "oneTimeLoginCode"));
                Long expiry = s.oneTimeCodes.remove(code);
                if (expiry == null || expiry < System.currentTimeMillis()) return idp(false, "426", "二维码已过期", null);
                s.oneTimeLogins.put(code, user);
                return idp(true, "200", "登录成功", code);
            }
            case "application/list":
                return idp(true, "200", "成功", s.idpApps);
            case "application/account": {
                String appId = session.getParms().get("appId");
                for (Map<String, Object> app : s.idpApps) {
                    if (String.valueOf(app.get("appId")).equals(appId)) {
                        Map<String, Object> account = new LinkedHashMap<>();
                        account.put("appId", appId);
                        account.put("account", user);
                        return idp(true, "200", "成功", account);
                    }
                }
                return idp(false, "404", "应用不存在", null);
            }
            case "logout":
                s.idaasTokens.remove(auth.substring(7));
                s.loggedOutDevices.put(String.valueOf(str(body, "deviceId")), String.valueOf(session.getParms().get("_enterprise_id")));
                return idp(true, "200", "退出成功", "");
            default:
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "not found");
        }
    }

    private static Map<String, Object> tokens(State s, String user) {
        String refresh = "rt" + UUID.randomUUID().toString().replace("-", "");
        s.refreshTokens.put(refresh, user);
        String access = "at" + UUID.randomUUID().toString().replace("-", "");
        s.idaasTokens.put(access, user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accessToken", access);
        data.put("refreshToken", refresh);
        return data;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static NanoHTTPD.Response idp(boolean success, String code, String message, Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("success", success);
        out.put("code", code);
        out.put("message", message);
        out.put("data", data == null ? "" : data);
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8", GSON.toJson(out));
    }
}
