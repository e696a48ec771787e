/*
 * Displays one image file from the app's private "image" directory. The file is chosen by the
 * "position" extra, which indexes the directory listing after it is sorted by path.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrotor.fcwy.util.PathToBitmap;
import com.zendevio.fxshop.R;

import java.io.File;
import java.util.Arrays;

public class ShowSafeImage extends Activity {
	private Bitmap[] bitmaps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showsafeimage);
		ImageView image = (ImageView) findViewById(R.id.lv_show_safe_image);
		String imagePath = getDir("image", MODE_PRIVATE).toString();
		File file = new File(imagePath);
		File[] listFiles = file.listFiles();
		// Sorting gives a stable order, so the same position picks the same file each time;
		// unsorted listFiles has no guaranteed order.
		Arrays.sort(listFiles);
		Intent intent = getIntent();
		if (intent != null) {
			int position = intent.getIntExtra("position", 0);
			try {
				// Glide loads the file only when PathToBitmap returns a non-null array for the
				// same directory; any exception from either step is printed and leaves the view
				// empty.
				bitmaps = PathToBitmap.getBitmapArray(imagePath);
				if (bitmaps != null) {
					Glide.with(this).load(listFiles[position]).placeholder(R.drawable.ic_loading).crossFade().into(image);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
