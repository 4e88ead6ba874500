/*
 * Part of the gateway stand-in (see GatewayServer): the actions and routes of the login paths (SMS code, face, fingerprint, gesture, DingTalk, one-key, device binding).
 * State: the devices each user has bound, the SMS codes it issued, the accounts (employee records) of each number,
 * the DingTalk and one-key codes it knows, and a log of every login step.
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
    /** Operator one-key token -> mobile number. */
    public final Map<String, String> oneKeyTokens = new ConcurrentHashMap<>();
    /** One-time login codes handed out for a looked-up number (one-key, fingerprint, gesture) -> mobile. */
    private final Map<String, String> lookupCodes = new ConcurrentHashMap<>();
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
        gateway.on("ydtb.ydtb.login.saveDeviceLoginInfo", call -> s.logged(call, "userId"));
        gateway.on("ydtb.ydtb.security.completeSecurityAuthentication", call -> s.logged(call, "userId"));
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

    private GatewayServer.Answer isOftenDevice(GatewayServer.Call call) {
        String mobile = bareMobile(call.str("mobileno"));
        if (!known(mobile)) return fail(1001, "该手机号尚未注册");
        Set<String> bound = devices.get(mobile);
        return ok(bound != null && bound.contains(call.str("deviceId")));
    }

    private GatewayServer.Answer sendCode(GatewayServer.Call call) {
        String mobile = bareMobile(call.str("mobileno"));
        if (!known(mobile)) return fail(1001, "该手机号尚未注册");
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
}
