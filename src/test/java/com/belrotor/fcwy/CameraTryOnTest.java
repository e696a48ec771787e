package com.belrotor.fcwy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.belrotor.fcwy.activity.CameraActivity;
import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.util.MD5;
import com.belrotor.fcwy.util.PathUtil;
import com.belrotor.fcwy.view.PhotoGalleryView;
import com.belrotor.fcwy.view.camera.CameraPreview;
import com.zendevio.fxshop.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = CameraTryOnTest.PhotoCamera.class)
public class CameraTryOnTest {

	/** Robolectric's camera, whose picture is a real JPEG (a landscape frame, as a phone's sensor gives). */
	@Implements(Camera.class)
	public static class PhotoCamera extends ShadowCamera {
		@RealObject Camera real;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
			frame.eraseColor(Color.rgb(200, 160, 120));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), real);
		}
	}

	/** The phone's media store as this app (target SDK 19) has it: it takes the file path of a saved picture. */
	public static class MediaStoreOf19 extends android.content.ContentProvider {
		final java.util.List<android.content.ContentValues> inserted = new java.util.ArrayList<>();
		@Override public boolean onCreate() { return true; }
		@Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(android.net.Uri u) { return null; }
		@Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { inserted.add(v); return android.content.ContentUris.withAppendedId(u, inserted.size()); }
		@Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
		@Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	static String show(Activity a) { return TestSupport.texts(a.getWindow().getDecorView()).replace('\n', '|'); }

	@Test
	public void tryOn() throws Exception {
		TestSupport.startServer();
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(1, front);
		UserSP.updateInfoString(RuntimeEnvironment.getApplication(), "userMobile", "13800000001");
		MediaStoreOf19 media = new MediaStoreOf19();
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, media);
		CameraActivity a = Robolectric.buildActivity(CameraActivity.class).setup().get();
		CameraPreview preview = a.findViewById(R.id.preview);
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(preview.getHolder());
		PhotoGalleryView gallery = a.findViewById(R.id.gallery_photo);
		TestSupport.waitFor(() -> gallery.getChildCount() == 6);
		System.out.println("=== cam " + show(a));
		String png = "http://img.shop.example/dress/5.png";
		TestSupport.waitFor(() -> new File(PathUtil.CACHE_IMG + MD5.md5(png)).exists());
		gallery.getChildAt(0).performClick();
		TestSupport.settle(1000);
		System.out.println("=== zoom " + ((android.widget.ImageView) a.findViewById(R.id.zoom_image)).getDrawable() + " toast " + ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btn_takephoto).performClick();
		Camera cam = ReflectionHelpers.getField(preview, "mCamera");
		System.out.println("=== cam " + cam);
		shadowOf(cam).invokeAutoFocusCallback(true, cam);
		TestSupport.settle(300);
		System.out.println("=== preview " + a.findViewById(R.id.photo_preview).getVisibility());
		a.findViewById(R.id.btn_save).performClick();
		System.out.println("=== save " + ShadowToast.getTextOfLatestToast() + " " + java.util.Arrays.toString(new File(CameraActivity.PATH).list()) + media.inserted);
		a.findViewById(R.id.btn_more).performClick();
		android.widget.PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pw.getContentView().findViewById(R.id.btn_share).performClick();
		pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		System.out.println("=== share " + pw + " " + TestSupport.texts(pw.getContentView()).replace('\n','|') + new File(PathUtil.CACHE_IMAGE_SHARED + "cameraShare.jpg").length());
		pw.dismiss();
		a.findViewById(R.id.btn_detail).performClick();
		Intent n = shadowOf(a).getNextStartedActivity();
		System.out.println("=== detail " + n + " " + (n == null ? ShadowToast.getTextOfLatestToast() : n.getExtras()));
		a.findViewById(R.id.btn_next).performClick();
		System.out.println("=== next " + show(a) + gallery.getChildCount());
	}
}
