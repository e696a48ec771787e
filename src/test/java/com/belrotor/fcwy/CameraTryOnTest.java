/*
 * Drives the jewellery try-on screen end to end. The camera shadow returns a fixed JPEG, a
 * media-store provider records what the app saves, and the camera list holds a back and a front
 * camera. The first test takes, saves, shares and opens a ring over a photo. The second test pages
 * through the ring pieces, switches kind and checks the toasts the screen shows when an action
 * cannot be done. Pixels are compared with near() because the photo passes through JPEG, whose
 * colours drift slightly.
 */
package com.belrotor.fcwy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrotor.fcwy.activity.CameraActivity;
import com.belrotor.fcwy.activity.DisplayActivity;
import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.util.ImageLoaderUtil;
import com.belrotor.fcwy.util.MD5;
import com.belrotor.fcwy.util.PathUtil;
import com.belrotor.fcwy.view.PhotoGalleryView;
import com.belrotor.fcwy.view.camera.CameraPreview;
import com.zendevio.fxshop.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jewellery try-on (CameraActivity) with Robolectric's camera standing in for the phone's. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = CameraTryOnTest.PhotoCamera.class)
public class CameraTryOnTest {

	/**
	 * The single colour of every photo PhotoCamera takes; the saved picture's corner is compared
	 * against it.
	 */
	private static final int SKIN = Color.rgb(200, 160, 120);

	/** Robolectric's camera, taking a real JPEG: a landscape frame, as a phone's sensor gives it. */
	@Implements(Camera.class)
	public static class PhotoCamera extends ShadowCamera {
		/**
		 * Robolectric injects the Camera this shadow stands behind, so the callback receives the
		 * same device object the app opened.
		 */
		@RealObject
		private Camera real;

