/*
 * Checks an RSA signature against a base64 X.509 public key and turns every failure into false.
 */
package com.paysdk.security.sign.verify;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {

	/** Whether signature (base64) is a SHA1withRSA signature of content by the base64 X.509 key. */
	public static boolean verify(String content, String signature, String publicKey) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(content.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException | java.io.IOException e) {
			// Malformed base64 or a bad key also ends up here, so false does not separate a wrong
			// signature from bad input.
			return false;
		}
	}
}
