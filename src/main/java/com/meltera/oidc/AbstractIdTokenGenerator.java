/*
 * Builds signed JWTs with jose4j. getJwtClaims either uses the caller's claims as they are or
 * builds a default set. getJsonWebSignature then sets the algorithm header, the claims JSON
 * payload, the key and the kid. Subclasses supply the key, the algorithm name and map claims, and
 * may override the audience, subject, lifetime and setMoreClaims hooks.
 */
package com.meltera.oidc;

import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.JwtClaims;
import org.jose4j.jwt.NumericDate;
import org.jose4j.lang.JoseException;

public abstract class AbstractIdTokenGenerator {

	public static final String DEFAULT_AUDIENCE = "https://idp.example";
	public static final String DEFAULT_SUBJECT = "IDS_Subject";
	/**
	 * Ten minutes, counted in seconds.
	 */
	public static final long DEFAULT_TOKEN_SECONDS = 10L * 60;

	public abstract void setJsonWebSignaturePrivateKey(JsonWebSignature jws) throws JoseException;

	public abstract void setClaimsMap(JwtClaims claims);

	public abstract String algorithm();

	public String getIdToken(JsonWebSignature jws) throws JoseException {
		// jose4j signs here, using the key and algorithm set by getJsonWebSignature.
		return jws.getCompactSerialization();
	}

	public String getAudience() {
		return DEFAULT_AUDIENCE;
	}

	public long getIdTokenSeconds() {
		return DEFAULT_TOKEN_SECONDS;
	}

	public String getSubject() {
		return DEFAULT_SUBJECT;
	}

	public JsonWebSignature getJsonWebSignature(String keyId, JwtClaims claims) throws JoseException {
		JsonWebSignature jws = createJsonWebSignature();
		// The payload is the claims JSON at this moment, so later changes to the claims object are
		// not reflected.
		setJsonWebSignaturePayload(claims, jws);
		setJsonWebSignaturePrivateKey(jws);
		jws.setKeyIdHeaderValue(keyId);
		return jws;
	}

	public void setJsonWebSignaturePayload(JwtClaims claims, JsonWebSignature jws) {
		jws.setPayload(claims.toJson());
	}

	public void setSubject(JwtClaims claims) {
		claims.setSubject(getSubject());
	}

	public void setAudience(JwtClaims claims) {
		claims.setAudience(getAudience());
	}

	public void setMoreClaims(JwtClaims claims) {

	}

	public void setIdTokenExpirationTime(JwtClaims claims) {
		NumericDate expirationTime = NumericDate.now();
		expirationTime.addSeconds(getIdTokenSeconds());
		claims.setExpirationTime(expirationTime);
	}

	public JsonWebSignature createJsonWebSignature() {
		JsonWebSignature jws = new JsonWebSignature();
		jws.setAlgorithmHeaderValue(algorithm());
		return jws;
	}

	public JwtClaims getJwtClaims(JwtClaims claims) {
		JwtClaims jwtClaims;
		// Caller-supplied claims are returned untouched: no expiry, audience, subject or map
		// claims are added.
		if (claims != null) {
			jwtClaims = claims;
		} else {
			jwtClaims = new JwtClaims();
			setIdTokenExpirationTime(jwtClaims);
			setAudience(jwtClaims);
			setSubject(jwtClaims);
			jwtClaims.setGeneratedJwtId();
			jwtClaims.setIssuedAtToNow();
			// Sets not-before to one minute ago, so a verifier whose clock runs up to a minute
			// behind still accepts the token.
			jwtClaims.setNotBeforeMinutesInThePast(1.0F);
			setMoreClaims(jwtClaims);
			// Map claims are applied last, so a map entry such as "sub" or "aud" overwrites the
			// default set above.
			setClaimsMap(jwtClaims);
		}
		return jwtClaims;
	}
}
