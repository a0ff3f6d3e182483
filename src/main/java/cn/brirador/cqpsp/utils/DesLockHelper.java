/*
 * Encrypts and decrypts strings with DES (ECB mode, PKCS5 padding) and carries the ciphertext as
 * Base64. The one-argument overloads call the two-argument ones with a built-in key. Each call
 * builds a fresh Cipher through getCipher and catches every exception, returning "" instead, so a
 * caller cannot tell a failure from blank input.
 */
package cn.brirador.cqpsp.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加解密（DES/ECB/PKCS5Padding，密钥取UTF-8前8字节，不足补0，结果为Base64）
 */
public class DesLockHelper {

	private static final String DEFAULT_KEY = "cqpsp@DJ";

	/**
	 * 用默认密钥加密
	 */
	public static String encryptString(String plain) {
		return encryptString(plain, DEFAULT_KEY);
	}

	/**
	 * 用指定密钥加密，空串返回""
	 */
	public static String encryptString(String plain, String key) {
		if (StringUtils.empty(plain)) {
			return "";
		}
		try {
			byte[] data = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
			// NO_WRAP keeps the Base64 text on a single line with no trailing newline.
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 用默认密钥解密
	 */
	public static String decryptString(String cipher) {
		return decryptString(cipher, DEFAULT_KEY);
	}

	/**
	 * 用指定密钥解密，不能解密时返回""
	 */
	public static String decryptString(String cipher, String key) {
		if (StringUtils.empty(cipher)) {
			return "";
		}
		try {
			// DEFAULT decoding also accepts input that contains line breaks.
			byte[] data = getCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipher, Base64.DEFAULT));
			return new String(data, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	private static Cipher getCipher(int mode, String key) throws Exception {
		// DES needs exactly 8 key bytes, so Arrays.copyOf cuts longer UTF-8 keys to 8 bytes and
		// pads shorter ones with zero bytes; a 3-byte key becomes those 3 bytes plus 5 zeros.
		byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "DES"));
		return cipher;
	}
}
