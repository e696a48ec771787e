/*
 * Decodes bitmaps, either every file of a directory in sorted order or one named file from the
 * app's assets.
 */
package com.belrotor.fcwy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * @ClassName: PathToBitmap
 * @Description: 从目录或assets读取图片
 */
public class PathToBitmap {

	/**
	 * 读取目录下的所有图片，顺序与 Arrays.sort(dir.listFiles()) 相同（按文件名排序）
	 */
	public static Bitmap[] getBitmapArray(String dirPath) {
		File[] files = new File(dirPath).listFiles();
		// File ordering compares path strings, so "10.jpg" sorts before "2.jpg".
		Arrays.sort(files);
		Bitmap[] bitmaps = new Bitmap[files.length];
		for (int i = 0; i < files.length; i++) {
			// An entry that cannot be decoded, such as a subdirectory, stays null, and the array
			// keeps one slot per listed entry.
			bitmaps[i] = BitmapFactory.decodeFile(files[i].getPath());
		}
		return bitmaps;
	}

	/**
	 * 读取assets中的图片，读取失败时返回null
	 */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// The stream is closed even when decoding throws.
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Undecodable data also ends as null, because decodeStream returns null for it.
			return null;
		}
	}
}
