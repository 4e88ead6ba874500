/*
 * Signs ID tokens with an SM2 private key. When the class loads, it adds the security providers
 * and registers Sm2Algorithm with jose4j's JWS factory. One constructor takes a complete claims
 * object used as given; the other takes a map merged into the default claims. algorithm and keyId
 * are fluent setters, called before generate.
 */
package com.meltera.oidc;

import cn.topca.sp.jce.TopCAProvider;

import java.security.PrivateKey;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jose4j.jwa.AlgorithmFactoryFactory;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.JwtClaims;
import org.jose4j.lang.JoseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SM2IdTokenGenerator extends AbstractIdTokenGenerator {

	static {
		Security.addProvider(new TopCAProvider());
		Security.addProvider(new BouncyCastleProvider());
		// Registration lets jose4j resolve the "SM2" algorithm header when signing.
		AlgorithmFactoryFactory.getInstance().getJwsAlgorithmFactory().registerAlgorithm(new Sm2Algorithm());
	}

	public static final String DEFAULT_ALGORITHM = "SM2";

	private static final Logger LOG = LoggerFactory.getLogger(SM2IdTokenGenerator.class);
	protected PrivateKey privateKey;
	protected String algorithm = DEFAULT_ALGORITHM;
	protected Map<String, Object> map = new HashMap<>();
	protected String keyId;
	protected JwtClaims claims;

	/**
	 * map keeps its empty default and the claims are used as given, so no default claims are
	 * added.
	 */
	public SM2IdTokenGenerator(PrivateKey privateKey, JwtClaims claims) {
		this.privateKey = privateKey;
		this.claims = claims;
	}

	/**
	 * claims stays null, so getJwtClaims builds the defaults and then adds these map entries;
	 * setClaimsMap tolerates a null map.
	 */
	public SM2IdTokenGenerator(PrivateKey privateKey, Map<String, Object> map) {
		this.privateKey = privateKey;
		this.map = map;
	}

	/**
	 * 设置签名算法
	 * 
	 * @param algorithm JWT算法
	 * @return SM2链式编程
	 */
	public SM2IdTokenGenerator algorithm(String algorithm) {
		this.algorithm = algorithm;
		return this;
	}

	/**
	 * 获取ID Token
	 * 
	 * @return ID Token
	 * @throws JoseException jose异常
	 */
	public String generate() throws JoseException {
		// The key id is resolved before the claims, because Java evaluates arguments left to
		// right.
		JsonWebSignature jws = getJsonWebSignature(getRealKeyId(), getJwtClaims(this.claims));
		return getIdToken(jws);
	}

	/**
	 * 获取keyId,未设置时使用随机UUID
	 * 
	 * @return keyId
	 */
	public String getRealKeyId() {
		// A generated id is stored in keyId, so later generate calls on this instance reuse the
		// same random id.
		if (keyId == null || keyId.length() <= 0) {
			keyId = UUID.randomUUID().toString();
			LOG.debug("Use random keyId: {}", keyId);
		}
		return keyId;
	}

	/**
	 * 默认keyId是UUID,可以在这里覆盖
	 * 
	 * @param keyId keyId
	 * @return SM2链式编程
	 */
	public SM2IdTokenGenerator keyId(String keyId) {
		this.keyId = keyId;
		return this;
	}


	@Override
	public void setClaimsMap(JwtClaims claims) {
		if (map != null) {
			for (String key : map.keySet()) {
				claims.setClaim(key, map.get(key));
			}
		}
	}

	@Override
	public void setJsonWebSignaturePrivateKey(JsonWebSignature jws) {
		jws.setKey(privateKey);
	}

	@Override
	public String algorithm() {
		return this.algorithm;
	}
}
