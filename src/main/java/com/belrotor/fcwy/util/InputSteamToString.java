/*
 * Reads an input stream to its end in 1 KB chunks, closes it, and decodes the collected bytes with
 * the platform default charset. Any exception is printed and the method returns null.
 */
package com.belrotor.fcwy.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * @ClassName: InputSteamToString 
 * @Description: 将服务器返回的二进制流按平台默认编码转化为字符串
 */
public class InputSteamToString {
	public static String getString(InputStream in) {
		try {
			// 使用ByteArrayOutputStream保存二进制流:
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}

			in.close();
			String str = bos.toString();
			bos.close();
			return str;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
