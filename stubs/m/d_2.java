// Stand-in for an obfuscated JWS class: hands on to jose4j's JsonWebSignature, with the "SM2" algorithm
// (SM3withSM2 signatures from the registered JCE providers, BouncyCastle at least) registered in jose4j.
package m;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jose4j.jwa.AlgorithmFactoryFactory;
import org.jose4j.jws.BaseSignatureAlgorithm;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.lang.InvalidKeyException;
import org.jose4j.lang.JoseException;

public class d_2 {
    static {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) Security.addProvider(new BouncyCastleProvider());
        AlgorithmFactoryFactory.getInstance().getJwsAlgorithmFactory().registerAlgorithm(new Sm2Algorithm());
    }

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

    static class Sm2Algorithm extends BaseSignatureAlgorithm {
        Sm2Algorithm() {
            super("SM2", "SM3withSM2", "EC");
        }

        @Override
        public void validatePrivateKey(PrivateKey key) throws InvalidKeyException {
            if (!"EC".equals(key.getAlgorithm())) throw new InvalidKeyException("SM2 needs an EC private key, not " + key.getAlgorithm());
        }

        @Override
        public void validatePublicKey(PublicKey key) throws InvalidKeyException {
            if (!"EC".equals(key.getAlgorithm())) throw new InvalidKeyException("SM2 needs an EC public key, not " + key.getAlgorithm());
        }
    }
}