		/**
		 * Replaces the camera's capture: only the JPEG callback is called, with no shutter or raw
		 * callback.
		 */
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			// 640×480 is wider than tall, so the app receives the frame in landscape, as a sensor
			// delivers it.
			Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
			frame.eraseColor(SKIN);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
			jpeg.onPictureTaken(out.toByteArray(), real);
		}
	}

	/** The phone's media store as this app (target SDK 19) has it: a saved picture is listed by its file path. */
	public static class MediaStoreOf19 extends ContentProvider {
		/**
		 * Each ContentValues the app inserts, in order; the test reads the first one's DATA column
		 * to find the saved file.
		 */
		final List<ContentValues> inserted = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			inserted.add(values);
			// The returned id is the running count, so the first insert yields .../1 and the
			// second yields .../2.
			return ContentUris.withAppendedId(uri, inserted.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// No query is answered; this provider only records inserts.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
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

	/**
	 * The Robolectric application, reset for each test run.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * A new provider per test instance, so inserted starts empty for each test.
	 */
	private final MediaStoreOf19 media = new MediaStoreOf19();

	@Before
	public void setUp() throws Exception {
		// The first file decode sets up the native graphics' Java references: do it on this thread
		// before the app's image threads decode at the same time.
		File dot = File.createTempFile("dot", ".png");
		try (FileOutputStream out = new FileOutputStream(dot)) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BitmapFactory.decodeFile(dot.getPath());
		TestSupport.startServer();
		LeisureTest.freshDatabase();
		// A back camera mounted at 90° and a front camera at 270°, registered as ids 0 and 1, as
		// portrait phones typically report them.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(1, front);
		// Routes the app's inserts into the MediaStore authority to the media provider above.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
	}

	/** Lets the app's image threads finish their pictures before the next test resets the graphics. */
	@After
	public void tearDown() {
		// The image loader's pool is a private static, read by reflection; waiting until it has no
		// active task and an empty queue keeps a decode from running into the next test.
		ThreadPoolExecutor images = ReflectionHelpers.getStaticField(ImageLoaderUtil.class, "mExecutor");
		TestSupport.waitFor(() -> images.getActiveCount() == 0 && images.getQueue().isEmpty());
	}

	/** Opens the try-on screen, lets its surface come up and waits for the server's ring pieces. */
	private CameraActivity openTryOn() {
		// setup() runs create, start, resume and first layout.
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		CameraPreview preview = camera.findViewById(R.id.preview);
		// Robolectric's fake surface never calls surfaceCreated by itself, so each registered
		// callback is told the preview's surface exists; this is when the preview gets its camera.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		PhotoGalleryView gallery = camera.findViewById(R.id.gallery_photo);
		// Six children means the first page of ring pieces from the server has been laid out.
		TestSupport.waitFor(() -> gallery.getChildCount() == 6);
		return camera;
	}

	private static String page(CameraActivity camera) {
		// The pager text as "current/total", e.g. "1/2".
		return ((TextView) camera.findViewById(R.id.tv_page)).getText().toString();
	}

	/** Two fingers spreading apart from the middle of the view. */
	private static void pinchOut(View view) {
		// Pointer ids 0 and 1, so each finger keeps its identity across the events of the gesture.
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
		for (int i = 0; i < 2; i++) {
			fingers[i] = new MotionEvent.PointerProperties();
			fingers[i].id = i;
			fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
		}
		long t = SystemClock.uptimeMillis();
		// The first finger goes down 40 px left of centre, and then the second goes down 40 px
		// right of it, 80 px apart; the pointer index is shifted into the action bits.
		view.dispatchTouchEvent(touch(view, t, MotionEvent.ACTION_DOWN, fingers, 1, 40));
		view.dispatchTouchEvent(touch(view, t, MotionEvent.ACTION_POINTER_DOWN
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers, 2, 40));
		for (int step = 1; step <= 10; step++) {
			// Ten moves, 20 ms apart, spread the fingers by 30 px per side each step: at step 10
			// each is 340 px from the centre, 680 px apart, 8.5 times the starting gap.
			view.dispatchTouchEvent(touch(view, t + step * 20, MotionEvent.ACTION_MOVE, fingers, 2, 40 + step * 30));
		}
		// The second finger lifts at t+220 and the first at t+240, keeping the spread the last
		// move reached.
		view.dispatchTouchEvent(touch(view, t + 220, MotionEvent.ACTION_POINTER_UP
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers, 2, 340));
		view.dispatchTouchEvent(touch(view, t + 240, MotionEvent.ACTION_UP, fingers, 1, 340));
	}

	private static MotionEvent touch(View view, long time, int action, MotionEvent.PointerProperties[] fingers,
			int count, float half) {
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			at[i] = new MotionEvent.PointerCoords();
			// Finger 0 sits left of the horizontal centre and finger 1 right of it, both on the
			// vertical centre.
			at[i].x = view.getWidth() / 2f + (i == 0 ? -half : half);
			at[i].y = view.getHeight() / 2f;
			at[i].pressure = 1;
			at[i].size = 1;
		}
		// Down time and event time are both the given time; the remaining arguments are meta and
		// button state 0, precision 1 and device, edge flags, source and flags 0.
		return MotionEvent.obtain(time, time, action, count, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static float scale(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		// The image matrix's x scale; a pinch that zooms raises it.
		return values[Matrix.MSCALE_X];
	}

	private static boolean near(int a, int b) {
		// Sums the absolute RGB differences and ignores alpha. For example, SKIN (200,160,120)
		// against (205,158,130) gives 5+2+10=17, under 24, so it counts as near.
		return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
				+ Math.abs(Color.blue(a) - Color.blue(b)) < 24;
	}

	@Test
	public void tryOnTakesSavesAndSharesTheMixedPhoto() throws Exception {
		// A member mobile is stored, so the detail page can be built; its number appears as the
		// host in the url checked at the end.
		UserSP.updateInfoString(app, "userMobile", "13800000001");
		CameraActivity camera = openTryOn();
		// Two pages of ring pieces at the start.
		assertEquals("1/2", page(camera));

		// a tap on a ring puts its picture over the preview; two fingers zoom it
		String overlayUrl = "http://img.shop.example/dress/5.png";
		// Pieces are cached under the MD5 of their url; waiting for this file makes sure the
		// picture is on disk before the piece is tapped.
		TestSupport.waitFor(() -> new File(PathUtil.CACHE_IMG + MD5.md5(overlayUrl)).exists());
		PhotoGalleryView gallery = camera.findViewById(R.id.gallery_photo);
		gallery.getChildAt(0).performClick();
		ImageView zoom = camera.findViewById(R.id.zoom_image);
		TestSupport.waitFor(() -> zoom.getDrawable() instanceof BitmapDrawable);
		// The ring's own colour, sampled from its bitmap, is what the centre of the saved photo is
		// later compared with.
		int ring = ((BitmapDrawable) zoom.getDrawable()).getBitmap().getPixel(10, 10);
		// Lets the overlay's first layout set its matrix before the starting scale is read.
		TestSupport.settle(100);
		float shown = scale(zoom);
		pinchOut(zoom);
		assertTrue(scale(zoom) > shown);

		// the shutter focuses (vibrating), takes the picture and shows it under the ring
		Camera device = ReflectionHelpers.getField(camera.findViewById(R.id.preview), "mCamera");
		assertTrue(shadowOf(device).isPreviewing());
		camera.findViewById(R.id.btn_takephoto).performClick();
		// The shutter waits on autofocus; calling the callback with success is what lets it
		// vibrate and take the picture.
		shadowOf(device).invokeAutoFocusCallback(true, device);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// The vibrator shadow records the duration of the last vibration.
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
		assertEquals(View.VISIBLE, camera.findViewById(R.id.photo_preview).getVisibility());

		camera.findViewById(R.id.btn_save).performClick();
		// The toast names the save directory; the file itself is found through the media-store
		// insert below.
		assertEquals("图片已成功保存到：" + CameraActivity.PATH + "目录下", ShadowToast.getTextOfLatestToast());
		String saved = media.inserted.get(0).getAsString(MediaStore.Images.ImageColumns.DATA);
		Bitmap mixed = BitmapFactory.decodeFile(saved);
		assertTrue(saved.startsWith(CameraActivity.PATH));
		// Pixel (5,5) lies in a corner of the photo, outside the ring, so it keeps the camera's
		// colour; the centre is covered by the ring.
		assertTrue(near(SKIN, mixed.getPixel(5, 5)));
		assertTrue(near(ring, mixed.getPixel(mixed.getWidth() / 2, mixed.getHeight() / 2)));

		// 更多 → 分享 writes the share picture and opens the share sheet
		camera.findViewById(R.id.btn_more).performClick();
		// The latest popup after tapping 更多 is its menu; after tapping 分享 inside it, the latest
		// popup is the share sheet, so each must be read right after its click.
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		more.getContentView().findViewById(R.id.btn_share).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		assertTrue(TestSupport.texts(share.getContentView()).contains("分享到"));
		// The share picture is written to a fixed name under the shared-image cache before the
		// sheet opens.
		Bitmap shared = BitmapFactory.decodeFile(PathUtil.CACHE_IMAGE_SHARED + "cameraShare.jpg");
		assertTrue(near(ring, shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 2)));
		share.dismiss();

		// 详情 opens the ring's page in the shop
		camera.findViewById(R.id.btn_detail).performClick();
		Intent detail = shadowOf(camera).getNextStartedActivity();
		assertEquals(DisplayActivity.class.getName(), detail.getComponent().getClassName());
		// The host is the member mobile stored above, and the query names the piece; only this
		// prefix is checked, because the wx value follows it.
		assertTrue(detail.getStringExtra("url").startsWith(
				"http://13800000001.shop.example/m/detail.aspx?cid=10000&id=5&wx="));
	}

	@Test
	public void tryOnPagesKindsAndRefusesWhatItCannotShow() throws Exception {
		CameraActivity camera = openTryOn();
		// No photo taken yet, so saving is refused with a toast.
		camera.findViewById(R.id.btn_save).performClick();
		assertEquals("请先拍好照哦", ShadowToast.getTextOfLatestToast());
		// On page one, going back is refused and the page stays at 1/2.
		camera.findViewById(R.id.btn_pre).performClick();
		assertEquals("已经是首页", ShadowToast.getTextOfLatestToast());
		assertEquals("1/2", page(camera));

		PhotoGalleryView gallery = camera.findViewById(R.id.gallery_photo);
		camera.findViewById(R.id.btn_next).performClick();
		assertEquals("2/2", page(camera));
		// The second page holds a single piece.
		assertEquals(1, gallery.getChildCount());
		// On the last page, going forward is refused and the page stays at 2/2.
		camera.findViewById(R.id.btn_next).performClick();
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
		assertEquals("2/2", page(camera));

		// no member mobile, so no product page
		camera.findViewById(R.id.btn_detail).performClick();
		assertEquals("没有可查看的产品", ShadowToast.getTextOfLatestToast());

		// The first kind button switches the gallery to another set of pieces: one page of three.
		camera.findViewById(R.id.radio_button0).performClick();
		assertEquals("1/1", page(camera));
		assertEquals(3, gallery.getChildCount());
	}
}
