/*
 * Part of the gateway stand-in (see GatewayServer): the actions and routes of register, real-name verification and the
 * face service, which can't be had. Register: SMS codes it issues, register tokens for checked codes. Real-name: the
 * identity "recognised" on an uploaded photo is the one on file for that registrant (enrol), else one derived from the
 * first photo's bytes and then kept; a blank (uniform) photo is not recognised. The police check passes the name on
 * file only. The face service (/veriface/): liveness and compare pass a non-blank uploaded image.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;

import static standin.GatewayServer.bareMobile;
import static standin.GatewayServer.fail;
import static standin.GatewayServer.ok;

public final class RegisterActions {
    /** The state of one gateway's register part. */
    private static final Map<GatewayServer, RegisterActions> STATES = new ConcurrentHashMap<>();

    private final GatewayServer gateway;
    private final Random random = new Random();
    /** Mobile -> the SMS code last issued, and when. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Long> sentAt = new ConcurrentHashMap<>();
    /** Register token -> mobile. */
    private final Map<String, String> registerTokens = new ConcurrentHashMap<>();
    /** Mobile -> identity {name, cardNo, expirationDate, issueOrg}. */
    private final Map<String, Map<String, String>> identities = new ConcurrentHashMap<>();
    /** Mobile -> selfie JPEG; mobiles whose police check passed. */
    private final Map<String, byte[]> portraits = new ConcurrentHashMap<>();
    private final Map<String, Boolean> verified = new ConcurrentHashMap<>();

    private RegisterActions(GatewayServer gateway) {
        this.gateway = gateway;
    }

    static void register(GatewayServer gateway) {
        RegisterActions s = new RegisterActions(gateway);
        STATES.put(gateway, s);
        gateway.on("ydtb.ydtb.register.sendVerificationCodeV2", s::sendCode);
        gateway.on("ydtb.ydtb.register.chkVerificationCode", s::checkCode);
        gateway.on("ydtb.ydtb.register.identityRecogniseV3", s::recognise);
        gateway.on("ydtb.ydtb.register.policeVerificationV2", s::police);
        gateway.on("ydtb.ydtb.resource.getSlefPortrait", s::portrait);
        gateway.on("ydtb.ydtb.register.registerSuccessV3", s::registered);
        gateway.on("ydtb.ydtb.register.getMagicBoxId", s::magicBoxId);
        gateway.on("ydtb.ydtb.register.regUniformName", s::uniformName);
        gateway.route("/veriface/", s::face);
    }

    /** The SMS code last sent to mobile through the gateway, as the phone would show it; null if none. */
    public static String smsCode(GatewayServer gateway, String mobile) {
        return STATES.get(gateway).codes.get(bareMobile(mobile));
    }

    /** Puts on file the ID card the owner of mobile holds: what recognition of their photos reads. */
    public static void enrol(GatewayServer gateway, String mobile, String name, String cardNo) {
        Map<String, String> id = new HashMap<>();
        id.put("name", name);
        id.put("cardNo", cardNo);
        id.put("expirationDate", "2020.01.01-2040.01.01");
        id.put("issueOrg", "东城分局");
        STATES.get(gateway).identities.put(bareMobile(mobile), id);
    }

    /** The number being registered (register token), or, for a signed-in user verifying later, the session's. */
    private String registrant(GatewayServer.Call call) {
        String mobile = registerTokens.get(String.valueOf(call.str("token")));
        return mobile != null ? mobile : gateway.sessionMobile(call);
    }

    private GatewayServer.Answer sendCode(GatewayServer.Call call) {
        String mobile = bareMobile(call.str("mobileNo"));
        if (mobile == null || !mobile.matches("\\d{11}")) return fail(230, "手机号码不正确");
        if (gateway.users.containsKey(mobile)) return fail(232, "该手机号已注册，请直接登录");
        Long last = sentAt.get(mobile);
        if (last != null && System.currentTimeMillis() - last < 10_000) return fail(231, "发送过于频繁");
        codes.put(mobile, String.format("%06d", random.nextInt(1_000_000)));
        sentAt.put(mobile, System.currentTimeMillis());
        return ok(null);
    }

    private GatewayServer.Answer checkCode(GatewayServer.Call call) {
        String mobile = bareMobile(call.str("mobile"));
        String code = mobile == null ? null : codes.get(mobile);
        if (code == null || !code.equals(call.str("verification"))) return fail(233, "验证码错误，请重新输入");
        codes.remove(mobile);
        String token = UUID.randomUUID().toString().replace("-", "");
        registerTokens.put(token, mobile);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        return ok(data);
    }

    /** type 3: selfie -> {name, cardNo}; type 1: card front -> {name, cardId}; type 2: card back -> {expirationDate, issueOrg}. */
    private GatewayServer.Answer recognise(GatewayServer.Call call) {
        String mobile = registrant(call);
        if (mobile == null) return fail(111, "注册已失效，请重新注册");
        byte[] image = decodeBase64(call.str("content"));
        if (image == null || isBlank(image)) return fail(240, "3".equals(call.str("type")) ? "未检测到人脸，请重新拍摄" : "未识别到证件，请重新拍摄");
        Map<String, String> id = identities.computeIfAbsent(mobile, m -> derivedIdentity(image));
        Map<String, Object> data = new LinkedHashMap<>();
        switch (String.valueOf(call.str("type"))) {
            case "3":
                portraits.put(mobile, image);
                data.put("name", id.get("name"));
                data.put("cardNo", id.get("cardNo"));
                return ok(data);
            case "1":
                data.put("name", id.get("name"));
                data.put("cardId", id.get("cardNo"));
                return ok(data);
            case "2":
                data.put("expirationDate", id.get("expirationDate"));
                data.put("issueOrg", id.get("issueOrg"));
                return ok(data);
            default:
                return fail(241, "未知的识别类型");
        }
    }

    private GatewayServer.Answer police(GatewayServer.Call call) {
        String mobile = registrant(call);
        if (mobile == null) return fail(111, "注册已失效，请重新注册");
        Map<String, String> id = identities.get(mobile);
        if (id == null) return fail(250, "请先识别身份证");
        if (!id.get("name").equals(call.str("realName"))) return fail(251, "姓名与身份证号码不一致");
        verified.put(mobile, true);
        return ok(null);
    }

    private GatewayServer.Answer portrait(GatewayServer.Call call) {
        String mobile = bareMobile(call.str("mobileno"));
        if (mobile == null || !portraits.containsKey(mobile)) return fail(260, "未找到自拍照");
        return ok(portraitUrl(gateway, mobile));
    }

    /** Where the face service serves the selfie of mobile's registration (portrait/<mobile>.jpg). */
    static String portraitUrl(GatewayServer gateway, String mobile) {
        return "http://127.0.0.1:" + gateway.getListeningPort() + "/veriface/portrait/" + mobile + ".jpg";
    }

    private GatewayServer.Answer registered(GatewayServer.Call call) {
        String mobile = bareMobile(call.str("mobileno"));
        if (mobile == null || !verified.containsKey(mobile)) return fail(270, "实名认证未完成");
        Map<String, String> id = identities.get(mobile);
        Map<String, Object> user = gateway.users.containsKey(mobile) ? gateway.users.get(mobile) : gateway.addUser(mobile, id.get("name"));
        user.put("cardNo", id.get("cardNo"));
        return ok(null).withToken(gateway.openSession(mobile));
    }

    /** The account ID set before for a card number, or null. */
    private GatewayServer.Answer magicBoxId(GatewayServer.Call call) {
        if (registrant(call) == null) return fail(111, "注册已失效，请重新注册");
        String cardNo = call.str("cardno");
        for (Map<String, Object> user : gateway.users.values()) {
            if (cardNo != null && cardNo.equals(user.get("cardNo")) && user.get("uniformName") != null) return ok(user.get("uniformName"));
        }
        return ok(null);
    }

    private GatewayServer.Answer uniformName(GatewayServer.Call call) {
        String mobile = registrant(call);
        if (mobile == null || !mobile.equals(bareMobile(call.str("mobileno")))) return fail(111, "注册已失效，请重新注册");
        String name = call.str("uniformName");
        for (Map<String, Object> user : gateway.users.values()) {
            if (name != null && name.equals(user.get("uniformName")) && !mobile.equals(user.get("mobileno"))) return fail(280, "该账号ID已被占用");
        }
        Map<String, String> id = identities.get(mobile);
        Map<String, Object> user = gateway.users.containsKey(mobile) ? gateway.users.get(mobile)
                : gateway.addUser(mobile, id == null ? "" : id.get("name"));
        user.put("uniformName", name);
        return ok(null);
    }

    /** The face service: living and compare pass non-blank images; portrait/<mobile>.jpg serves a stored selfie. */
    private NanoHTTPD.Response face(NanoHTTPD.IHTTPSession session) throws Exception {
        String uri = session.getUri();
        if (uri.startsWith("/veriface/portrait/")) {
            byte[] jpeg = portraits.get(uri.substring("/veriface/portrait/".length()).replace(".jpg", ""));
            return jpeg == null ? NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "no portrait")
                    : NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "image/jpeg", new ByteArrayInputStream(jpeg), jpeg.length);
        }
        Map<String, String> files = new HashMap<>();
        session.parseBody(files);
        boolean pass;
        if (uri.startsWith("/veriface/living")) {
            pass = nonBlank(files.get("image"));
        } else if (uri.startsWith("/veriface/compare")) {
            String picUrl = session.getParms().get("picUrl");
            byte[] reference = null;
            if (picUrl != null && picUrl.contains("/veriface/portrait/")) {
                reference = portraits.get(picUrl.substring(picUrl.indexOf("/veriface/portrait/") + 19).replace(".jpg", ""));
            }
            pass = picUrl != null ? reference != null && !isBlank(reference) && nonBlank(files.get("image"))
                    : nonBlank(files.get("image1")) && nonBlank(files.get("image2"));
        } else {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "not found: " + uri);
        }
        String body = "{\"code\":0,\"result\":" + pass + ",\"msg\":\"" + (pass ? "通过" : "未通过") + "\"}";
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8", body);
    }

    private static boolean nonBlank(String tempFile) throws Exception {
        return tempFile != null && !isBlank(Files.readAllBytes(Paths.get(tempFile)));
    }

    private static byte[] decodeBase64(String content) {
        if (content == null) return null;
        try {
            return Base64.getMimeDecoder().decode(content.substring(content.indexOf(',') + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** An image that does not decode, or whose pixels all have about the same brightness. */
    static boolean isBlank(byte[] image) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
            if (img == null) return true;
            int min = 255, max = 0;
            for (int y = 0; y < img.getHeight(); y += 2) {
                for (int x = 0; x < img.getWidth(); x += 2) {
                    int rgb = img.getRGB(x, y);
                    int luma = (((rgb >> 16) & 0xff) * 77 + ((rgb >> 8) & 0xff) * 150 + (rgb & 0xff) * 29) >> 8;
                    min = Math.min(min, luma);
                    max = Math.max(max, luma);
                }
            }
            return max - min < 24;
        } catch (Exception e) {
            return true;
        }
    }

    /** An identity read from a photo of no one on file: a name and a valid 18-digit number from the photo's digest. */
    private static Map<String, String> derivedIdentity(byte[] image) {
        byte[] d;
        try {
            d = MessageDigest.getInstance("SHA-256").digest(image);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StringBuilder no = new StringBuilder("110101");
        no.append(1960 + (d[0] & 0xff) % 40).append(String.format("%02d%02d", 1 + (d[1] & 0xff) % 12, 1 + (d[2] & 0xff) % 28));
        for (int i = 3; no.length() < 17; i++) no.append((d[i] & 0xff) % 10);
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (no.charAt(i) - '0') * weights[i];
        no.append("10X98765432".charAt(sum % 11));
        String[] family = {"王", "李", "张", "刘", "陈", "杨", "赵", "黄"};
        String[] given = {"伟", "芳", "娜", "敏", "静", "磊", "洋", "军"};
        Map<String, String> id = new HashMap<>();
        id.put("name", family[(d[10] & 0xff) % 8] + given[(d[11] & 0xff) % 8] + given[(d[12] & 0xff) % 8]);
        id.put("cardNo", no.toString());
        id.put("expirationDate", "2020.01.01-2040.01.01");
        id.put("issueOrg", "东城分局");
        return id;
    }
}
