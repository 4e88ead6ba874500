/*
 * Part of the gateway stand-in (see GatewayServer): the actions and routes of the main screen and the nav header (register check, IDaaS login, accounts, location and IP checks, header data).
 *
 * State lives in the user records of GatewayServer.users (by mobile number):
 *   registered (Boolean)          real-name registration done (resource.checkIsRegisterV2 answers the registered
 *                                 face's URL)
 *   gesturePassword (String)      the gesture lock stored for the user (login.checkGestureLogin)
 *   lastLoginCity, special (int)  the city of the last login (login.getUserLastLoginCityV2 / saveUserLastLoginCity)
 *   messages (List of Map)        messages with a "read" flag (msg.getUnReadMessageTotal counts the unread ones)
 *   faceChecks (List of Map)      face checks of the signed-in user (login.saveFaceSecurityCertificationLog): loginType
 *                                 ("5" new city, "7" flagged IP), userId, city
 *   feedbacks (List of Map)       feedback ("type" "0") and reports ("type" "1") with "done" (Boolean)
 *   accounts (List of Map)        the employee accounts of the number: userId, empName, composeName, orgCode, orgName,
 *                                 orgType, orgTypeName, empType (int), jobName; and per account: idaasDisabled (the
 *                                 IDaaS directory refuses it), ipFlagged (its login IP is flagged), secret and
 *                                 accessToken (issued by the IDaaS login), dynamicCode (last uploaded), logins (switch
 *                                 and login records), devices, pushes (verifyCode -> pending IDaaS push), confirmed
 *                                 (answered pushes), performance (period, score, garde), differences (List of Map with
 *                                 "checkPass" Boolean), area (the root of the account's areas: code, name, level,
 *                                 childList of the same).
 * Helpers for tests: addAccount, account.
 */
package standin;

import com.google.gson.Gson;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import fi.iki.elonen.NanoHTTPD;

import static standin.GatewayServer.fail;
import static standin.GatewayServer.ok;

public final class HomeActions {
    private static final String P = "ydtb.ydtb.";
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private HomeActions() {
    }

    /** Adds an employee account to a known user's number and returns its record, which the caller may extend. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> addAccount(GatewayServer gateway, String mobile, String userId, String empName,
                                                 String orgName, int empType) {
        Map<String, Object> user = gateway.users.get(mobile);
        List<Map<String, Object>> accounts = (List<Map<String, Object>>) user.computeIfAbsent("accounts",
                k -> new CopyOnWriteArrayList<Map<String, Object>>());
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("userId", userId);
        account.put("empName", empName);
        account.put("composeName", userId + "-" + empName);
        account.put("orgCode", "ORG" + (accounts.size() + 1));
        account.put("orgName", orgName);
        account.put("orgType", "1");
        account.put("orgTypeName", "分公司");
        account.put("empType", empType);
        account.put("jobName", "职员");
        accounts.add(account);
        return account;
    }

    /** The account record of userId, or null. */
    public static Map<String, Object> account(GatewayServer gateway, String userId) {
        Object[] found = find(gateway, userId);
        return found == null ? null : cast(found[1]);
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }

    private static List<Map<String, Object>> accounts(Map<String, Object> user) {
        Object list = user == null ? null : user.get("accounts");
        return list == null ? new ArrayList<>() : cast(list);
    }

    private static List<Map<String, Object>> list(Map<String, Object> record, String key) {
        return cast(record.computeIfAbsent(key, k -> new CopyOnWriteArrayList<Map<String, Object>>()));
    }

    /** {user, account} of userId, or null. */
    private static Object[] find(GatewayServer gateway, String userId) {
        if (userId == null) return null;
        for (Map<String, Object> user : gateway.users.values()) {
            for (Map<String, Object> account : accounts(user)) {
                if (userId.trim().equals(account.get("userId"))) return new Object[]{user, account};
            }
        }
        return null;
    }

