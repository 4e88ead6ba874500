// Stand-in for an obfuscated JWS class: hands on to jose4j's JsonWebSignature.
package m;

import java.security.Key;

import org.jose4j.jws.JsonWebSignature;
import org.jose4j.lang.JoseException;

public class d_2 {
    private final JsonWebSignature jws = new JsonWebSignature();

    /** Algorithm header. */
    public void b(String algorithm) {
        jws.setAlgorithmHeaderValue(algorithm);
    }

    /** Payload. */
    public void g(String payload) {
        jws.setPayload(payload);
    }

    /** Signing key. */
    public void a(Key key) {
        jws.setKey(key);
    }

    /** Key id header. */
    public void e(String keyId) {
        jws.setKeyIdHeaderValue(keyId);
    }

    /** Signs and gives the compact serialization. */
    public String m() throws JoseException {
        return jws.getCompactSerialization();
    }
}
