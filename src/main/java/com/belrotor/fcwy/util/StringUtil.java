/*
 * Scrambles text reversibly. Its UTF-8 bytes are XORed with a repeating four-byte key and then
 * Base64-encoded without line breaks. Decryption undoes both steps in reverse order, since XOR
 * with the same key restores the bytes.
 */
package com.belrotor.fcwy.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * @ClassName: StringUtil
 * @Description: 字符串的可逆加密（保存在SD卡上的设备号用）
 */
public class StringUtil {

	private static final byte[] KEY = { 'f', 'c', 'w', 'y' };

	/**
	 * 加密：按密钥逐字节异或后Base64编码
	 */
	public static String encryptionKey(String plain) {
		try {
			byte[] bytes = xor(plain.getBytes("UTF-8"));
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 解密：encryptionKey 的逆运算
	 */
	public static String decryptionKey(String cipher) {
		try {
			// trim drops surrounding whitespace, such as a trailing newline from a file, before
			// decoding.
			byte[] bytes = xor(Base64.decode(cipher.trim(), Base64.NO_WRAP));
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Works in place and returns the same array; byte i uses KEY[i % 4], so byte 5 uses KEY[1].
	 */
	private static byte[] xor(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (bytes[i] ^ KEY[i % KEY.length]);
		}
		return bytes;
	}
}
