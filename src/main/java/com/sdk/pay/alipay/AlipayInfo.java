/*
 * Keeps the four strings read from the key asset.
 */
package com.sdk.pay.alipay;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The key asset's four entries, each an encrypted string.
 */
public class AlipayInfo {
	private String partner;
	private String seller;
	private String rsaPublic;
	private String rsaPrivate;

	/**
	 * Reads four length-prefixed modified UTF-8 strings, as DataOutputStream.writeUTF writes them,
	 * in the order partner, seller, rsaPublic, rsaPrivate. A shorter stream throws EOFException.
	 */
	public void load(DataInputStream in) throws IOException {
		partner = in.readUTF();
		seller = in.readUTF();
		rsaPublic = in.readUTF();
		rsaPrivate = in.readUTF();
	}

	public String getPartner() {
		return partner;
	}

	public String getSeller() {
		return seller;
	}

	public String getRsaPublic() {
		return rsaPublic;
	}

	public String getRsaPrivate() {
		return rsaPrivate;
	}
}
