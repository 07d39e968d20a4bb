/*
 * Stand-in for the app store's crypt library, which no registry serves: a small working
 * replacement with the one call the SDK makes, real 3DES (DESede) and Base64 from the JDK.
 */
package com.zte.appstore.common.tool.crypt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptUtil {

	/** Encrypts data with DESede/ECB/PKCS5Padding under a 24-byte key made from key's bytes (cut or zero-padded), then Base64. */
	public static String encryptBy3DesAndBase64(String data, String key) {
		try {
			byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24);
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
			return Base64.getEncoder().encodeToString(
					cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
