package com.meltera.oidc;

import java.security.PrivateKey;
import java.security.PublicKey;

import org.jose4j.jws.BaseSignatureAlgorithm;
import org.jose4j.lang.InvalidKeyException;

/**
 * The "SM2" JWS algorithm, which jose4j lacks: SM3withSM2 signatures on EC keys from the registered
 * JCE providers (BouncyCastle at least).
 */
class Sm2Algorithm extends BaseSignatureAlgorithm {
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
