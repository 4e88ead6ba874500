// Stand-in for an obfuscated JWT claims class: hands on to jose4j's JwtClaims.
package n;

import org.jose4j.jwt.JwtClaims;

public class a_2 {
    private final JwtClaims claims = new JwtClaims();

    /** The claims as JSON. */
    public String e() {
        return claims.toJson();
    }

    /** Subject. */
    public void e(String subject) {
        claims.setSubject(subject);
    }

    /** Audience. */
    public void c(String audience) {
        claims.setAudience(audience);
    }

    /** Expiration time. */
    public void a(b_2 expiration) {
        claims.setExpirationTime(expiration.date);
    }

    /** A random JWT id. */
    public void c() {
        claims.setGeneratedJwtId();
    }

    /** Issued at now. */
    public void d() {
        claims.setIssuedAtToNow();
    }

    /** Not before, minutes in the past. */
    public void b(float minutes) {
        claims.setNotBeforeMinutesInThePast(minutes);
    }

    /** Any other claim. */
    public void a(String name, Object value) {
        claims.setClaim(name, value);
    }
}
