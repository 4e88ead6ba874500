/*
 * Part of the gateway stand-in (see GatewayServer): the actions and routes of messages, push and the user's own settings.
 * State per gateway (UserActions.of(gateway)): each user's messages, login log, gesture and fingerprint switches,
 * the codes it issues for a new mobile number or e-mail address, and the app's download address. Push: send() adds a
 * message to a user's list and hands its pass-through payload to the push SDK stand-in, as the push server would.
 */
package standin;

import android.content.Context;

import com.google.gson.Gson;

import standin.GatewayServer.Answer;

import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UserActions {
    private static final Map<GatewayServer, UserActions> STATES = new WeakHashMap<>();
    private static final Random RANDOM = new Random();

    /** Messages by mobile number, oldest first. */
    public final Map<String, List<Map<String, Object>>> messages = new ConcurrentHashMap<>();
    /** Login log entries by mobile number. */
    public final Map<String, List<Map<String, Object>>> loginLogs = new ConcurrentHashMap<>();
    /** Gesture login by mobile number: {gestureLogin "0"/"1", gestureLoginPassword}. */
    public final Map<String, Map<String, Object>> gestures = new ConcurrentHashMap<>();
    /** Fingerprint login switch ("0"/"1") by mobile number. */
    public final Map<String, String> fingers = new ConcurrentHashMap<>();
    /** Codes issued: "mobile:" + bare number or "email:" + address -> code. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** One-time tokens handed out for a checked code: token -> bare new number. */
    private final Map<String, String> checkedCodes = new ConcurrentHashMap<>();
    /** E-mail address by mobile number. */
    public final Map<String, String> emails = new ConcurrentHashMap<>();
    /** Mobile numbers whose registration was cancelled. */
    public final List<String> cancelled = new CopyOnWriteArrayList<>();
    /** The address the share screen encodes. */
    public volatile String appDownloadUrl = "http://127.0.0.1:18080/download/ydbox.apk";
    private final GatewayServer gateway;
    private int nextMessageId = 1;

    private UserActions(GatewayServer gateway) {
        this.gateway = gateway;
    }

    /** The state of this part in the given gateway. */
    public static UserActions of(GatewayServer gateway) {
        synchronized (STATES) {
            return STATES.get(gateway);
        }
    }

    static void register(GatewayServer gateway) {
        UserActions s = new UserActions(gateway);
        synchronized (STATES) {
            STATES.put(gateway, s);
        }
        gateway.on("ydtb.ydtb.msg.getMsgList", s::msgList);
        gateway.on("ydtb.ydtb.msg.getUnReadMessageTotal", call -> s.own(call, mobile -> !s.messages.containsKey(mobile) ? null : GatewayServer.ok(
                s.list(mobile).stream().filter(m -> !Integer.valueOf(1).equals(m.get("read"))).count())));
        gateway.on("ydtb.ydtb.msg.readMessage", call -> s.own(call, mobile -> s.read(mobile, call.str("id"))));
        gateway.on("ydtb.ydtb.msg.readMessageList", call -> s.own(call, mobile -> {
            String ids = call.str("ids");
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                Answer a = s.read(mobile, id.trim());
                if (!a.result) return a;
            }
            return GatewayServer.ok(null);
        }));
        gateway.on("ydtb.ydtb.login.checkGestureLogin", call -> s.own(call, mobile -> !s.gestures.containsKey(mobile) ? null : GatewayServer.ok(s.gesture(mobile))));
        gateway.on("ydtb.ydtb.login.setGestureLogin", call -> s.own(call, mobile -> {
            boolean on = "1".equals(call.str("gestureLogin"));
            String password = call.str("gestureLoginPassword");
            if (on && (password == null || password.length() < 4)) {
                return GatewayServer.fail(201, "手势密码不能为空");
            }
            Map<String, Object> g = s.gesture(mobile);
            g.put("gestureLogin", on ? "1" : "0");
            g.put("gestureLoginPassword", on ? password : "");
            return GatewayServer.ok(null);
        }));
        gateway.on("ydtb.ydtb.login.checkFingerFaceLogin", call -> s.own(call, mobile -> {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("fingerFaceLogin", s.fingers.getOrDefault(mobile, "0"));
            return GatewayServer.ok(r);
        }));
        gateway.on("ydtb.ydtb.login.setFingerFaceLogin", call -> s.own(call, mobile -> {
            String value = call.str("fingerFaceLogin");
            if (!"0".equals(value) && !"1".equals(value)) return GatewayServer.fail(201, "参数错误");
            s.fingers.put(mobile, value);
            return GatewayServer.ok(null);
        }));
        gateway.on("ydtb.ydtb.user.modifyMobileSmsV2", call -> s.own(call, mobile -> s.issueMobileCode(mobile, call)));
        gateway.on("ydtb.ydtb.user.motifyMobileSms", call -> s.own(call, mobile -> s.issueMobileCode(mobile, call)));
        gateway.on("ydtb.ydtb.user.modifyMobileV2", call -> s.own(call, mobile -> {
            String newMobile = GatewayServer.bareMobile(call.str("newMobileno"));
            if (!s.takeCode("mobile:" + newMobile, call.str("smsCode"))) return GatewayServer.fail(201, "验证码错误");
            return s.moveUser(mobile, newMobile);
        }));
        gateway.on("ydtb.ydtb.user.chkVerificationCode", call -> {
            String newMobile = GatewayServer.bareMobile(call.str("mobile"));
            if (!s.takeCode("mobile:" + newMobile, call.str("verification"))) return GatewayServer.fail(201, "验证码错误");
            String token = Long.toHexString(RANDOM.nextLong());
            s.checkedCodes.put(token, newMobile);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("token", token);
            return GatewayServer.ok(r);
        });
        gateway.on("ydtb.ydtb.user.motifyMobile", call -> s.own(call, mobile -> {
            String newMobile = GatewayServer.bareMobile(call.str("newMobileno"));
            String token = call.str("token");
            if (token == null || !newMobile.equals(s.checkedCodes.remove(token))) {
                return GatewayServer.fail(201, "验证码未校验");
            }
            return s.moveUser(mobile, newMobile);
        }));
        gateway.on("ydtb.ydtb.user.sendEmailVeficationcCode", call -> {
            String email = call.str("email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return GatewayServer.fail(201, "邮箱格式不正确");
            s.codes.put("email:" + email, s.newCode());
            return GatewayServer.ok(null);
        });
        gateway.on("ydtb.ydtb.user.motifyUserEmailV2", call -> s.own(call, mobile -> {
            String email = call.str("email");
            if (!s.takeCode("email:" + email, call.str("code"))) return GatewayServer.fail(201, "验证码错误");
            s.emails.put(mobile, email);
            Map<String, Object> user = gateway.users.get(mobile);
            if (user != null) user.put("email", email);
            return GatewayServer.ok(null);
        }));
        gateway.on("ydtb.ydtb.login.loginLogV2", s::loginLog);
        gateway.on("ydtb.ydtb.register.cancelRegisterV2", call -> s.own(call, mobile -> {
            if (!mobile.equals(GatewayServer.bareMobile(call.str("mobileno")))) return GatewayServer.fail(201, "手机号不一致");
            s.cancelled.add(mobile);
            gateway.sessions.values().removeIf(mobile::equals);
            return GatewayServer.ok(null);
        }));
        gateway.on("ydtb.ydtb.resource.getAppDownloadURL", call -> GatewayServer.ok(s.appDownloadUrl));
    }

    private interface ForUser {
        Answer handle(String mobile);
    }

    private Answer own(GatewayServer.Call call, ForUser handler) {
        String mobile = gateway.sessionMobile(call);
        return mobile == null ? GatewayServer.fail(111, "登录已失效，请重新登录") : handler.handle(mobile);
    }

    private List<Map<String, Object>> list(String mobile) {
        return messages.computeIfAbsent(mobile, m -> new CopyOnWriteArrayList<>());
    }

    private Map<String, Object> gesture(String mobile) {
        return gestures.computeIfAbsent(mobile, m -> {
            Map<String, Object> g = new ConcurrentHashMap<>();
            g.put("gestureLogin", "0");
            g.put("gestureLoginPassword", "");
            return g;
        });
    }

    /** Adds a message for a user: jumpType 1 detail, 2 web page (jumpContent the url), 4 outside link. */
    public synchronized Map<String, Object> addMessage(String mobile, String firstTitle, String secondTitle, int jumpType, String jumpContent) {
        Map<String, Object> m = new LinkedHashMap<>();
        int id = nextMessageId++;
        m.put("id", id);
        m.put("messageId", String.valueOf(1000 + id));
        m.put("firstTitle", firstTitle);
        m.put("secondTitle", secondTitle);
        m.put("pushTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        m.put("read", 0);
        m.put("jumpType", jumpType);
        m.put("jumpContent", jumpContent);
        list(mobile).add(m);
        return m;
    }

    /** Pushes a pass-through payload {messageType, messageId, object} to the app through the push SDK stand-in. */
    public boolean push(Context app, int messageType, String messageId, Object object) {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("messageType", messageType);
        payload.put("messageId", messageId);
        payload.put("object", object);
        return com.igexin.sdk.PushManager.getInstance().deliver(app, new Gson().toJson(payload).getBytes(StandardCharsets.UTF_8));
    }

    /** Adds a message for a user and pushes it (type 1) to the app. */
    public Map<String, Object> send(Context app, String mobile, String firstTitle, String secondTitle, int jumpType, String jumpContent) {
        Map<String, Object> m = addMessage(mobile, firstTitle, secondTitle, jumpType, jumpContent);
        push(app, 1, String.valueOf(m.get("messageId")), m);
        return m;
    }

    /** Records a login of a user at the given time ("yyyy-MM-dd HH:mm:ss") from a city. */
    public void addLogin(String mobile, String time, String city) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("startTime", time);
        entry.put("endTime", time);
        entry.put("city", city);
        entry.put("count", 1);
        entry.put("mobileNo", mobile);
        loginLogs.computeIfAbsent(mobile, m -> new CopyOnWriteArrayList<>()).add(entry);
    }

    private Answer msgList(GatewayServer.Call call) {
        return own(call, mobile -> {
            List<Map<String, Object>> all = new ArrayList<>(list(mobile));
            java.util.Collections.reverse(all);
            return GatewayServer.ok(page(all, call));
        });
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, GatewayServer.Call call) {
        int num = Math.max(1, Integer.parseInt(call.str("pageNum")));
        int size = Math.max(1, Integer.parseInt(call.str("pageSize")));
        int from = Math.min(all.size(), (num - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private Answer read(String mobile, String id) {
        for (Map<String, Object> m : list(mobile)) {
            if (String.valueOf(m.get("id")).equals(id)) {
                m.put("read", 1);
                return GatewayServer.ok(null);
            }
        }
        return GatewayServer.fail(201, "消息不存在");
    }

    private Answer loginLog(GatewayServer.Call call) {
        return own(call, mobile -> {
            if (!mobile.equals(GatewayServer.bareMobile(call.str("mobileno")))) return GatewayServer.fail(201, "手机号不一致");
            Date start = parse(call.str("startTime"));
            Date end = parse(call.str("endTime"));
            if (start == null || end == null) return GatewayServer.fail(201, "时间格式不正确");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> entry : loginLogs.getOrDefault(mobile, new ArrayList<>())) {
                Date at = parse(String.valueOf(entry.get("startTime")));
                if (at != null && !at.before(start) && !at.after(end)) found.add(entry);
            }
            return GatewayServer.ok(page(found, call));
        });
    }

    private static Date parse(String time) {
        if (time == null) return null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
        format.setLenient(false);
        ParsePosition at = new ParsePosition(0);
        Date date = format.parse(time.trim(), at);
        return at.getIndex() == time.trim().length() ? date : null;
    }

    private String newCode() {
        return String.format("%06d", RANDOM.nextInt(1_000_000));
    }

    private Answer issueMobileCode(String mobile, GatewayServer.Call call) {
        String newMobile = GatewayServer.bareMobile(call.str("newMobileno"));
        if (!mobile.equals(GatewayServer.bareMobile(call.str("oldMobileno")))) return GatewayServer.fail(201, "原手机号不一致");
        if (newMobile == null || !newMobile.matches("1\\d{10}")) return GatewayServer.fail(201, "手机号格式不正确");
        if (gateway.users.containsKey(newMobile)) return GatewayServer.fail(201, "该手机号已被使用");
        codes.put("mobile:" + newMobile, newCode());
        return GatewayServer.ok(null);
    }

    private boolean takeCode(String key, String code) {
        String issued = codes.get(key);
        if (issued == null || !issued.equals(code)) return false;
        codes.remove(key);
        return true;
    }

    private Answer moveUser(String mobile, String newMobile) {
        if (gateway.users.containsKey(newMobile)) return GatewayServer.fail(201, "该手机号已被使用");
        Map<String, Object> user = gateway.users.remove(mobile);
        if (user != null) {
            user.put("mobileno", newMobile);
            gateway.users.put(newMobile, user);
        }
        gateway.sessions.values().removeIf(mobile::equals);
        return GatewayServer.ok(null);
    }
}
