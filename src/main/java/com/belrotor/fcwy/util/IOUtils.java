/*
 * Reads and overwrites whole text files as UTF-8. Each stream is closed in a finally block, so it
 * is released even when reading or writing throws.
 */
package com.belrotor.fcwy.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @ClassName: IOUtils
 * @Description: 文本文件读写（UTF-8）
 */
public class IOUtils {

	/**
	 * 读取整个文件内容
	 */
	public static String readString(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Bytes are collected in 1024-byte chunks and decoded only at the end, so a multi-byte
			// character split across chunks is still decoded correctly.
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return bos.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * 用文本覆盖写入文件
	 */
	public static void writeSDFile(File file, String content) throws IOException {
		// FileOutputStream truncates an existing file, and the parent directory must already
		// exist.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
