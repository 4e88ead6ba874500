/*
 * Turns a Base32 shared secret into the current six-digit one-time code. The corrected clock time
 * becomes a step counter, the counter's eight big-endian bytes are signed with HMAC-SHA1 under the
 * decoded secret, and four bytes picked from the hash become the code.
 */
package util;

import android.content.Context;

import com.meltera.idp4zerotrustlibrary.utils.Base32String;
import com.meltera.idp4zerotrustlibrary.utils.TotpClock;

import java.nio.ByteBuffer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * RFC 6238 TOTP: HMAC-SHA1 over the Base32 secret, 6 digits, time step in seconds given to the
 * constructor (30 when 0 or less), on the corrected clock of TotpClock.
 */
public class TotpCodeGenerator {
    private static final int DIGITS = 6;
    private final TotpClock clock;
    private final int timeStepSeconds;

    public TotpCodeGenerator(Context context, int timeStepSeconds) {
        this.clock = new TotpClock(context);
        this.timeStepSeconds = timeStepSeconds > 0 ? timeStepSeconds : 30;
    }

    public String generateCode(String secret) throws Exception {
        long counter = clock.getCorrectedTimeMillis() / 1000 / timeStepSeconds;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(Base32String.decodeStandard(secret), "HmacSHA1"));
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
        // The low four bits of the last hash byte give an offset from 0 to 15, so offset + 3
        // always stays inside the 20-byte SHA-1 hash.
        int offset = hash[hash.length - 1] & 0x0f;
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        StringBuilder code = new StringBuilder(Integer.toString(binary % 1000000));
        // Pads with leading zeros, e.g. a remainder of 4521 becomes "004521".
        while (code.length() < DIGITS) {
            code.insert(0, '0');
        }
        return code.toString();
    }
}
