/*
 * Fetches a gallery image's MINI_KIND thumbnail from MediaStore on a background thread, rotates it
 * when the angle is not zero, and sets it into the ImageView on the main thread. The four execute
 * arguments must come in the order Context, ImageView, id, angle.
 */
package com.belrotor.fcwy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * @ClassName: ImageSDCardTask
 * @Description: 后台读取相册图片的缩略图并显示。
 * 用法：new ImageSDCardTask().execute(Context, ImageView, int 图片ID(MediaStore _ID), int 旋转角度)
 */
public class ImageSDCardTask extends AsyncTask<Object, Void, Bitmap> {

	/**
	 * Set in doInBackground and read in onPostExecute, which runs after it.
	 */
	private ImageView mImageView;

	public ImageSDCardTask() {
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		Context context = (Context) params[0];
		mImageView = (ImageView) params[1];
		// Cast through Number, so either an Integer or a Long id is accepted.
		long photoId = ((Number) params[2]).longValue();
		int rotate = ((Number) params[3]).intValue();

		Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
				photoId, MediaStore.Images.Thumbnails.MINI_KIND, null);
		if (bitmap != null && rotate != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotate);
			// Makes a rotated copy with filtering; a 90-degree angle swaps width and height.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
					matrix, true);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A missing thumbnail leaves the view as it was.
		if (bitmap != null) {
			mImageView.setImageBitmap(bitmap);
		}
	}
}
