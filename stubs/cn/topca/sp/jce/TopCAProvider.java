// Stand-in for the TopCA JCE provider: offers SM3withSM2 signatures and the SM3 digest, handing on to
// BouncyCastle's implementations.
package cn.topca.sp.jce;

import java.security.Provider;

public class TopCAProvider extends Provider {
    public TopCAProvider() {
        super("TopCA", "1.0", "SM2/SM3 over BouncyCastle");
        put("Signature.SM3withSM2", "org.bouncycastle.jcajce.provider.asymmetric.ec.GMSignatureSpi$sm3WithSM2");
        put("Alg.Alias.Signature.SM2", "SM3withSM2");
        put("MessageDigest.SM3", "org.bouncycastle.jcajce.provider.digest.SM3$Digest");
    }
}
