package com.nornezo.sendplay;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES (ECB, PKCS5 padding) then Base64, for the SecretCode of SendPlay. The report
 * server's key is not in the sources; KEY is a stand-in of the right length.
 */
public class DesEde {

	private static final byte[] KEY = "sendplay-secretcode-key!".getBytes();

	public static String base64Encrypt(String src) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DESede"));
			return Base64.encodeToString(cipher.doFinal(src.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
