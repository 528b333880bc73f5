package com.ralbetor.ttp.core;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 요청 파라미터와 저장값 암호화: AES, 키는 키 문자열의 SHA-256 앞 16바이트, 결과는 URL-safe Base64
 */
public class CryptoUtil {
	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	public static String encrypt(String key, String text) {
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")), FLAGS);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String decrypt(String key, String text) throws Exception {
		if (text == null || text.equals("")) return "";
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, FLAGS)), "UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), 16);
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(k, "AES"));
		return c;
	}
}
