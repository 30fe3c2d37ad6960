package com.paysdk.security.sign;

/**
 * The cashier's public key, base64 X.509, that its answers are verified with.
 */
public class KeyProvider {

	private static final String PUBLIC_KEY =
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQcjSuWtSp24kx191jhHQBf4yqVtWRY4Fd78ZkSnZsRmPvjFu21TFJEE98q4wapBXrkVryxdItg3GfGKptN/0agm4AjfNoUEPCxektHgEuknOb+phnkB66QKaGjX473SJnMwxWOau4kUM83j9HbEd8f8OrKWQXsIPK7JCPkK5ZIQIDAQAB";

	public static String getPublicKey() {
		return PUBLIC_KEY;
	}
}
