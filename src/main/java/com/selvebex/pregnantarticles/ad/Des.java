package com.selvebex.pregnantarticles.ad;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) for the encrypted user id the ad requests send in their cookie.
 */
public class Des {

	/**
	 * Encrypts the UTF-8 bytes of data with the first 8 bytes of key; the result is lowercase hex.
	 */
	public String encrypt(String data, String key) throws Exception {
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec uses only the first 8 bytes of the key and throws InvalidKeyException when
		// fewer than 8 are given.
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
		byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
		StringBuilder builder = new StringBuilder();
		for (byte b : encrypted) {
			// Masking to 0..255 gives exactly two hex digits per byte, so -1 becomes "ff".
			builder.append(String.format("%02x", b & 0xff));
		}
		return builder.toString();
	}
}
