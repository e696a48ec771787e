/*
 * Drives the product release screen end to end under Robolectric: a signed-in owner opens it from
 * the home menu and fills the form, and a release puts a task in the local queue that the started
 * upload service then drains. Helpers cover each step (open, pick a category from its dialog,
 * type, check the number, run the upload) and the tests chain them. The screen must be started
 * through start(), which waits for the categories, before any pick. Assertions on queue().get(0)
 * rely on earlier uploads in the same test having emptied the queue.
 */
package com.belrotor.fcwy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrotor.fcwy.activity.HomeActivity;
import com.belrotor.fcwy.activity.ReleaseActivity;
import com.belrotor.fcwy.activity.ScanCodeCaptureActivity;
import com.belrotor.fcwy.data.db.DBData;
import com.belrotor.fcwy.data.db.DBProduct;
import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.ActionItem;
import com.belrotor.fcwy.entity.BigType;
import com.belrotor.fcwy.entity.ProductEntity;
import com.belrotor.fcwy.service.ReleaseProductService;
import com.belrotor.fcwy.util.HImage;
import com.belrotor.fcwy.util.PathUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Releasing a product: the form, its categories, barcode and photos, the queue and the upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReleaseTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs PhotosTest's setup on a throwaway instance so this class starts from the same
		// fixtures as the photo tests whose helpers it calls.
		new PhotosTest().setUp();
	}

	/** HomeActivity on the shop owner's phone, signed in. */
	private HomeActivity ownerHome() {
		// Stored before the home screen is built so that screen starts with it; the wait then
		// holds until the saved user info reports type 1, as the owner's account does here.
		UserSP.updateIMEI(app, "owner-device-0001");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestSupport.waitFor(() -> UserSP.getUserInfo(app).getUserType() == 1);
		return home;
	}

	/** Opens the release screen from the home screen's menu item "发布产品". */
	private ReleaseActivity openRelease(HomeActivity home) {
		// Clears earlier starts so getNextStartedActivity below returns the release intent, not
		// one left over from a previous visit.
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.layoutRight).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.title_list);
		// Walks every menu entry and clicks each one titled 发布产品, so the lookup does not depend on
		// the menu's order.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("发布产品".equals(((ActionItem) list.getAdapter().getItem(i)).mTitle)) {
				list.performItemClick(null, i, i);
			}
		}
		return start(shadowOf(home).getNextStartedActivity());
	}

	/** Starts the release screen with the caller's intent and waits for the categories (fetched on first use). */
	private ReleaseActivity start(Intent intent) {
		// Fails at once if the clicked entry or the caller's intent targets another screen.
		assertEquals(ReleaseActivity.class.getName(), intent.getComponent().getClassName());
		ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, PhotosTest.delivered(intent)).setup().get();
		// The category dialog may be empty until the categories arrive, so this clicks the
		// big-type row repeatedly, dismisses each dialog so they do not pile up, and stops once
		// the latest one lists at least one item.
		TestSupport.waitFor(() -> {
			release.findViewById(R.id.rt_big_type).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			dialog.dismiss();
			return dialog.getListView() != null && dialog.getListView().getCount() > 0;
		});
		return release;
	}

	/**
	 * Opens the dialog behind the given row and clicks the item at that index; the index is the
	 * list position, not a category id.
	 */
	private static void pick(ReleaseActivity release, int view, int item) {
		release.findViewById(view).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static void type(ReleaseActivity release, int id, String text) {
		((EditText) release.findViewById(id)).setText(text);
	}

	private static String text(ReleaseActivity release, int id) {
		return ((TextView) release.findViewById(id)).getText().toString();
	}

	private static GridView grid(ReleaseActivity release) {
		return (GridView) release.findViewById(R.id.gv_images);
	}

	/** Fills title, number and category, adds a photo and presses "发布". */
	private static void releaseProduct(ReleaseActivity release, String barcode) throws Exception {
		// Index 1 is 铂金, whose first small type 戒指 is filled in with it, as
		// newBigTypeStartsAtItsFirstSmallType checks.
		pick(release, R.id.rt_big_type, 1);
		type(release, R.id.et_title, "铂金戒指");
		type(release, R.id.et_product_barcode, barcode);
		// A photo is required; without it the form refuses with 请选择图片！
		PhotosTest.addPhotoByCamera(release, grid(release), Color.GRAY);
		release.findViewById(R.id.bt_release).performClick();
		// The screen finishes only after the form passed its checks, so this wait also confirms
		// the release was accepted.
		TestSupport.waitFor(release::isFinishing);
	}

	/** The number field loses its focus: the screen asks the server whether the number is free. */
	private static String checkBarcode(ReleaseActivity release, String barcode) {
		EditText field = (EditText) release.findViewById(R.id.et_product_barcode);
		field.setText(barcode);
		// Cleared so the wait below is met by the answer to this check, not by an earlier toast.
		ShadowToast.reset();
		// Calls the listener directly with hasFocus false to simulate leaving the field, which is
		// what triggers the server check.
		field.getOnFocusChangeListener().onFocusChange(field, false);
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private List<ProductEntity> queue() {
		return new DBProduct(app).getReleaseTask();
	}

	/** Runs the upload service the release started, as Android does. */
	private void runUploads() {
		// Takes the service intent the release recorded; each call consumes one, so a test runs it
		// once per release.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ReleaseProductService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run started services by itself, so the service is built with that
		// intent and its work is run synchronously here.
		Robolectric.buildIntentService(ReleaseProductService.class, started).create().handleIntent();
	}

	@Test
	public void ownerReleasesProductWithPhotoAndItIsUploaded() throws Exception {
		HomeActivity home = ownerHome();
		ReleaseActivity release = openRelease(home);
		// Index 0 is 黄金; choosing a big type also fills the small type with its first entry, 戒指.
		pick(release, R.id.rt_big_type, 0);
		assertEquals("黄金", text(release, R.id.tv_big_type));
		assertEquals("戒指", text(release, R.id.tv_small_type));
		pick(release, R.id.rt_small_type, 1);
		assertEquals("项链", text(release, R.id.tv_small_type));
		type(release, R.id.et_title, "足金福字吊坠");
		type(release, R.id.et_product_price, "1999.5");
		type(release, R.id.et_certificate_umber, "NGTC2024");
		type(release, R.id.et_product_params, "约3.2克");
		// A number the server does not know yet is reported as available.
		assertEquals("商品编号可用", checkBarcode(release, "JH2024000999"));
		String photo = PhotosTest.addPhotoByCamera(release, grid(release), Color.RED);
		// One photo gives two grid entries: the photo at index 0 and one more entry after it.
		assertEquals(2, grid(release).getAdapter().getCount());
		assertEquals(photo, grid(release).getAdapter().getItem(0));
		release.findViewById(R.id.bt_release).performClick();
		TestSupport.waitFor(release::isFinishing);

		ProductEntity task = queue().get(0);
		assertEquals("足金福字吊坠", task.getJadeTitle());
		// Ids as stored in the task: 黄金 is 10, and its second small type 项链 is 102.
		assertEquals(10, task.getBigCategoryId());
		assertEquals(102, task.getCategoryId());
		assertEquals(1999.5, task.getDiscountPrice(), 0);
		// imgArray is a JSON array of local photo paths; its first entry is the photo just added.
		assertEquals(photo, new JSONArray(task.getImgArray()).getString(0));
		runUploads();
		// A successful upload removes the task from the queue.
		assertTrue(queue().isEmpty());

		// the server now has the number, and this phone will not release it twice
		ReleaseActivity again = openRelease(home);
		assertEquals("商品编号已存在", checkBarcode(again, "JH2024000999"));
		type(again, R.id.et_title, "足金福字吊坠");
		// With a title and an already used number, the press is refused with the duplicate message
		// instead of finishing.
		refuses(again, "商品编号已存在，请重新输入！");
	}

	private static void refuses(ReleaseActivity release, String message) {
		release.findViewById(R.id.bt_release).performClick();
		// Reads the latest toast, so each call checks the message this press produced, which is
		// the form's first failing rule.
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void formRefusesMissingOrBadInput() throws Exception {
		// Started directly with only a uid extra and no home screen, since only the form checks
		// are tested.
		ReleaseActivity release = start(new Intent(app, ReleaseActivity.class).putExtra("uid", 1));
		// The checks run in a fixed order (title, number, certificate, other parameters, category,
		// price, photos), and each step below fixes one field to reach the next message.
		refuses(release, "请输入标题！");
		// 31 characters, one past the 30 allowed.
		type(release, R.id.et_title, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		refuses(release, "标题不能超过30个汉字！");
		type(release, R.id.et_title, "足金戒指");
		refuses(release, "请输入有效的编号！");
		// A 13-digit all-numeric code is still refused, while JH0001 below passes.
		type(release, R.id.et_product_barcode, "6901000000011");
		refuses(release, "请输入有效的编号！");
		type(release, R.id.et_product_barcode, "JH0001");
		// 17 characters, over the 15 limit; NGTC1 has 5.
		type(release, R.id.et_certificate_umber, "NGTC2024000000001");
		refuses(release, "证书号不能超过15个字符！");
		type(release, R.id.et_certificate_umber, "NGTC1");
		// A string of 151 copies of 重, one over 150.
		type(release, R.id.et_product_params, new String(new char[151]).replace('\0', '重'));
		refuses(release, "其他参数不能超过150个字符！");
		type(release, R.id.et_product_params, "约3克");
		refuses(release, "请选择分类！");
		pick(release, R.id.rt_big_type, 3);
		// A price with no digit before the point is refused.
		type(release, R.id.et_product_price, ".5");
		refuses(release, "请输入有效的价格！");
		// 1,000,000,001 is one above 10亿 (1,000,000,000).
		type(release, R.id.et_product_price, "1000000001");
		refuses(release, "价格不能超过10亿！");
		type(release, R.id.et_product_price, "880");
		refuses(release, "请选择图片！");
		// After all the refusals the screen is still open and no upload service was started.
		assertFalse(release.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void failedUploadIsReportedAndTheProductCanBeReleasedAgain() throws Exception {
		HomeActivity home = ownerHome();
		releaseProduct(openRelease(home), "JH2024000777");
		// the phone loses its connection while uploading
		String port = System.getProperty("http.proxyPort");
		// Port 1 in the proxy property makes the upload's connection fail; the old value is put
		// back in finally so later steps reach the server.
		System.setProperty("http.proxyPort", "1");
		try {
			runUploads();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// The service reports the failure by toast.
		TestSupport.waitFor(() -> "发布产品失败".equals(ShadowToast.getTextOfLatestToast()));

		ReleaseActivity again = openRelease(home);
		// The same number can be released again, since the failed upload never reached the server.
		releaseProduct(again, "JH2024000777");
		runUploads();
		assertTrue(queue().isEmpty());
		// Only after this upload does the server report the number as taken.
		assertEquals("商品编号已存在", checkBarcode(openRelease(home), "JH2024000777"));
	}

	@Test
	public void editingProductSendsChangesWithItsCategories() throws Exception {
		ownerHome();
		// the edit intent the release screen reads: product 4 of the shop, 翡翠玉石 / 手镯
		Intent edit = new Intent(app, ReleaseActivity.class).setAction("edit").putExtra("id", 4)
				.putExtra("title", "和田玉手镯").putExtra("barcode", "JH0004").putExtra("elseParam", "青白玉")
				.putExtra("JadeCode", "NGTC20240004").putExtra("images", "[\"http://img.shop.example/product/4.png\"]")
				.putExtra("bigTypeName", "翡翠玉石").putExtra("smallTypeName", "手镯").putExtra("price", "2380")
				.putExtra("bigTypeId", 13).putExtra("smallTypeId", 131);
		ReleaseActivity release = start(edit);
		assertEquals("和田玉手镯", text(release, R.id.et_title));
		assertEquals("翡翠玉石", text(release, R.id.tv_big_type));
		assertEquals("手镯", text(release, R.id.tv_small_type));
		// The one existing image plus one more grid entry.
		assertEquals(2, grid(release).getAdapter().getCount());
		type(release, R.id.et_title, "新疆和田玉 手镯");
		String photo = PhotosTest.addPhotoByCamera(release, grid(release), Color.GREEN);
		release.findViewById(R.id.bt_release).performClick();
		TestSupport.waitFor(release::isFinishing);

		ProductEntity task = queue().get(0);
		// The task keeps the edited product's id and the categories given in the intent.
		assertEquals(4, task.getId());
		assertEquals("新疆和田玉 手镯", task.getJadeTitle());
		assertEquals(13, task.getBigCategoryId());
		assertEquals(131, task.getCategoryId());
		// For edits, memo1 holds a JSON object of images to add (addImg) and to remove (delImg);
		// nothing was removed here.
		JSONObject images = new JSONObject(task.getMemo1());
		assertEquals(photo, images.getJSONArray("addImg").getString(0));
		assertEquals(0, images.getJSONArray("delImg").length());
		runUploads();
		assertTrue(queue().isEmpty());
		// the shop now shows the new photo of product 4
		Bitmap uploaded = HImage.getBitmap("http://img.shop.example/product/4_1.jpg", PathUtil.CACHE_IMG + "4_1.jpg");
		// 800 wide and green at the centre pixel, so it is the green photo taken above.
		assertEquals(800, uploaded.getWidth());
		assertTrue(Color.green(uploaded.getPixel(400, 400)) > 200);

		// a second edit of the product is not refused by this phone's log of released numbers
		ReleaseActivity again = start(edit);
		again.findViewById(R.id.bt_release).performClick();
		TestSupport.waitFor(again::isFinishing);
	}

	/** An edit of an older product waits for its upload: refreshing and trimming the cache keep it, and another upload leaves it queued. */
	@Test
	public void pendingEditOutlivesCacheRefreshTrimmingAndOtherUploads() {
		// Sets the stored user id to 7 before any task is written.
		UserSP.updateInfoInt(app, "uId", 7);
		DBProduct db = new DBProduct(app);
		List<ProductEntity> shop = new ArrayList<ProductEntity>();
		// 502 cached products, ids 1 to 502.
		for (int id = 1; id <= 502; id++) {
			ProductEntity product = new ProductEntity();
			product.setId(id);
			product.setJadeTitle("商品" + id);
			shop.add(product);
		}
		db.updateCacheProduct(shop);
		// Queues an edit of product 1.
		db.updateReleaseProductTask(1, "足金戒指", 10, 101, "JH0001", "", 880, "", "{}", "[]", "黄金", "戒指");
		// Refreshing the cache with product 1 alone and then trimming it must not drop the queued
		// edit.
		db.updateCacheProduct(shop.subList(0, 1));
		db.deleteMoreCache();
		assertEquals("足金戒指", queue().get(0).getJadeTitle());

		// A new release m2 is queued and then passed to updateReleaseProduct; afterwards the queue
		// holds only the edit of product 1.
		db.addReleaseProductTask("m2", "铂金吊坠", 11, 112, "JH0002", "", 990, "", "[]", "[]", "铂金", "吊坠");
		db.updateReleaseProduct("m2");
		assertEquals("足金戒指", queue().get(0).getJadeTitle());
		assertEquals(1, queue().size());
	}

	/** The release form's categories: their order numbers are read back and a reordering walks the list it is given. */
	@Test
	public void categoryOrderNumbersAreReadAndTheGivenListReordered() throws Exception {
		// Starting the screen loads the categories into the database read below.
		start(new Intent(app, ReleaseActivity.class).putExtra("uid", 1));
		DBData data = new DBData(app);
		// Looking up order number 4 yields exactly one big type carrying that number.
		List<BigType> gold = data.getOrderId(4);
		assertEquals(1, gold.size());
		assertEquals(4, gold.get(0).getOderById());
		List<BigType> types = data.getBigTypeData(1);
		// getOrder with this list and 10 returns a list equal to the one passed in.
		assertEquals(types, data.getOrder(types, 10));
	}

	@Test
	public void newBigTypeStartsAtItsFirstSmallType() throws Exception {
		ownerHome();
		ReleaseActivity release = start(new Intent(app, ReleaseActivity.class).putExtra("uid", 1));
		// 黄金, then its third small type, 手链.
		pick(release, R.id.rt_big_type, 0);
		pick(release, R.id.rt_small_type, 2);
		assertEquals("手链", text(release, R.id.tv_small_type));
		// releaseProduct picks big type index 1; the small type resets to that type's first entry
		// instead of keeping index 2.
		releaseProduct(release, "JH2024000555");
		assertEquals("铂金", text(release, R.id.tv_big_type));
		assertEquals("戒指", text(release, R.id.tv_small_type));
		ProductEntity task = queue().get(0);
		// 铂金 is 11, and its first small type is 111.
		assertEquals(11, task.getBigCategoryId());
		assertEquals(111, task.getCategoryId());
	}

	@Test
	public void scanningBarcodeFillsTheNumber() throws Exception {
		// Gives every media source an empty MediaInfo; Robolectric's MediaPlayer otherwise fails
		// on sources it has no info for.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ReleaseActivity release = start(new Intent(app, ReleaseActivity.class).putExtra("uid", 1));
		shadowOf(release).clearNextStartedActivities();
		// The scan button starts the capture screen for a result.
		release.findViewById(R.id.ib_code_add).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(release).getNextStartedActivityForResult();
		ScanCodeCaptureActivity capture = Robolectric.buildActivity(ScanCodeCaptureActivity.class, PhotosTest.delivered(scan.intent))
				.setup().get();
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// The fake surface holder does not announce its surface, so each registered callback is
		// told it was created, which lets the capture screen open its camera.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// the camera shows a product label held upright before the phone
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// One preview frame is handed to the registered callback as if the camera produced it; the
		// capture screen finishes once it decodes the label.
		shadowOf(camera).invokePreviewCallback(frame("JH2024000123", size.width, size.height));
		TestSupport.waitFor(capture::isFinishing);
		// The capture result is delivered back by hand to the release screen, which puts the
		// number in its field.
		shadowOf(release).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("JH2024000123", text(release, R.id.et_product_barcode));
	}

	/** A camera preview frame (NV21, sensor lying sideways) of a Code 128 label that reads upright on the portrait screen. */
	private static byte[] frame(String code, int width, int height) throws Exception {
		// Encoded height-40 wide and width/3 high, so after rotation the label spans the frame's
		// height less a 20-pixel margin at each end, and the middle third of its width.
		BitMatrix label = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, height - 40, width / 3);
		// NV21 size: one luma byte per pixel plus half as much again for chroma; the chroma bytes
		// stay 0.
		byte[] data = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// screen pixel (height - 1 - y, x) of the upright picture
				int sx = height - 1 - y - 20;
				int sy = x - width / 3;
				boolean black = sx >= 0 && sx < label.getWidth() && sy >= 0 && sy < label.getHeight() && label.get(sx, sy);
				// Luma 0 for a black module and 255 (stored as -1) for white.
				data[x + y * width] = (byte) (black ? 0 : 255);
			}
		}
		return data;
	}
}
