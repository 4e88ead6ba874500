package com.meltera.oidc;

import m.d_2;

import n.a_2;
import n.b_2;

import org.jose4j.lang.JoseException;

public abstract class AbstractIdTokenGenerator {

	public static final String DEFAULT_AUDIENCE = "https://idp.example";
	public static final String DEFAULT_SUBJECT = "IDS_Subject";
	/**
	 * 600 seconds, or 10 minutes.
	 */
	public static final long DEFAULT_TOKEN_SECONDS = (long) 10 * 60;

	public abstract void setJsonWebSignaturePrivateKey(d_2 jws) throws JoseException;

	public abstract void setClaimsMap(a_2 claims);

	public abstract String algorithm();

	public String getIdToken(d_2 jws) throws JoseException {
		return jws.m();
	}

	public String getAudience() {
		return DEFAULT_AUDIENCE;
	}

	public long getIdTokenSeconds() {
		return (long) DEFAULT_TOKEN_SECONDS;
	}

	public String getSubject() {
		return DEFAULT_SUBJECT;
	}

	/**
	 * The payload is set before the private key and key id are applied.
	 */
	public d_2 getJsonWebSignature(String keyId, a_2 claims) throws JoseException {
		d_2 jws = createJsonWebSignature();
		setJsonWebSignaturePayload(claims, jws);
		setJsonWebSignaturePrivateKey(jws);
		jws.e(keyId);
		return jws;
	}

	public void setJsonWebSignaturePayload(a_2 claims, d_2 jws) {
		jws.g(claims.e());
	}

	public void setSubject(a_2 claims) {
		claims.e(getSubject());
	}

	public void setAudience(a_2 claims) {
		claims.c(getAudience());
	}

	public void setMoreClaims(a_2 claims) {

	}

	public void setIdTokenExpirationTime(a_2 claims) {
		b_2 expirationTime = b_2.c();
		expirationTime.a(getIdTokenSeconds());
		claims.a(expirationTime);
	}

	public d_2 createJsonWebSignature() {
		d_2 jws = new d_2();
		jws.b(algorithm());
		return jws;
	}

	public a_2 getJwtClaims(a_2 claims) {
		a_2 jwtClaims;
		// Supplied claims are used as-is, and none of the defaults below are added.
		if (claims != null) {
			jwtClaims = claims;
		} else {
			// Builds default claims in a fixed order. Subclass extras and the claims map are added
			// last.
			jwtClaims = new a_2();
			setIdTokenExpirationTime(jwtClaims);
			setAudience(jwtClaims);
			setSubject(jwtClaims);
			jwtClaims.c();
			jwtClaims.d();
			jwtClaims.b(1.0F);
			// Runs before setClaimsMap, so map entries are applied after any extra claims.
			setMoreClaims(jwtClaims);
			setClaimsMap(jwtClaims);
		}
		return jwtClaims;
	}
}
