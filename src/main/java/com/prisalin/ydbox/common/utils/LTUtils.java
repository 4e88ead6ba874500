/*
 * Builds the encrypted header and payload strings sent with requests, all through DESUtil's
 * URL-encoded DES helpers. Headers and general content use the key from getKey, which decrypts a
 * fixed ciphertext on each call. The push-id variants use the push client id from PushManager as
 * the key instead. The encrypt and decrypt wrappers fall back to the plain content when the result
 * is null or blank.
 */
package com.prisalin.ydbox.common.utils;

import com.alibaba.fastjson.JSONObject;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.igexin.sdk.PushManager;
import com.prisalin.ydbox.common.app.App;
import com.prisalin.ydbox.common.utils.des.DESUtil;

public class LTUtils {

    /**
     * Produces the header for requests made before login: the current time in milliseconds, the
     * given mobile number and the push client id, serialized as JSON and encrypted with getKey().
     */
    public static String getUnLoginhead(String mobile) {
        long currentTimeMillis = System.currentTimeMillis();
        String keys = getKey();
        //时间、手机号和推送 id
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tempTime", currentTimeMillis);
        jsonObject.put("mobileNo", mobile);
        jsonObject.put("pushId", PushManager.getInstance().getClientid(App.app));
        // 通过 key 基于 url 加密规则特殊处理 上述内容
        String data = DESUtil.encryptWithURLEncoder(keys, jsonObject.toJSONString());
        return data;
    }

    /**
     * 获取登陆之后的登陆口令，用于加密
     */
    public static String loginhead() {
        long currentTimeMillis = System.currentTimeMillis();
        String keys = getKey();
        //获取两个值　登陆口令和时间
        String loginToken = SpUtils.getInstance("LOGIN").getString("loginToken");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tempTime", currentTimeMillis);
        jsonObject.put("loginToken", loginToken);
        // 通过 key 基于 url 加密规则特殊处理 登陆口令和时间
        String data = DESUtil.encryptWithURLEncoder(keys, jsonObject.toJSONString());
        return data;
    }

    /**
     * 利用key加密待发送内容
     */
    public static String getContentEncrypByKey(String opData) {
        return DESUtil.encryptWithURLEncoder(getKey(), opData);
    }

    /**
     * 利用key加密为登陆密文，用于加密
     */
    public static String getEncryptResWhitherLogin(Object object) {
        // Strings are encrypted as they are; any other object is first serialized to JSON with
        // fastjson.
        String content = object instanceof String ? object.toString() : FastJsonInstrumentation.toJSONString(object);
        String encryptWithURLEncoder = DESUtil.encryptWithURLEncoder(getKey(), content);
        if (encryptWithURLEncoder == null || "".equals(encryptWithURLEncoder.trim())) {
            encryptWithURLEncoder = content;
        }
        return encryptWithURLEncoder;
    }

    /**
     * 利用推送 id 加密为未登陆密文，用于加密
     */
    public static String getEncryptResWhitherPushId(Object object) {
        String content = object instanceof String ? object.toString() : FastJsonInstrumentation.toJSONString(object);
        String encryptWithURLEncoder = DESUtil.encryptWithURLEncoder(
                PushManager.getInstance().getClientid(App.app)
                , content);
        if (encryptWithURLEncoder == null || "".equals(encryptWithURLEncoder.trim())) {
            encryptWithURLEncoder = content;
        }
        return encryptWithURLEncoder;
    }

    /**
     * 利用推送 id 解密服务端返回的加密内容
     */
    public static String getDecryptResWhitherLogin(Object object) {
        String content = object instanceof String ? object.toString() : FastJsonInstrumentation.toJSONString(object);
        // Decrypts with the push client id as the key, so it only reverses content encrypted under
        // the same id, such as output of getEncryptResWhitherPushId; the decrypted text is logged.
        String decryptResult = DESUtil.decryptWithURLDecoder(PushManager.getInstance().getClientid(App.app), content);
        if (decryptResult == null || "".equals(decryptResult.trim())) {
            decryptResult = content;
        } else {
            UtilsLog.i(decryptResult);
        }
        return decryptResult;
    }

    /**
     * Not cached: every caller triggers a fresh DES decryption of the same constant pair.
     */
    private static String getKey() {
        String key = DESUtil.decrypt("DES_KEY_PLACEHOLDER", "ENCRYPTED_KEY_PLACEHOLDER");
        return key;
    }
}
