/*
 * Part of the gateway stand-in (see GatewayServer): the actions and routes of the login paths (SMS code, face, fingerprint, gesture, DingTalk, one-key, device binding).
 * State: the devices each user has bound, the SMS codes it issued, the accounts (employee records) of each number,
 * the DingTalk and one-key codes it knows, a log of every login step, and the numbers the server has ordered to sign
 * out (the next user-info call of their session is answered 888888, the code the app takes as a forced logout).
 */
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.GatewayServer.bareMobile;
import static standin.GatewayServer.fail;
import static standin.GatewayServer.ok;

public final class LoginActions {
    private static final Map<GatewayServer, LoginActions> OF = Collections.synchronizedMap(new WeakHashMap<>());
    private static final SecureRandom RANDOM = new SecureRandom();

    private final GatewayServer gateway;
    /** Mobile number -> device ids bound to it. */
    public final Map<String, Set<String>> devices = new ConcurrentHashMap<>();
    /** Mobile number -> the last SMS code issued and not yet used. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Mobile number -> its accounts (the fields of MultipleAccountsBean). */
    public final Map<String, List<Map<String, Object>>> accounts = new ConcurrentHashMap<>();
    /** DingTalk temporary auth code -> mobile number (codes the DingTalk sign-in hands out). */
    public final Map<String, String> dingCodes = new ConcurrentHashMap<>();
    /** Temporary sequence handed out for a DingTalk code -> mobile number. */
    private final Map<String, String> dingSeqs = new ConcurrentHashMap<>();
    /** Face login uuid handed out by the device check -> mobile number. */
    private final Map<String, String> faceUuids = new ConcurrentHashMap<>();
    /** Operator one-key token -> mobile number. */
    public final Map<String, String> oneKeyTokens = new ConcurrentHashMap<>();
    /** One-time login codes handed out for a looked-up number (one-key, fingerprint, gesture) -> mobile. */
    private final Map<String, String> lookupCodes = new ConcurrentHashMap<>();
    /** Numbers ordered to sign out: the next user-info call of their session is answered 888888. */
    public final Set<String> logoutOrders = ConcurrentHashMap.newKeySet();
    /** Every login step: {action, mobile, userId, ...}. */
    public final List<Map<String, Object>> log = new CopyOnWriteArrayList<>();

    private LoginActions(GatewayServer gateway) {
        this.gateway = gateway;
    }

    /** The login state of a gateway stand-in. */
    public static LoginActions of(GatewayServer gateway) {
        return OF.get(gateway);
    }

    static void register(GatewayServer gateway) {
        LoginActions s = new LoginActions(gateway);
        OF.put(gateway, s);
        gateway.on("ydtb.ydtb.login.isOftenDevice", s::isOftenDevice);
        gateway.on("ydtb.ydtb.login.mobileNoV4", s::sendCode);
        gateway.on("ydtb.ydtb.login.chkLoginVerificationCodeV4", s::checkCode);
        gateway.on("ydtb.ydtb.login.multipleAccountsMsgV4", s::accountList);
        gateway.on("ydtb.ydtb.user.getByMobileAndUserLike", s::accountSearch);
        gateway.on("ydtb.ydtb.login.accountLoginLog", call -> s.logged(call, "userId"));
        gateway.on("ydtb.ydtb.login.changeUserIdSaveLoginLog", call -> s.logged(call, "userId"));
        gateway.on("ydtb.ydtb.login.saveDeviceLoginInfo", s::deviceLogin);
        gateway.on("ydtb.ydtb.security.completeSecurityAuthentication", call -> s.logged(call, "userId"));
        gateway.on("ydtb.ydtb.resource.checkIsRegisterV2", s::registeredFace);
        gateway.on("ydtb.ydtb.login.saveFacePicAndLoginLog", s::bindByFace);
        gateway.on("ydtb.ydtb.login.checkIsRegisterV3", s::faceLoginCheck);
        gateway.on("ydtb.ydtb.login.OneKeyLoginQueryMobile", s::oneKeyMobile);
        gateway.on("ydtb.ydtb.login.phoneOneKeyLogin", s::codeLogin);
        gateway.on("ydtb.ydtb.login.getMobileNoByUniformId", s::uniformIdMobile);
        gateway.on("ydtb.ydtb.login.getMobileNoByUniformIdV3", s::uniformIdMobile);
        gateway.on("ydtb.ydtb.login.fingerFaceLogin", s::codeLogin);
        gateway.on("ydtb.ydtb.login.gestureLogin", s::codeLogin);
        gateway.on("ydtb.ydtb.login.chkFaceLoginV3", s::faceLogin);
        gateway.on("ydtb.ydtb.dingDing.getMobileNoByTmpAuthCodeV2", s::dingMobile);
        gateway.on("ydtb.ydtb.dingDing.dingDingLogin", s::dingLogin);
        gateway.on("ydtb.ydtb.login.getUserInfoV4", s::logoutOrdered);
    }

