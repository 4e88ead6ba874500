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
    private final Map<String, Action> actions = new ConcurrentHashMap<>();

    public GatewayServer(int port) {
        super("127.0.0.1", port);
        on("ydtb.ydtb.login.getUserInfoV4", this::userInfo);
    }

    public void on(String action, Action handler) {
        actions.put(action, handler);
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

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        try {
            if (uri.endsWith("index/getSwithVal")) {
                Map<String, Object> answer = new HashMap<>();
                answer.put("success", true);
                answer.put("data", "http://" + session.getHeaders().get("host"));
                return json(answer);
            }
            if (uri.endsWith("gateway/interface") && session.getMethod() == Method.POST) {
                Map<String, String> files = new HashMap<>();
                session.parseBody(files);
                String body = files.get("postData");
                return json(envelope(body, session.getHeaders()));
            }
        } catch (IOException | ResponseException | RuntimeException e) {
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
                : data != null && data.isJsonPrimitive() ? JsonParser.parseString(data.getAsString()).getAsJsonObject()
                : new JsonObject();
        String token = request.has("token") ? request.get("token").getAsString() : null;
        Answer answer = handler.handle(new Call(action, token, dataObject, headers));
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
