/*
 * Converts, transforms, loads and saves bitmaps for camera, gallery and sharing screens. The
 * loaders first read only the image bounds (inJustDecodeBounds), then pick an inSampleSize, so
 * large pictures are decoded at reduced size. getBitmap fills a file cache through
 * ImageLoaderUtil.download before decoding. Saving goes through saveBitmap(Bitmap, String,
 * String), which creates the parent directory with HFile.createDipPath and logs failures with
 * HLog.
 */
package com.belrotor.fcwy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * @ClassName: HImage
 * @Description: 图片的读取、转换、处理和保存
 */
public class HImage {

	/**
	 * Bitmap 转为 Drawable
	 */
	@SuppressWarnings("deprecation")
	public static Drawable bitmapToDrawableByBD(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Bitmap 转为 Drawable，同 bitmapToDrawableByBD
	 */
	public static Drawable convertBitmap2Drawable(Bitmap bitmap) {
		return bitmapToDrawableByBD(bitmap);
	}

	/**
	 * Bitmap 压缩为PNG字节（微信分享缩略图）
	 * 
	 * @param needRecycle 转换后是否回收 bitmap
	 */
	public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect. The bytes are already in
		// output when the bitmap is recycled, so recycling is safe here, but the caller must not
		// use the bitmap afterwards when needRecycle is true.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bitmap.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * Bitmap 压缩为字节，不回收 bitmap
	 */
	public static byte[] getBitMapByte(Bitmap bitmap) {
		return bmpToByteArray(bitmap, false);
	}

	/**
	 * 相机拍摄的横向照片转为竖向：后置摄像头顺时针旋转90度，前置摄像头逆时针旋转90度并左右镜像
	 * （与预览画面一致）；竖向图片原样返回
	 */
	public static Bitmap changeRoate(Bitmap bitmap, boolean isFrontCamera) {
		// A portrait or square image comes back as the same object, and a landscape one as a new
		// bitmap, so the caller cannot count on getting a copy.
		if (bitmap.getWidth() <= bitmap.getHeight()) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		if (isFrontCamera) {
			// Post operations apply after the earlier ones: the image is rotated -90 degrees first
			// and then mirrored horizontally.
			matrix.postRotate(-90);
			matrix.postScale(-1, 1);
		} else {
			matrix.postRotate(90);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 缩放到指定宽高（如屏幕大小）
	 */
	public static Bitmap resizeBitmap(int width, int height, Bitmap bitmap) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 把试戴图片画到照片上，生成新图片（大小同照片）
	 * 
	 * @param background 照片
	 * @param overlay 试戴图片，为null时只有照片
	 */
	public static Bitmap potoCameraMix(Bitmap background, Bitmap overlay, int bgLeft, int bgTop,
			int overlayLeft, int overlayTop) {
		// The result always has the background's size. Anything drawn beyond its edges at the
		// given offsets is clipped.
		Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(background, bgLeft, bgTop, null);
		if (overlay != null) {
			canvas.drawBitmap(overlay, overlayLeft, overlayTop, null);
		}
		return result;
	}

	/**
	 * 读取网络图片：有缓存文件时读取缓存，否则下载到缓存文件后读取（在后台线程调用）
	 * 
	 * @param cachePath 缓存文件路径
	 * @return 图片，失败时为null
	 */
	public static Bitmap getBitmap(String url, String cachePath) {
		File file = new File(cachePath);
		// A download is attempted only when no cache file exists. A failed download returns null,
		// and decodeFile can still return null if the file is not a valid image.
		if (!file.exists() && !ImageLoaderUtil.download("HImage", url, file)) {
			return null;
		}
		return BitmapFactory.decodeFile(cachePath);
	}

	/**
	 * 读取本地缓存的图片，文件不存在时返回null
	 * 
	 * @param context 可以为null
	 * @param fitScreen 为true（且context不为null）时按屏幕宽度缩小读取
	 */
	public static Bitmap getLocalBitMap(Context context, String filePath, boolean fitScreen) {
		if (!new File(filePath).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (fitScreen && context != null) {
			int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			int sample = 1;
			// Keeps halving while the next halving would still be at least the screen width. For
			// example, a 4000px image on a 1080px screen: 4000/2 = 2000 ≥ 1080 gives 2, then
			// 4000/4 = 1000 < 1080 stops, so it is decoded about 2000px wide.
			while (options.outWidth / (sample * 2) >= screenWidth) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 按最大宽高缩小读取本地图片（长边对长边、短边对短边），读取失败时返回null
	 */
	public static Bitmap getLocalThumbImg(String path, float maxWidth, float maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		float longSide = Math.max(options.outWidth, options.outHeight);
		float shortSide = Math.min(options.outWidth, options.outHeight);
		// Example: a 3000x4000 photo with limits 480x800. The long side gives round(4000/800) = 5
		// and the short side round(3000/480) = 6, so the sample is 6; the decoder rounds this down
		// to a power of two, 4. Images smaller than the limits round to 0, which the max below
		// raises to 1.
		int sample = Math.max(Math.round(longSide / Math.max(maxWidth, maxHeight)),
				Math.round(shortSide / Math.min(maxWidth, maxHeight)));
		options.inJustDecodeBounds = false;
		options.inSampleSize = Math.max(sample, 1);
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 缩小读取下载的图片（480x800以内）
	 */
	public static Bitmap getimage(String path) {
		return getLocalThumbImg(path, 480f, 800f);
	}

	/**
	 * 拍照或相册返回的Uri对应的文件路径
	 */
	public static String getPicPathFromUri(Uri uri, Activity activity) {
		// A file URI already carries the path. A content URI is queried for the DATA column, and a
		// null cursor or an empty result gives null.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 读取图片文件EXIF中的旋转角度（0、90、180、270）
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Flipped and transposed orientations are not handled and are reported as 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 旋转图片后保存为JPG
	 * 
	 * @param degree 顺时针旋转的角度
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path, int degree) {
		if (bitmap == null) {
			return false;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Rotation is done in a new filtered bitmap, and the result is always saved as JPEG
		// whatever the file name says.
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		return saveBitmap(rotated, path, "jpg");
	}

	/**
	 * 保存图片到文件
	 * 
	 * @param format 图片格式（文件扩展名）："png"保存为PNG，其他保存为JPG
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path, String format) {
		if (bitmap == null) {
			return false;
		}
		// Any format other than "png", ignoring case, including null, is saved as JPEG.
		Bitmap.CompressFormat compressFormat = "png".equalsIgnoreCase(format)
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		// The result of creating the directory is ignored. If the directory is still missing,
		// FileOutputStream throws, and the method returns false through the catch below.
		HFile.createDipPath(path);
		try {
			OutputStream out = new FileOutputStream(path);
			// The inner finally closes the stream even if compress throws. An IOException from
			// close is caught below and also returns false.
			try {
				return bitmap.compress(compressFormat, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			HLog.e("HImage", e.getMessage());
			return false;
		}
	}

	/**
	 * 通知媒体库扫描图片文件，使其出现在相册中
	 */
	public static void scanPhoto(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}
}
