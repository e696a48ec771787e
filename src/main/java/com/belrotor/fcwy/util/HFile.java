/*
 * Creates parent directories, deletes directory trees, adds up file sizes and formats byte counts.
 * The tree walks rely on File.listFiles returning null for a plain file, which is where the
 * recursion stops.
 */
package com.belrotor.fcwy.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * @ClassName: HFile
 * @Description: 文件和目录操作
 */
public class HFile {

	public HFile() {
	}

	/**
	 * 创建文件所在的目录（写文件之前调用）
	 * 
	 * @param filePath 文件路径
	 * @return 目录已存在或创建成功
	 */
	public static boolean createDipPath(String filePath) {
		File parent = new File(filePath).getParentFile();
		// A bare file name has no parent, and an existing directory needs nothing, so both count
		// as success.
		if (parent == null || parent.exists()) {
			return true;
		}
		return parent.mkdirs();
	}

	/**
	 * 删除目录及其中的所有文件
	 * 
	 * @param dirPath 目录路径
	 * @return 是否全部删除成功
	 */
	public boolean deleteDirectory(String dirPath) {
		return delete(new File(dirPath));
	}

	private boolean delete(File file) {
		boolean success = true;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Using &= keeps deleting after a failure but still reports false. Children are
				// removed before their parent, because File.delete removes only empty directories.
				success &= delete(child);
			}
		}
		if (file.exists()) {
			success &= file.delete();
		}
		return success;
	}

	/**
	 * 文件或目录（含子目录）的总字节数
	 */
	public static long getFileSize(File file) throws Exception {
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		} else {
			// An empty directory gives an empty array, not null, so it adds 0; a plain file adds
			// its length.
			size = file.length();
		}
		return size;
	}

	/**
	 * 字节数转换为便于阅读的大小，如 "1.25MB"
	 */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Each threshold divides by the next power of 1024. For example, 1310720 bytes is not
		// below 1048576, so it is shown as 1310720 / 1048576 = "1.25MB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		} else {
			return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
		}
	}
}
