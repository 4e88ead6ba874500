/*
 * Stand-in for the app's gateway server (POST gateway/interface, GET index/getSwithVal), which can't be had.
 * A small HTTP server on 127.0.0.1 that takes the JSON envelope BaseParamsInterceptor builds
 * ({action, option, version, req_time, appid, token, data}) and answers each action from in-memory state
 * (users, sessions and tokens, SMS codes it issues, ...), in the BaseResult envelope the app parses.
 * Actions are registered by name in ACTIONS; an action it does not know gets a protocol-level failure.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;

public class GatewayServer extends NanoHTTPD {
    public static final int DEFAULT_PORT = 18080;
    private static final Gson GSON = new Gson();

    /** One gateway call: the envelope's fields and its data object. */
    public static class Call {
        public final String action;
        public final String token;
        public final JsonObject data;
        public final Map<String, String> headers;

        Call(String action, String token, JsonObject data, Map<String, String> headers) {
            this.action = action;
            this.token = token;
            this.data = data;
            this.headers = headers;
        }

        public String str(String key) {
            JsonElement e = data.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    /** The business answer of an action: BaseResult.body. */
    public static class Answer {
        final boolean result;
        final int code;
        final String remark;
        final Object data;
        String token;

        /** Hands the app a new session token (HttpTransformer saves it). */
        public Answer withToken(String token) {
            this.token = token;
            return this;
        }

        Answer(boolean result, int code, String remark, Object data) {
            this.result = result;
            this.code = code;
            this.remark = remark;
            this.data = data;
        }
    }

    public interface Action {
        Answer handle(Call call);
    }

    /** Another server on the same port (face service, identity server, config center, files, pages). */
    public interface Route {
        Response serve(IHTTPSession session) throws Exception;
    }

    public static Answer ok(Object data) {
        return new Answer(true, 0, "成功", data);
    }

    public static Answer fail(int code, String remark) {
        return new Answer(false, code, remark, null);
    }

    /** Users by mobile number: the fields of the app's UserInfo. */
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    /** Session token -> mobile number. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Start-screen ads that ad.getStartAdInfo hands out, newest last. */
    public final java.util.List<Map<String, Object>> startAds = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The newest published version of the app (versionName, versionCode, forceUpdate, packageUrl, ...), or null. */
    public volatile Map<String, Object> latestVersion;
    /** Start-ad pictures served by /ad/. */
    public final java.util.concurrent.atomic.AtomicInteger adPicturesServed = new java.util.concurrent.atomic.AtomicInteger();
    private final Map<String, Action> actions = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    public GatewayServer(int port) {
        super("127.0.0.1", port);
        on("ydtb.ydtb.login.getUserInfoV4", this::userInfo);
        on("ydtb.ydtb.ad.getStartAdInfo", call -> ok(startAds.isEmpty() ? null : startAds.get(startAds.size() - 1)));
        route("/ad/", this::adImage);
        LoginActions.register(this);
        HomeActions.register(this);
        UserActions.register(this);
        RegisterActions.register(this);
        ScanActions.register(this);
        H5Actions.register(this);
        AppletActions.register(this);
        DownloadActions.register(this);
        ToolActions.register(this);
    }

    /** Serves the paths that start with prefix (e.g. "/veriface/") with handler. */
    public void route(String prefix, Route handler) {
        routes.put(prefix, handler);
    }

    /** Publishes a version; the version check offers it to an app whose version is lower. */
    public Map<String, Object> publishVersion(String versionName, int forceUpdate, String packageUrl) {
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("versionName", versionName);
        version.put("versionCode", versionName.replace(".", ""));
        version.put("forceUpdate", forceUpdate);
        version.put("packageUrl", packageUrl);
        version.put("versionComment", "新版本 " + versionName);
        latestVersion = version;
        return version;
    }

    /** Compares dotted version names number by number. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** The update check of the WT gateway: {appid, appkey, deviceId, version} -> code 200 with a newer version. */
    private Map<String, Object> versionCheck(JsonObject request) {
        Map<String, Object> body = new LinkedHashMap<>();
        Map<String, Object> latest = latestVersion;
        String installed = request.has("version") ? request.get("version").getAsString() : "0";
        if (latest != null && compareVersions(String.valueOf(latest.get("versionName")), installed) > 0) {
            body.put("code", 200);
            body.put("msg", "发现新版本");
            body.put("data", latest);
        } else {
            body.put("code", 201);
            body.put("msg", "已是最新版本");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", true);
        result.put("body", body);
        return result;
    }

    /**
     * Registers an action's handler. Where two parts answer the same action, the later handler is asked first and
     * hands the call on to the earlier one by answering null (the call is about state it does not hold).
     */
    public void on(String action, Action handler) {
        Action earlier = actions.get(action);
        actions.put(action, earlier == null ? handler : call -> {
            Answer answer = handler.handle(call);
            return answer != null ? answer : earlier.handle(call);
        });
    }

    /** Adds a user to the state and returns its record, which the caller may extend. */
    public Map<String, Object> addUser(String mobile, String realName) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", String.valueOf(users.size() + 1));
        user.put("mobileno", mobile);
        user.put("areaCode", "+86");
        user.put("realName", realName);
        user.put("uniformId", "U" + mobile);
        user.put("uniformName", "u" + mobile.substring(Math.max(0, mobile.length() - 6)));
        users.put(mobile, user);
        return user;
    }

    /** Opens a session for a known user and returns its token. */
    public String openSession(String mobile) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, mobile);
        return token;
    }

    /** The mobile number of the call's session, or null when the token is unknown. */
    public String sessionMobile(Call call) {
        return call.token == null ? null : sessions.get(call.token);
    }

    /** Numbers may come as "+86-13800000000": the part after the area code. */
    public static String bareMobile(String mobile) {
        if (mobile == null) return null;
        int dash = mobile.lastIndexOf('-');
        return dash >= 0 ? mobile.substring(dash + 1) : mobile;
    }

    private Answer userInfo(Call call) {
        String own = sessionMobile(call);
        String asked = bareMobile(call.str("mobileno"));
        if (own == null || (asked != null && !asked.equals(own))) {
            return fail(111, "登录已失效，请重新登录");
        }
        return ok(users.get(own));
    }

    /** /ad/<w>x<h>/<rrggbb>.png: a picture of that size filled with that colour (start-screen ads). */
    private Response adImage(IHTTPSession session) throws IOException {
        String[] parts = session.getUri().substring("/ad/".length()).replace(".png", "").split("/");
        String[] size = parts[0].split("x");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(Integer.parseInt(size[0]),
                Integer.parseInt(size[1]), java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(Integer.parseInt(parts[1], 16)));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        adPicturesServed.incrementAndGet();
        return newFixedLengthResponse(Response.Status.OK, "image/png",
                new java.io.ByteArrayInputStream(png.toByteArray()), png.size());
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        try {
            for (Map.Entry<String, Route> route : routes.entrySet()) {
                if (uri.startsWith(route.getKey())) {
                    return route.getValue().serve(session);
                }
            }
            if (uri.endsWith("index/getSwithVal")) {
                Map<String, Object> answer = new HashMap<>();
                answer.put("success", true);
                answer.put("data", "http://" + session.getHeaders().get("host"));
                return json(answer);
            }
            if ((uri.endsWith("gateway/interface") || uri.endsWith("wt/gateway")) && session.getMethod() == Method.POST) {
                Map<String, String> files = new HashMap<>();
                session.parseBody(files);
                String body = files.get("postData");
                if (uri.endsWith("wt/gateway") && body != null && !body.contains("\"action\"")) {
                    return json(versionCheck(JsonParser.parseString(body).getAsJsonObject()));
                }
                return json(envelope(body, session.getHeaders()));
            }
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found: " + uri);
    }

    private Map<String, Object> envelope(String body, Map<String, String> headers) {
        Map<String, Object> result = new LinkedHashMap<>();
        JsonObject request = JsonParser.parseString(body == null ? "{}" : body).getAsJsonObject();
        result.put("req_time", request.has("req_time") ? request.get("req_time").getAsLong() : 0L);
        result.put("res_time", System.currentTimeMillis());
        String action = request.has("action") ? request.get("action").getAsString() : null;
        Action handler = action == null ? null : actions.get(action);
        if (handler == null) {
            result.put("success", false);
            result.put("errorcode", "ACTION_NOT_FOUND");
            result.put("msg", "未知的接口: " + action);
            return result;
        }
        JsonElement data = request.get("data");
        JsonObject dataObject = data != null && data.isJsonObject() ? data.getAsJsonObject()
                : data != null && data.isJsonPrimitive() ? JsonParser.parseString(data.getAsString().trim().startsWith("{") ? data.getAsString() : "{\"value\":" + data + "}").getAsJsonObject()
                : new JsonObject();
        String token = request.has("token") ? request.get("token").getAsString() : null;
        Answer answer = handler.handle(new Call(action, token, dataObject, headers));
        if (answer == null) answer = fail(404, "没有相关数据");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", answer.result);
        out.put("code", answer.code);
        out.put("remark", answer.remark);
        out.put("data", answer.data);
        if (answer.token != null) out.put("token", answer.token);
        result.put("success", true);
        result.put("isCipher", false);
        result.put("body", out);
        return result;
    }

    private Response json(Object value) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", GSON.toJson(value));
    }

    /** Runs the stand-in alone: java standin.GatewayServer [port]. */
    public static void main(String[] args) throws Exception {
        GatewayServer server = new GatewayServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("gateway stand-in on http://127.0.0.1:" + server.getListeningPort() + "/");
        Thread.currentThread().join();
    }
}
