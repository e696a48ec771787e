/*
 * Robolectric tests, run with native graphics, of choosing, cropping, paging through and viewing
 * photos. The helpers act as the phone's other apps: a camera that writes to the EXTRA_OUTPUT uri,
 * a crop app that scales into its output file, and MediaStandIn, a content provider registered
 * under MediaStore.AUTHORITY. A screen started for a result is launched by next() with a Parcel
 * copy of its Intent, and the request is stored in a one-element array; answer() later hands the
 * finished screen's result back to its caller with that same request Intent, so answers must
 * unwind in reverse order of the starts. setUp clears static state that Robolectric keeps from
 * earlier tests and sets up the decoders before any loader thread runs.
 */
package com.belrotor.fcwy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.belrotor.fcwy.activity.AddCutPhotoActivity;
import com.belrotor.fcwy.activity.BigSaleActivity;
import com.belrotor.fcwy.activity.EditReleaseProductImageActivity;
import com.belrotor.fcwy.activity.PersonalCenter;
import com.belrotor.fcwy.activity.ReleaseActivity;
import com.belrotor.fcwy.activity.SDCardMedialFolderActivity;
import com.belrotor.fcwy.activity.SDCardMedialPreviewActivity;
import com.belrotor.fcwy.activity.ViewPagerActivity;
import com.belrotor.fcwy.data.db.DBHelper;
import com.belrotor.fcwy.entity.PhotoAibumEntity;
import com.belrotor.fcwy.net.WebAppInterface;
import com.belrotor.fcwy.ui.view.touchview.TouchImageView;
import com.belrotor.fcwy.ui.widget.gallery.GalleryViewPager;
import com.belrotor.fcwy.util.HImage;
import com.belrotor.fcwy.util.HProgress;
import com.belrotor.fcwy.util.PathUtil;
import com.zendevio.fxshop.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Choosing, cropping, paging through and viewing photos; also the phone's camera, crop app and media
 * store that the photo jobs (and ReleaseTest) use.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest {

	@Before
	public void setUp() {
		// Robolectric keeps the app's static fields from the test before: forget its progress dialog and database
		ReflectionHelpers.setStaticField(HProgress.class, "mDialog", null);
		// The old database is closed before its instance field is cleared, so its connection is
		// not left open when a new one is made.
		DBHelper old = ReflectionHelpers.getStaticField(DBHelper.class, "instance");
		if (old != null) {
			old.close();
		}
		ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
		TestSupport.startServer();
		// Each call registers a new provider instance, so every test starts with an empty picture
		// table.
		mediaStore();
		warmUpDecoders();
	}

	/**
	 * Robolectric's native graphics set up their picture decoders on first use, once a JVM; two of the
	 * app's loader threads meeting there at once can deadlock it. One decode on this thread sets them up.
	 */
	private static void warmUpDecoders() {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "warm-up");
		// The file is overwritten for each format, so one decode runs per format, JPEG first and
		// then PNG.
		for (Bitmap.CompressFormat format : new Bitmap.CompressFormat[] { Bitmap.CompressFormat.JPEG, Bitmap.CompressFormat.PNG }) {
			try (OutputStream out = new FileOutputStream(file)) {
				picture(Color.WHITE, 64, 64).compress(format, 90, out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			// The decode is called here on the test thread, before any screen starts its loader
			// threads.
			HImage.getLocalThumbImg(file.getPath(), 32, 32);
		}
	}

	/** A phone with its memory card in, and the stand-in media store under the "media" authority. */
	static void mediaStore() {
		// With the card mounted, paths under getExternalStorageDirectory can be written and read
		// like files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
	}

	/** Puts a picture into a folder of the memory card and the media store, as the phone's scanner does. */
	static String addPicture(String folder, String name, int color) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
		// mkdirs creates any missing folders, such as Pictures/店铺, before the JPEG is written.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			picture(color, 400, 300).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ContentValues row = new ContentValues();
		// Only the file path is inserted; MediaStandIn.insert adds the id, name and folder columns
		// from that path.
		row.put(MediaStore.Images.Media.DATA, file.getPath());
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		return file.getPath();
	}

	static Bitmap picture(int color, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** The intent as Android hands it to the started screen: a copy through a Parcel. */
	static Intent delivered(Intent sent) {
		// Writing and reading back through a Parcel hands the screen a copy, so any extra that
		// cannot be parcelled fails here and not later.
		Parcel parcel = Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		// The read must start from the beginning of the parcel, where the writing started.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** Starts the screen the caller last started for a result. */
	static <T extends Activity> T next(Activity caller, Class<T> screen, ShadowActivity.IntentForResult[] sent) {
		// The request is kept in sent[0] because receiveResult later needs the same Intent to find
		// the request it answers.
		sent[0] = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(screen.getName(), sent[0].intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, delivered(sent[0].intent)).setup().get();
	}

	/** Hands the finished screen's answer to its caller. */
	static Intent answer(Activity caller, ShadowActivity.IntentForResult sent, Activity screen) {
		// The screen must have called finish(); otherwise its result would not have been sent.
		assertTrue(screen.isFinishing());
		Intent result = shadowOf(screen).getResultIntent();
		shadowOf(caller).receiveResult(sent.intent, shadowOf(screen).getResultCode(), result);
		return result;
	}

	/** Presses the "add" cell of the caller's photo grid: AddCutPhotoActivity opens. */
	static AddCutPhotoActivity pressAdd(Activity caller, AdapterView<?> grid, ShadowActivity.IntentForResult[] sent) {
		// The "add" cell is always the grid's last item, after the chosen photos.
		int add = grid.getAdapter().getCount() - 1;
		assertEquals("add", grid.getAdapter().getItem(add));
		// Clears queued starts so the next request read is the one this click causes.
		shadowOf(caller).clearNextStartedActivities();
		grid.performItemClick(null, add, add);
		return next(caller, AddCutPhotoActivity.class, sent);
	}

	/**
	 * Adds a photo to the caller's grid: AddCutPhotoActivity takes it with the stand-in camera and
	 * crops it with the stand-in crop app. Returns the path handed back.
	 */
	static String addPhotoByCamera(Activity caller, AdapterView<?> grid, int color) throws IOException {
		ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
		AddCutPhotoActivity cut = pressAdd(caller, grid, pick);
		cut.findViewById(R.id.bt_photograph).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(cut).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// the camera app writes its picture where the intent says
		Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream stream = cut.getContentResolver().openOutputStream(out)) {
			picture(color, 1200, 900).compress(Bitmap.CompressFormat.JPEG, 90, stream);
		}
		// An empty result Intent with RESULT_OK is what a camera returns when it wrote to
		// EXTRA_OUTPUT.
		shadowOf(cut).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
		crop(cut);
		return answer(caller, pick[0], cut).getStringArrayExtra("images")[0];
	}

	/** The stand-in crop app: scales the source picture to outputX × outputY into the output file. */
	static void crop(Activity cut) throws IOException {
		// AddCutPhotoActivity must start the crop right after the camera or album answer.
		ShadowActivity.IntentForResult crop = shadowOf(cut).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap source;
		try (InputStream in = cut.getContentResolver().openInputStream(crop.intent.getData())) {
			source = BitmapFactory.decodeStream(in);
		}
		Bundle extras = crop.intent.getExtras();
		// Scaling ignores the aspect ratio: a 1200×900 or 400×300 source asked for as 800×800
		// comes out 800×800.
		Bitmap cropped = Bitmap.createScaledBitmap(source, extras.getInt("outputX"), extras.getInt("outputY"), true);
		Uri output = extras.getParcelable(MediaStore.EXTRA_OUTPUT);
		// The output uri's path is opened as a plain file, so the crop request must carry a file
		// uri there.
		try (OutputStream out = new FileOutputStream(output.getPath())) {
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries the output uri as its data and an empty extras Bundle.
		shadowOf(cut).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(output).putExtras(new Bundle()));
	}

	private static CheckBox box(GridView grid, int position) {
		// Grid children are indexed from the first visible position, so this works only for
		// positions currently on screen.
		return (CheckBox) grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.media_cbx);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * One array per level of started screens, filled by next() and read by answer(), so each
	 * answer goes back to the right caller.
	 */
	private final ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
	private final ShadowActivity.IntentForResult[] album = new ShadowActivity.IntentForResult[1];
	private final ShadowActivity.IntentForResult[] photos = new ShadowActivity.IntentForResult[1];
	private SDCardMedialFolderActivity folders;

	/** From AddCutPhotoActivity's "从相册选择" to the photos of the named album. */
	private SDCardMedialPreviewActivity openAlbum(AddCutPhotoActivity cut, String name) {
		cut.findViewById(R.id.bt_local).performClick();
		folders = next(cut, SDCardMedialFolderActivity.class, album);
		GridView grid = (GridView) folders.findViewById(R.id.media_gv);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Every album with a matching name is clicked; the next request read is the preview
			// that opened.
			if (name.equals(((PhotoAibumEntity) grid.getAdapter().getItem(i)).getName())) {
				grid.performItemClick(null, i, i);
			}
		}
		return next(folders, SDCardMedialPreviewActivity.class, photos);
	}

	/**
	 * An explicit Intent with no action opens the release screen for a new product, with an empty
	 * photo grid.
	 */
	private static ReleaseActivity releaseScreen() {
		return Robolectric.buildActivity(ReleaseActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReleaseActivity.class)).setup().get();
	}

	@Test
	public void photoChosenFromAlbumIsCroppedAndHandedBack() throws Exception {
		addPicture("DCIM/Camera", "IMG_1.jpg", Color.RED);
		String ring = addPicture("Pictures/店铺", "ring.jpg", Color.BLUE);
		addPicture("Pictures/店铺", "bangle.jpg", Color.GREEN);
		ReleaseActivity release = releaseScreen();
		GridView images = (GridView) release.findViewById(R.id.gv_images);
		AddCutPhotoActivity cut = pressAdd(release, images, pick);
		SDCardMedialPreviewActivity preview = openAlbum(cut, "店铺");
		// two albums, each with its name and number of photos
		String albums = TestSupport.texts(folders.findViewById(R.id.media_gv));
		// The folder grid shows each album's name and photo count: two in 店铺, one in Camera.
		assertTrue(albums, albums.contains("店铺\n2\n") && albums.contains("Camera\n1\n"));
		assertEquals("店铺", text(preview, R.id.tv_name));
		GridView grid = (GridView) preview.findViewById(R.id.media_in_folder_gv);
		assertEquals(2, grid.getAdapter().getCount());
		assertFalse(preview.findViewById(R.id.btn_done).isEnabled());
		// The list is newest first, so bangle (inserted last) is position 0 and ring is position
		// 1.
		box(grid, 1).performClick();
		assertEquals("1", text(preview, R.id.media_selected_count));
		preview.findViewById(R.id.btn_done).performClick();
		// Answers unwind in reverse: preview to folders, folders to the crop screen, then the
		// crop, then the crop screen to the release screen.
		answer(folders, photos[0], preview);
		answer(cut, album[0], folders);
		crop(cut);
		String path = answer(release, pick[0], cut).getStringArrayExtra("images")[0];

		// the newest photo is listed first: the second one is the ring, cropped square into the upload folder
		assertEquals(PathUtil.UPLOAD_IMAGE + "ring.jpg", path);
		// Cropping writes a new file in the upload folder and leaves the chosen original in place.
		assertTrue(new File(ring).exists());
		Bitmap cropped = BitmapFactory.decodeFile(path);
		assertEquals(800, cropped.getWidth());
		assertEquals(800, cropped.getHeight());
		int pixel = cropped.getPixel(400, 400);
		// The center pixel stays blue after JPEG compression, allowing for some loss in the
		// checked ranges.
		assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
		assertEquals(path, images.getAdapter().getItem(0));
		// One chosen photo plus the "add" cell.
		assertEquals(2, images.getAdapter().getCount());
	}

	@Test
	public void albumKeepsToItsLimitAndRecycledRowsShowTheirOwnChoice() throws Exception {
		for (int i = 1; i <= 3; i++) {
			addPicture("Pictures/店铺", "p" + i + ".jpg", Color.GRAY);
		}
		addPicture("DCIM/Camera", "IMG_1.jpg", Color.RED);
		ReleaseActivity release = releaseScreen();
		SDCardMedialPreviewActivity preview = openAlbum(pressAdd(release, (GridView) release.findViewById(R.id.gv_images), pick),
				"店铺");
		GridView grid = (GridView) preview.findViewById(R.id.media_in_folder_gv);
		View done = preview.findViewById(R.id.btn_done);
		box(grid, 0).performClick();
		assertTrue(done.isEnabled());
		// AddCutPhotoActivity asks for one photo
		box(grid, 2).performClick();
		// A second check is refused with a toast, and the box it clicked is set back unchecked.
		assertEquals("最多只能选择1张图片！", ShadowToast.getTextOfLatestToast());
		assertFalse(box(grid, 2).isChecked());
		assertEquals("1", text(preview, R.id.media_selected_count));
		// the grid reuses the first row for the third photo and back again
		View row = grid.getChildAt(0);
		grid.getAdapter().getView(2, row, grid);
		assertFalse(((CheckBox) row.findViewById(R.id.media_cbx)).isChecked());
		grid.getAdapter().getView(0, row, grid);
		assertTrue(((CheckBox) row.findViewById(R.id.media_cbx)).isChecked());
		((CheckBox) row.findViewById(R.id.media_cbx)).performClick();
		// Unchecking the only chosen photo disables the done button and hides the count.
		assertFalse(done.isEnabled());
		assertEquals(View.GONE, preview.findViewById(R.id.layout_num).getVisibility());
		box(grid, 1).performClick();
		done.performClick();
		// Inserted p1, p2, p3 and listed newest first as p3, p2, p1, so position 1 is p2.
		assertEquals(Arrays.asList(new File(Environment.getExternalStorageDirectory(), "Pictures/店铺/p2.jpg").getPath()),
				Arrays.asList(shadowOf(preview).getResultIntent().getStringArrayExtra("images")));
	}

	/** Presses the photo cell of the caller's grid: EditReleaseProductImageActivity pages through the photos. */
	private EditReleaseProductImageActivity openPhotos(Activity caller, GridView grid, int position) {
		shadowOf(caller).clearNextStartedActivities();
		grid.performItemClick(null, position, position);
		return next(caller, EditReleaseProductImageActivity.class, photos);
	}

	private static void delete(EditReleaseProductImageActivity editor) {
		editor.findViewById(R.id.ib_delete).performClick();
		// The delete button opens a popup, and its confirm button does the deletion.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_confirm)
				.performClick();
	}

	@Test
	public void chosenPhotosArePagedThroughAndDeleted() throws Exception {
		// The "edit" action with an id and a JSON array of three image URLs opens the release
		// screen with those photos already in the grid.
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), ReleaseActivity.class).setAction("edit").putExtra("id", 1)
				.putExtra("images", "[\"http://img.shop.example/product/1.png\",\"http://img.shop.example/product/2.png\","
						+ "\"http://img.shop.example/product/3.png\"]");
		ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, edit).setup().get();
		GridView grid = (GridView) release.findViewById(R.id.gv_images);
		EditReleaseProductImageActivity editor = openPhotos(release, grid, 1);
		// The counter is 1-based: position 1 of 3 reads "2/3".
		assertEquals("2/3", text(editor, R.id.tv_num));
		GalleryViewPager pager = (GalleryViewPager) editor.findViewById(R.id.viewer);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2);
		assertEquals("3/3", text(editor, R.id.tv_num));
		delete(editor);
		// Deleting the third photo of three leaves two and shows the last one, "2/2".
		assertEquals("2/2", text(editor, R.id.tv_num));
		pager.setCurrentItem(0);
		assertEquals("1/2", text(editor, R.id.tv_num));
		editor.findViewById(R.id.btn_back).performClick();
		answer(release, photos[0], editor);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			shown.add((String) grid.getAdapter().getItem(i));
		}
		// Back returns the remaining URLs in order, and the grid puts the "add" cell after them.
		assertEquals(Arrays.asList("http://img.shop.example/product/1.png", "http://img.shop.example/product/2.png", "add"),
				shown);
	}

	@Test
	public void bigSaleScreenAddsAndDeletesItsPhotos() throws Exception {
		// the personal centre's menu item of the built-in module "BigSale" opens it
		PersonalCentreTest.signIn("3", "oWX0003");
		Activity centre = PersonalCentreTest.start(PersonalCenter.class);
		PersonalCentreTest.tapRow(PersonalCentreTest.list(centre, R.id.lv_personalcenter), "发布翡翠");
		Activity bigSale = PersonalCentreTest.follow(centre, BigSaleActivity.class);
		assertTrue(TestSupport.texts(bigSale.getWindow().getDecorView()).contains("发布翡翠"));
		GridView grid = (GridView) bigSale.findViewById(R.id.gv_images);
		// The camera photo goes in first, with the "add" cell after it, giving two items.
		String photo = addPhotoByCamera(bigSale, grid, Color.GREEN);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(photo, grid.getAdapter().getItem(0));
		EditReleaseProductImageActivity editor = openPhotos(bigSale, grid, 0);
		assertEquals("1/1", text(editor, R.id.tv_num));
		delete(editor);
		answer(bigSale, photos[0], editor);
		assertEquals(1, grid.getAdapter().getCount());
		// Deleting the only photo leaves just the "add" cell.
		assertEquals("add", grid.getAdapter().getItem(0));
	}

	@Test
	public void pagePicturesAreViewedFullScreenZoomedAndSaved() throws Exception {
		// A plain Activity serves as the page hosting the script interface.
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		// the web page's script reports its pictures, then one is tapped
		WebAppInterface js = new WebAppInterface(page);
		js.setImage("http://img.shop.example/product/1.png");
		js.setImage("http://img.shop.example/product/2.png");
		// setImage collects the page's pictures in order, and openImage starts the viewer at the
		// tapped one: the second of two, "2/2".
		js.openImage("http://img.shop.example/product/2.png");
		Intent sent = shadowOf(page).getNextStartedActivity();
		ViewPagerActivity viewer = Robolectric.buildActivity(ViewPagerActivity.class, delivered(sent)).setup().get();
		assertEquals("2/2", text(viewer, R.id.tv_photo_num));
		GalleryViewPager pager = (GalleryViewPager) viewer.findViewById(R.id.browseViewer);
		TestSupport.waitFor(() -> pager.mCurrentView != null && pager.mCurrentView.getDrawable() != null);
		TouchImageView image = pager.mCurrentView;
		// The scale of the picture fitted to the view before any zoom.
		float fitted = scale(image);
		long t = SystemClock.uptimeMillis();
		float x = image.getWidth() / 2f;
		float y = image.getHeight() / 2f;
		for (int[] e : new int[][] { { 0, MotionEvent.ACTION_DOWN }, { 50, MotionEvent.ACTION_UP }, { 150, MotionEvent.ACTION_DOWN },
				{ 200, MotionEvent.ACTION_UP } }) {
			// Two taps 150 ms apart, each a down and an up; the second pair's down time is t+150,
			// which makes the image view zoom to twice its fitted scale.
			image.onTouchEvent(MotionEvent.obtain(t + (e[0] >= 150 ? 150 : 0), t + e[0], e[1], x, y, 0));
		}
		assertEquals(2 * fitted, scale(image), 0.01);

		viewer.findViewById(R.id.btn_down).performClick();
		TestSupport.waitFor(() -> ("图片成功保存在：" + PathUtil.DOWNLOAD + "文件夹").equals(ShadowToast.getTextOfLatestToast()));
		// The saved file is named after the URL's last path segment, so 2.png lands in the
		// download folder.
		assertEquals(96, BitmapFactory.decodeFile(PathUtil.DOWNLOAD + "2.png").getWidth());
	}

	@Test
	public void pictureWhoseDownloadBrokeOffShowsWhenViewedAgain() {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		String url = "http://img.shop.example/dropped/3.png"; // the stand-in cuts it off the first time
		for (int view = 1; view <= 2; view++) {
			// A new interface and viewer are made for each view, so the second view loads the same
			// URL afresh.
			WebAppInterface js = new WebAppInterface(page);
			js.setImage(url);
			js.openImage(url);
			ViewPagerActivity viewer = Robolectric.buildActivity(ViewPagerActivity.class,
					delivered(shadowOf(page).getNextStartedActivity())).setup().get();
			GalleryViewPager pager = (GalleryViewPager) viewer.findViewById(R.id.browseViewer);
			TestSupport.waitFor(() -> pager.mCurrentView != null && pager.mCurrentView.getVisibility() == View.VISIBLE);
			// the whole picture, down to its last row, shows only the second time
			Bitmap shown = ((BitmapDrawable) pager.mCurrentView.getDrawable()).getBitmap();
			// An opaque pixel in the last row at x 0 means the whole picture was decoded.
			assertEquals(view == 2, shown != null && Color.alpha(shown.getPixel(0, shown.getHeight() - 1)) == 255);
		}
	}

	private static float scale(TouchImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// The image matrix's x scale, which is the same as its y scale only if zoom keeps the
		// aspect ratio.
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void viewerWithoutPicturesSaysSoAndCloses() {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		// openImage with no setImage before it leaves the viewer with nothing to show.
		new WebAppInterface(page).openImage("http://img.shop.example/product/1.png");
		ViewPagerActivity viewer = Robolectric.buildActivity(ViewPagerActivity.class,
				delivered(shadowOf(page).getNextStartedActivity())).setup().get();
		assertEquals("没有图片", ShadowToast.getTextOfLatestToast());
		assertTrue(viewer.isFinishing());
	}

	/** The phone's media store: one row per picture, with its file, folder and rotation. */
	public static class MediaStandIn extends ContentProvider {
		/**
		 * A row's _id is its list index plus one.
		 */
		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			ContentValues row = new ContentValues(values);
			// A camera insert comes with no file path, so the provider gives it a new file under
			// DCIM/Camera named with nanoTime.
			if (!row.containsKey(MediaStore.Images.Media.DATA)) {
				// a new camera picture is filed under DCIM/Camera
				row.put(MediaStore.Images.Media.DATA, new File(Environment.getExternalStorageDirectory(),
						"DCIM/Camera/IMG_" + System.nanoTime() + ".jpg").getPath());
			}
			File file = new File(row.getAsString(MediaStore.Images.Media.DATA));
			row.put(MediaStore.Images.Media._ID, rows.size() + 1);
			row.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
			// The bucket id is the hash of the parent folder's path, so pictures in the same
			// folder share a bucket.
			row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(file.getParent().hashCode()));
			row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
			row.put(MediaStore.Images.Media.ORIENTATION, 0);
			rows.add(row);
			// The returned uri ends in the new _id, which query and openFile turn back into a row.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		/** Whole table (newest first for "_id DESC") or the row of a picture's uri. */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			List<ContentValues> found = new ArrayList<ContentValues>(rows);
			String id = uri.getLastPathSegment();
			// A numeric last segment selects that row alone, e.g. "2" gives subList(1, 2); the
			// selection and its args are never applied.
			if (id.matches("\\d+")) {
				found = found.subList(Integer.parseInt(id) - 1, Integer.parseInt(id));
			} else if (sort != null && sort.endsWith("DESC")) {
				Collections.reverse(found);
			}
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : found) {
				MatrixCursor.RowBuilder line = cursor.newRow();
				for (String column : projection) {
					// Columns come out in the projection's order; a column the row lacks is added
					// as null.
					line.add(row.get(column));
				}
			}
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Opens the file of the row the uri names, which is how the camera's picture reaches
			// that row's DATA path.
			File file = new File(rows.get(Integer.parseInt(uri.getLastPathSegment()) - 1).getAsString(MediaStore.Images.Media.DATA));
			// Makes the folder of a new camera file, which may not exist yet.
			file.getParentFile().mkdirs();
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public String getType(Uri uri) {
			// Every uri is reported as a JPEG, whatever it names.
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Deleting changes nothing and reports zero rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Updating changes nothing and reports zero rows.
			return 0;
		}
	}
}