    /** The account of userId when it belongs to the number of the call's session, or null. */
    private static Map<String, Object> ownAccount(GatewayServer gateway, GatewayServer.Call call, String userId) {
        String mobile = gateway.sessionMobile(call);
        if (mobile == null || userId == null) return null;
        for (Map<String, Object> account : accounts(gateway.users.get(mobile))) {
            if (userId.trim().equals(account.get("userId"))) return account;
        }
        return null;
    }

    /** Whether the session's user record holds this part's accounts list. */
    private static boolean holdsAccounts(GatewayServer gateway, GatewayServer.Call call) {
        String mobile = gateway.sessionMobile(call);
        Map<String, Object> user = mobile == null ? null : gateway.users.get(mobile);
        return mobile == null || (user != null && user.get("accounts") != null);
    }

    private static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A page of the accounts (1-based page). */
    private static List<Map<String, Object>> page(List<Map<String, Object>> all, int pageNo, int size) {
        int from = Math.max(0, (pageNo - 1) * size);
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static String base32Secret() {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 32; i++) s.append(alphabet.charAt(RANDOM.nextInt(32)));
        return s.toString();
    }

    /** RFC 6238 code of a Base32 secret for the 30 s step that holds time t (ms). */
    public static String totp(String secret, long t) throws Exception {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        ByteBuffer key = ByteBuffer.allocate(secret.length() * 5 / 8);
        int buffer = 0, bits = 0;
        for (char c : secret.toCharArray()) {
            buffer = (buffer << 5) | alphabet.indexOf(c);
            bits += 5;
            if (bits >= 8) {
                key.put((byte) (buffer >> (bits - 8)));
                bits -= 8;
            }
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.array(), "HmacSHA1"));
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(t / 1000 / 30).array());
        int o = hash[hash.length - 1] & 0x0f;
        int bin = ((hash[o] & 0x7f) << 24) | ((hash[o + 1] & 0xff) << 16) | ((hash[o + 2] & 0xff) << 8) | (hash[o + 3] & 0xff);
        return String.format("%06d", bin % 1000000);
    }

    static void register(GatewayServer g) {
        // Registration: a number with a user record flagged registered; the answer is the URL of the registered face,
        // as the login part gives it: the profile's photo, else the registration's selfie at the face service.
        g.on(P + "resource.checkIsRegisterV2", call -> {
            String mobile = String.valueOf(GatewayServer.bareMobile(call.str("mobileno")));
            Map<String, Object> user = g.users.get(mobile);
            if (user == null || !user.containsKey("registered")) return null; // not in this part's state: the login part answers
            if (!Boolean.TRUE.equals(user.get("registered"))) return fail(201, "该手机号未实名注册");
            Object photo = user.get("selfPortraitResUrl");
            return ok(photo != null ? photo : RegisterActions.portraitUrl(g, mobile));
        });
        g.on(P + "login.checkGestureLogin", call -> {
            String mobile = g.sessionMobile(call);
            if (mobile == null) return fail(111, "登录已失效，请重新登录");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("gestureLoginPassword", g.users.get(mobile).get("gesturePassword"));
            return ok(data);
        });

        // IDaaS: the login issues an OTP secret and an access token for one of the session's accounts.
        g.on(P + "idaas.loginIdaasV2", call -> {
            String mobile = g.sessionMobile(call);
            if (mobile == null) return fail(111, "登录已失效，请重新登录");
            Map<String, Object> account = ownAccount(g, call, call.str("empId"));
            if (account == null) return fail(301, "IDaaS中不存在该账号");
            if (Boolean.TRUE.equals(account.get("idaasDisabled"))) return fail(302, "该账号在IDaaS中已停用，请联系管理员");
            account.computeIfAbsent("secret", k -> base32Secret());
            account.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("accessToken", account.get("accessToken"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("secret", account.get("secret"));
            data.put("accessTokenDto", token);
            return ok(data);
        });
        // The uploaded code must be the account's current TOTP (or the one of the step before) when it comes in clear.
        g.on(P + "idaas.putDynamicCodeV2", call -> {
            Map<String, Object> account = ownAccount(g, call, call.str("userId"));
            if (account == null || account.get("secret") == null) return fail(303, "IDaaS未登录");
            String code = call.str("idaasCode");
            if (code == null || code.isEmpty()) return fail(304, "动态口令为空");
            if (code.matches("\\d{6}")) {
                try {
                    String secret = (String) account.get("secret");
                    long now = System.currentTimeMillis();
                    if (!code.equals(totp(secret, now)) && !code.equals(totp(secret, now - 30_000))) {
                        return fail(305, "动态口令错误");
                    }
                } catch (Exception e) {
                    return fail(500, String.valueOf(e));
                }
            }
            account.put("dynamicCode", code);
            return ok(true);
        });
        // Answer to an IDaaS push: the verify code must be pending for the account whose access token comes with it.
        g.on(P + "idaas.pushConfirm", call -> {
            String accessToken = call.str("accessToken");
            for (Map<String, Object> user : g.users.values()) {
                for (Map<String, Object> account : accounts(user)) {
                    if (accessToken == null || !accessToken.equals(account.get("accessToken"))) continue;
                    Map<String, Object> pushes = cast(account.computeIfAbsent("pushes", k -> new LinkedHashMap<>()));
                    Object push = pushes.remove(call.str("verifyCode"));
                    if (push == null) return fail(306, "验证码已失效");
                    Map<String, Object> answer = new LinkedHashMap<>();
                    answer.put("verifyCode", call.str("verifyCode"));
                    answer.put("result", Boolean.parseBoolean(call.str("result")));
                    list(account, "confirmed").add(answer);
                    return ok(true);
                }
            }
            return fail(307, "IDaaS令牌无效");
        });

        // Accounts of the session's number, paged; and the search by user id within them.
        g.on(P + "login.multipleAccountsMsgV4", call -> {
            if (!holdsAccounts(g, call)) return null; // not in this part's state: the login part answers
            String mobile = g.sessionMobile(call);
            if (mobile == null) return fail(111, "登录已失效，请重新登录");
            List<Map<String, Object>> all = accounts(g.users.get(mobile));
            int pageNo = number(call.str("pageNo"), 1);
            if (all.isEmpty()) return fail(308, "该手机号下没有可用账号");
            return ok(page(all, pageNo, number(call.str("size"), 10)));
        });
        g.on(P + "user.getByMobileAndUserLike", call -> {
            if (!holdsAccounts(g, call)) return null; // not in this part's state: the login part answers
            String mobile = g.sessionMobile(call);
            if (mobile == null) return fail(111, "登录已失效，请重新登录");
            String like = call.str("userId") == null ? "" : call.str("userId").trim();
            List<Map<String, Object>> hits = new ArrayList<>();
            for (Map<String, Object> account : accounts(g.users.get(mobile))) {
                if (String.valueOf(account.get("userId")).contains(like) || String.valueOf(account.get("empName")).contains(like)) {
                    hits.add(account);
                }
            }
            return ok(page(hits, number(call.str("pageNo"), 1), number(call.str("size"), 20)));
        });
        g.on(P + "login.accountLoginLog", call -> {
            if (!holdsAccounts(g, call)) return null; // not in this part's state: the login part answers
            Map<String, Object> account = ownAccount(g, call, call.str("userId"));
            if (account == null) return fail(309, "账号不存在");
            Map<String, Object> log = new LinkedHashMap<>();
            log.put("time", System.currentTimeMillis());
            list(account, "logins").add(log);
            return ok(true);
        });
        g.on(P + "login.saveDeviceLoginInfo", call -> {
            if (!holdsAccounts(g, call)) return null; // not in this part's state: the login part answers
            Map<String, Object> account = ownAccount(g, call, call.str("userId"));
            if (account == null) return fail(309, "账号不存在");
            Map<String, Object> device = new LinkedHashMap<>();
            device.put("deviceNo", call.str("deviceNo"));
            list(account, "devices").add(device);
            return ok(true);
        });
        g.on(P + "msg.getUnReadMessageTotal", call -> {
            Map<String, Object> user = g.users.get(String.valueOf(GatewayServer.bareMobile(call.str("mobileNo"))));
            if (user == null) return fail(201, "用户不存在");
            int unread = 0;
            for (Map<String, Object> m : list(user, "messages")) if (!Boolean.TRUE.equals(m.get("read"))) unread++;
            return ok(unread);
        });

        // Last login city of a number.
        g.on(P + "login.getUserLastLoginCityV2", call -> {
            Map<String, Object> user = g.users.get(String.valueOf(GatewayServer.bareMobile(call.str("mobileno"))));
            if (user == null) return fail(201, "用户不存在");
            if (user.get("lastLoginCity") == null) return ok(null);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("lastLoginCity", user.get("lastLoginCity"));
            data.put("special", user.getOrDefault("special", 0));
            return ok(data);
        });
        g.on(P + "login.saveUserLastLoginCity", call -> {
            Map<String, Object> user = g.users.get(String.valueOf(GatewayServer.bareMobile(call.str("mobileno"))));
            if (user == null) return fail(201, "用户不存在");
            String city = call.str("city");
            if (city == null || city.isEmpty()) return fail(310, "城市为空");
            user.put("lastLoginCity", city);
            return ok(true);
        });

        // Face checks of a signed-in user (new city, flagged IP) are logged with the photo taken.
        g.on(P + "login.saveFaceSecurityCertificationLog", call -> {
            String mobile = g.sessionMobile(call);
            if (mobile == null) return fail(111, "登录已失效，请重新登录");
            if (call.str("faceFileBase64") == null || call.str("faceFileBase64").isEmpty()) return fail(311, "人脸照片为空");
            Map<String, Object> log = new LinkedHashMap<>();
            log.put("loginType", call.str("loginType"));
            log.put("userId", call.str("userId"));
            log.put("city", call.str("city"));
            list(g.users.get(mobile), "faceChecks").add(log);
            return ok(true);
        });

        // IP security: true while the account's login IP is not flagged.
        g.on(P + "security.getIpSecurityStatus", call -> {
            Map<String, Object> account = ownAccount(g, call, call.str("userId"));
            if (account == null) return fail(309, "账号不存在");
            if (Boolean.TRUE.equals(account.get("ipFlagged"))) {
                return new GatewayServer.Answer(true, 0, "当前登录IP存在异常，请进行安全验证", false);
            }
            return ok(true);
        });
        g.on(P + "security.completeSecurityAuthentication", call -> {
            if (!holdsAccounts(g, call)) return null; // not in this part's state: the login part answers
            Map<String, Object> account = ownAccount(g, call, call.str("userId"));
            if (account == null) return fail(309, "账号不存在");
            account.put("ipFlagged", false);
            return ok(true);
        });

        // Nav header (the gateway body is the service result there): the employee record of a user id (its data is the
        // bare user id, seen as "value").
        g.on("ydboxserver.ydappstore.remote.call.queryEmployeeInfo", call -> {
            Object[] found = find(g, call.str("value"));
            if (found == null) return fail(404, "未查询到员工信息");
            Map<String, Object> user = cast(found[0]);
            Map<String, Object> account = cast(found[1]);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("realName", account.get("empName"));
            info.put("empCode", account.get("userId"));
            info.put("workingState", "在职");
            info.put("phoneNo", user.get("mobileno"));
            info.put("cpCode", account.get("orgCode"));
            info.put("cpName", account.get("orgName"));
            info.put("cpType", account.get("orgType"));
            info.put("jobName", account.get("jobName"));
            return ok(info);
        });
        // Feedback and report counts of a phone number: required (all), done, untreated.
        g.on("lowcode.open.custom.logic.feedback.report.total", call -> {
            Map<String, Object> user = g.users.get(String.valueOf(GatewayServer.bareMobile(call.str("phone"))));
            if (user == null) return fail(404, "用户不存在");
            Map<String, Object> counts = new LinkedHashMap<>();
            counts.put("feedback", count(list(user, "feedbacks"), "0"));
            counts.put("report", count(list(user, "feedbacks"), "1"));
            return ok(counts);
        });
        // Login count of a user id: its login records.
        g.on("appstore.appstore.application.queryLogonCount", call -> {
            Map<String, Object> account = account(g, call.str("value"));
            if (account == null) return fail(404, "账号不存在");
            return ok(String.valueOf(list(account, "logins").size()));
        });
        // The area tree of a user id (the performance page's area picker).
        g.on("lowcode.open.custom.logic.list.distribution", call -> {
            Map<String, Object> account = account(g, call.str("empCode"));
            if (account == null || account.get("area") == null) return fail(404, "未查询到区域信息");
            return ok(account.get("area"));
        });
        // The quality report of an area (placeType is its level, place its code) for a date: a file under /files/.
        g.on("ydCommanderGxt.v1.home.data.qualityEfficDownLoadUrl", call -> {
            Map<String, Object> area = null;
            for (Map<String, Object> user : g.users.values()) {
                for (Map<String, Object> account : accounts(user)) {
                    if (area == null) area = area(cast(account.get("area")), call.str("placeType"), call.str("place"));
                }
            }
            if (area == null) return fail(404, "未查询到该区域");
            String date = call.str("date");
            String report = "区域,级别,日期\n" + area.get("name") + "," + area.get("level") + "," + date + "\n";
            String path = DownloadActions.serve("quality-" + area.get("code") + "-" + date + ".csv",
                    report.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", "http://" + call.headers.get("host") + path);
            return ok(data);
        });
        g.route("/prod-api/h5api/peEvaluation/getInfoByUserId", session -> {
            Map<String, Object> account = account(g, session.getParms().get("userId"));
            if (account == null || account.get("performance") == null) return json(dtoFail("404", "未查询到绩效信息"));
            return json(dto(account.get("performance")));
        });
        GatewayServer.Route difference = session -> {
            Map<String, Object> account = account(g, session.getHeaders().get("userid"));
            if (account == null) return json(dtoFail("404", "未查询到差异信息"));
            int pass = 0;
            List<Map<String, Object>> all = list(account, "differences");
            for (Map<String, Object> d : all) if (Boolean.TRUE.equals(d.get("checkPass"))) pass++;
            Map<String, Object> counts = new LinkedHashMap<>();
            counts.put("total", String.valueOf(all.size()));
            counts.put("checkPass", String.valueOf(pass));
            counts.put("other", String.valueOf(all.size() - pass));
            return json(dto(counts));
        };
        g.route("/improvementSuggestions/gap/overview", difference);
        g.route("//improvementSuggestions/gap/overview", difference);
    }

    /** The node of the tree under root with this level and code, or null. */
    private static Map<String, Object> area(Map<String, Object> root, String level, String code) {
        if (root == null) return null;
        if (String.valueOf(root.get("code")).equals(code) && String.valueOf(root.get("level")).equals(level)) return root;
        List<Map<String, Object>> children = cast(root.get("childList"));
        if (children == null) return null;
        for (Map<String, Object> child : children) {
            Map<String, Object> found = area(child, level, code);
            if (found != null) return found;
        }
        return null;
    }

    private static Map<String, Object> count(List<Map<String, Object>> items, String type) {
        int all = 0, done = 0;
        for (Map<String, Object> item : items) {
            if (!type.equals(item.get("type"))) continue;
            all++;
            if (Boolean.TRUE.equals(item.get("done"))) done++;
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("requireNum", String.valueOf(all));
        c.put("doneNum", String.valueOf(done));
        c.put("untreatedNum", String.valueOf(all - done));
        return c;
    }

    /** A service result {success, code, msg, data} as the nav header reads it. */
    private static Map<String, Object> dto(Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", true);
        r.put("code", "200");
        r.put("msg", "成功");
        r.put("data", data);
        return r;
    }

    private static Map<String, Object> dtoFail(String code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", false);
        r.put("code", code);
        r.put("msg", msg);
        return r;
    }

    private static NanoHTTPD.Response json(Object value) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8", GSON.toJson(value));
    }
}
