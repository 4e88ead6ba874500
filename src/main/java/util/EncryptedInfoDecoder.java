package util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the IDaaS QR envelope {authKey, info}: info is decrypted with authKey (see AesUtils).
 */
public class EncryptedInfoDecoder {

    public String decryptInfo(String encryptedInfo, Context context) throws JSONException {
        JSONObject envelope = new JSONObject(encryptedInfo);
        String plain = AesUtils.decrypt(envelope.getString("info"), envelope.getString("authKey"));
        if (plain.isEmpty()) {
            throw new JSONException("info could not be decrypted");
        }
        return plain;
    }
}