    /** Binds a device to a number, as a face-checked login on that device does. */
    public void bindDevice(String mobile, String deviceId) {
        devices.computeIfAbsent(bareMobile(mobile), k -> ConcurrentHashMap.newKeySet()).add(deviceId);
    }

    /** Adds an account (employee record) to a number and returns it. */
    public Map<String, Object> addAccount(String mobile, String userId, String empName, String orgName) {
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("userId", userId);
        account.put("empName", empName);
        account.put("orgName", orgName);
        account.put("orgCode", "ORG" + userId);
        account.put("composeName", empName + "-" + orgName);
        account.put("empType", 1);
        accounts.computeIfAbsent(bareMobile(mobile), k -> new CopyOnWriteArrayList<>()).add(account);
        return account;
    }

    /** The steps logged under an action name (without the "ydtb.ydtb." prefix). */
    public List<Map<String, Object>> logged(String action) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> entry : log) {
            if (("ydtb.ydtb." + action).equals(entry.get("action"))) out.add(entry);
        }
        return out;
    }

    private Map<String, Object> record(GatewayServer.Call call, String mobile) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("action", call.action);
        entry.put("mobile", mobile);
        for (String key : call.data.keySet()) entry.put(key, call.str(key));
        entry.put("id", String.valueOf(log.size() + 1));
        log.add(entry);
        return entry;
    }

    private boolean known(String mobile) {
        return mobile != null && gateway.users.containsKey(mobile);
    }

    /** The bare number of a registered user, when the number (with its area code, if given) is one; else null. */
    private String registered(String number) {
        String mobile = bareMobile(number);
        if (!known(mobile)) return null;
        int dash = number.lastIndexOf('-');
        String area = dash > 0 ? number.substring(0, dash) : null;
        return area == null || area.equals(gateway.users.get(mobile).get("areaCode")) ? mobile : null;
    }

    private GatewayServer.Answer isOftenDevice(GatewayServer.Call call) {
        String mobile = registered(call.str("mobileno"));
        if (mobile == null) return fail(1001, "该手机号尚未注册");
        Set<String> bound = devices.get(mobile);
        return ok(bound != null && bound.contains(call.str("deviceId")));
    }

    private GatewayServer.Answer sendCode(GatewayServer.Call call) {
        String mobile = registered(call.str("mobileno"));
        if (mobile == null) return fail(1001, "该手机号尚未注册");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        record(call, mobile);
        return new GatewayServer.Answer(true, 0, "验证码已发送", null);
    }

    /** A successful login: a new session, the login token and the id of this login's log entry. */
    GatewayServer.Answer login(GatewayServer.Call call, String mobile) {
        String token = gateway.openSession(mobile);
        Map<String, Object> entry = record(call, mobile);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("loginToken", token);
        data.put("id", entry.get("id"));
        return ok(data).withToken(token);
    }

    private GatewayServer.Answer checkCode(GatewayServer.Call call) {
        String mobile = bareMobile(call.str("mobile"));
        String code = call.str("verification");
        if (code == null || mobile == null || !code.equals(smsCodes.get(mobile))) {
            return fail(1002, "验证码错误或已失效");
        }
        smsCodes.remove(mobile);
        return login(call, mobile);
    }

    private List<Map<String, Object>> accountsOf(GatewayServer.Call call) {
        String mobile = gateway.sessionMobile(call);
        if (mobile == null) return null;
        List<Map<String, Object>> list = accounts.get(mobile);
        return list == null ? new ArrayList<>() : list;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> list, GatewayServer.Call call) {
        int pageNo = Math.max(1, Integer.parseInt(call.str("pageNo") == null ? "1" : call.str("pageNo")));
        int size = Math.max(1, Integer.parseInt(call.str("size") == null ? "20" : call.str("size")));
        int from = Math.min(list.size(), (pageNo - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private GatewayServer.Answer accountList(GatewayServer.Call call) {
        List<Map<String, Object>> list = accountsOf(call);
        if (list == null) return fail(111, "登录已失效，请重新登录");
        return ok(page(list, call));
    }

    private GatewayServer.Answer accountSearch(GatewayServer.Call call) {
        List<Map<String, Object>> list = accountsOf(call);
        if (list == null) return fail(111, "登录已失效，请重新登录");
        String word = call.str("userId") == null ? "" : call.str("userId");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> account : list) {
            if (String.valueOf(account.get("userId")).contains(word) || String.valueOf(account.get("empName")).contains(word)
                    || String.valueOf(account.get("orgName")).contains(word)) {
                found.add(account);
            }
        }
        return ok(page(found, call));
    }

    /** A login step of a signed-in user: logged with the session's number. */
    private GatewayServer.Answer logged(GatewayServer.Call call, String key) {
        String mobile = gateway.sessionMobile(call);
        if (mobile == null) return fail(111, "登录已失效，请重新登录");
        return ok(record(call, mobile).get("id"));
    }

    /** The registered face photo of a number (its URL), or a failure for a number with none. */
    private GatewayServer.Answer registeredFace(GatewayServer.Call call) {
        String mobile = registered(call.str("mobileno"));
        Object photo = mobile == null ? null : gateway.users.get(mobile).get("selfPortraitResUrl");
        if (photo == null) return fail(1003, "该手机号尚未注册人脸");
        return ok(photo);
    }

    /** The face check of a new device passed on the phone: the device is bound to the number and the check logged. */
    private GatewayServer.Answer bindByFace(GatewayServer.Call call) {
        String mobile = registered(call.str("mobileno"));
        if (mobile == null) return fail(1001, "该手机号尚未注册");
        if (call.str("faceFileBase64") == null || call.str("equipment_no") == null) return fail(1004, "人脸照片或设备号为空");
        bindDevice(mobile, call.str("equipment_no"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", record(call, mobile).get("id"));
        return ok(data);
    }

    /** A DingTalk temporary auth code -> the number of its user and a one-time sequence for the login. */
    private GatewayServer.Answer dingMobile(GatewayServer.Call call) {
        String mobile = call.str("tmpAuthCode") == null ? null : dingCodes.remove(call.str("tmpAuthCode"));
        if (mobile == null) return fail(1005, "钉钉授权码无效或已过期");
        if (!known(mobile)) return fail(1006, "该钉钉账号未绑定手机号");
        String seq = java.util.UUID.randomUUID().toString();
        dingSeqs.put(seq, mobile);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("mobile", mobile);
        data.put("tmpUniqueSeq", seq);
        return ok(data);
    }

    private GatewayServer.Answer dingLogin(GatewayServer.Call call) {
        String mobile = bareMobile(call.str("mobile"));
        String seq = call.str("tmpUniqueSeq");
        if (seq == null || mobile == null || !mobile.equals(dingSeqs.get(seq))) return fail(1007, "钉钉登录已失效，请重新授权");
        dingSeqs.remove(seq);
        return login(call, mobile);
    }

    /** Face login, step 1: is the number registered and this device bound to it; a bound device gets a uuid for step 2. */
    private GatewayServer.Answer faceLoginCheck(GatewayServer.Call call) {
        String mobile = registered(call.str("mobileno"));
        if (mobile == null) return fail(1001, "该手机号尚未注册");
        Set<String> bound = devices.get(mobile);
        boolean isBound = bound != null && bound.contains(call.str("deviceId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bindDevice", isBound);
        if (isBound) {
            String uuid = java.util.UUID.randomUUID().toString();
            faceUuids.put(uuid, mobile);
            data.put("uuid", uuid);
        }
        return ok(data);
    }

    /** Face login, step 2: the uuid of step 1 for this number and a face picture the recognizer passed. */
    private GatewayServer.Answer faceLogin(GatewayServer.Call call) {
        String mobile = bareMobile(call.str("mobile"));
        String uuid = call.str("faceUUID");
        if (uuid == null || mobile == null || !mobile.equals(faceUuids.get(uuid))) return fail(1008, "人脸登录已失效，请重试");
        if (call.str("faceFileBase64") == null) return fail(1004, "人脸照片为空");
        faceUuids.remove(uuid);
        return login(call, mobile);
    }

    /** A number found for a login without SMS, with a one-time code the login call must bring back. */
    private GatewayServer.Answer lookedUp(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        lookupCodes.put(code, mobile);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("mobileNo", mobile);
        data.put("verifyCode", code);
        return ok(data);
    }

    /** The operator's one-key token -> the number of the SIM it was issued for. */
    private GatewayServer.Answer oneKeyMobile(GatewayServer.Call call) {
        String mobile = call.str("yuyaoToken") == null ? null : oneKeyTokens.remove(call.str("yuyaoToken"));
        if (mobile == null) return fail(1009, "一键登录取号失败");
        return lookedUp(mobile);
    }

    /** The user of a uniformId (saved on the phone when fingerprint or gesture login was turned on). */
    private GatewayServer.Answer uniformIdMobile(GatewayServer.Call call) {
        String uniformId = call.str("uniformId");
        if (uniformId == null) return fail(1010, "用户标识为空");
        for (Map<String, Object> user : gateway.users.values()) {
            if (uniformId.equals(user.get("uniformId"))) return lookedUp(String.valueOf(user.get("mobileno")));
        }
        return fail(1011, "用户标识不存在");
    }

    /** One-key, fingerprint and gesture login: the number and the one-time code its look-up handed out. */
    private GatewayServer.Answer codeLogin(GatewayServer.Call call) {
        String mobile = bareMobile(call.str("mobile"));
        String code = call.str("verification");
        if (code == null || mobile == null || !mobile.equals(lookupCodes.get(code))) return fail(1012, "登录校验失败，请重试");
        lookupCodes.remove(code);
        return login(call, mobile);
    }

    /** A sign-out ordered for the session's number is delivered once, as 888888; else the user info is the gateway's. */
    private GatewayServer.Answer logoutOrdered(GatewayServer.Call call) {
        String mobile = gateway.sessionMobile(call);
        return mobile != null && logoutOrders.remove(mobile) ? fail(888888, "您的账号已被强制下线，请重新登录") : null;
    }

    /** The device a user signed in on, with the login token of that sign-in (for the content provider's one-key info). */
    private GatewayServer.Answer deviceLogin(GatewayServer.Call call) {
        String mobile = gateway.sessionMobile(call);
        if (mobile == null) return fail(111, "登录已失效，请重新登录");
        String loginToken = call.str("loginToken");
        if (loginToken == null || !mobile.equals(gateway.sessions.get(loginToken))) return fail(1013, "登录口令无效");
        return ok(record(call, mobile).get("id"));
    }
}
