package com.belrotor.fcwy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.AdapterView;

import com.belrotor.fcwy.activity.AddCutPhotoActivity;
import com.zendevio.fxshop.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** Picking, cropping, paging and viewing photos; also the phone's camera, crop app and media store the photo jobs use. */
public class PhotosTest {

	/** A phone with its memory card in and the stand-in media store under the "media" authority. */
	static void mediaStore() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
	}

	/** Puts a picture file into the media store, as the phone's scanner does for a photo in a folder. */
	static String addPicture(String folder, String name, int color) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
		writePicture(file, color, 400, 300);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, file.getPath());
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		return file.getPath();
	}

	static void writePicture(File file, int color, int width, int height) throws IOException {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			picture(color, width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	static Bitmap picture(int color, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * Presses the caller's "add" cell, takes a photo in AddCutPhotoActivity with the stand-in camera,
	 * crops it with the stand-in crop app and hands AddCutPhotoActivity's answer back to the caller.
	 * Returns the path it answered.
	 */
	static String addPhotoByCamera(Activity caller, AdapterView<?> grid, int color) throws IOException {
		int add = grid.getAdapter().getCount() - 1;
		shadowOf(caller).clearNextStartedActivities();
		grid.performItemClick(null, add, add);
		ShadowActivity.IntentForResult pick = shadowOf(caller).getNextStartedActivityForResult();
		AddCutPhotoActivity cut = Robolectric.buildActivity(AddCutPhotoActivity.class, pick.intent).setup().get();
		cut.findViewById(R.id.bt_photograph).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(cut).getNextStartedActivityForResult();
		System.out.println("=== toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + Environment.getExternalStorageState());
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// the camera app writes its picture where the intent says
		Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream stream = cut.getContentResolver().openOutputStream(out)) {
			picture(color, 1200, 900).compress(Bitmap.CompressFormat.JPEG, 90, stream);
		}
		shadowOf(cut).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
		cropAndAnswer(cut);
		assertTrue(cut.isFinishing());
		Intent answer = shadowOf(cut).getResultIntent();
		shadowOf(caller).receiveResult(pick.intent, shadowOf(cut).getResultCode(), answer);
		return answer.getStringArrayExtra("images")[0];
	}

	/** The stand-in crop app: scales the source picture to outputX × outputY into the output file. */
	static void cropAndAnswer(Activity cut) throws IOException {
		ShadowActivity.IntentForResult crop = shadowOf(cut).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap source;
		try (InputStream in = cut.getContentResolver().openInputStream(crop.intent.getData())) {
			source = BitmapFactory.decodeStream(in);
		}
		Bundle extras = crop.intent.getExtras();
		Bitmap cropped = Bitmap.createScaledBitmap(source, extras.getInt("outputX"), extras.getInt("outputY"), true);
		Uri output = extras.getParcelable(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = new FileOutputStream(output.getPath())) {
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(cut).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(output).putExtras(new Bundle()));
	}

	/** The phone's media store: one row per picture, with its file, folder and rotation. */
	public static class MediaStandIn extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT, latitude REAL, longitude REAL,"
					+ " bucket_id TEXT, bucket_display_name TEXT, orientation INTEGER DEFAULT 0, _data TEXT)");
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			ContentValues row = new ContentValues(values);
			if (!row.containsKey(MediaStore.Images.Media.DATA)) {
				// a new camera picture is filed under DCIM/Camera
				row.put(MediaStore.Images.Media.DATA, new File(Environment.getExternalStorageDirectory(),
						"DCIM/Camera/IMG_" + System.nanoTime() + ".jpg").getPath());
			}
			File file = new File(row.getAsString(MediaStore.Images.Media.DATA));
			row.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
			row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(file.getParent().hashCode()));
			row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
			return ContentUris.withAppendedId(uri, db.insert("images", null, row));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			String id = uri.getLastPathSegment();
			if (id != null && id.matches("\\d+")) {
				selection = "_id = " + id;
			}
			return db.query("images", projection, selection, args, null, null, sort);
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			try (Cursor c = query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
				if (!c.moveToFirst()) {
					throw new FileNotFoundException(uri.toString());
				}
				File file = new File(c.getString(0));
				file.getParentFile().mkdirs();
				return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
			}
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static final int RED = Color.RED;
}
