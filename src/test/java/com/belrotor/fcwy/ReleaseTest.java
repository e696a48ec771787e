package com.belrotor.fcwy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrotor.fcwy.activity.HomeActivity;
import com.belrotor.fcwy.activity.ReleaseActivity;
import com.belrotor.fcwy.data.db.DBProduct;
import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.ActionItem;
import com.belrotor.fcwy.entity.ProductEntity;
import com.belrotor.fcwy.service.ReleaseProductService;
import com.zendevio.fxshop.R;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Releasing a product: the form, its categories, barcode and photos, the queue and the upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReleaseTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startServer();
		PhotosTest.mediaStore();
	}

	/** HomeActivity on the shop owner's phone, signed in. */
	private HomeActivity ownerHome() {
		UserSP.updateIMEI(app, "owner-device-0001");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestSupport.waitFor(() -> UserSP.getUserInfo(app).getUserType() == 1);
		return home;
	}

	/** Opens the release screen from the home screen's menu item "发布产品". */
	private ReleaseActivity openRelease(HomeActivity home) {
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.layoutRight).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.title_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("发布产品".equals(((ActionItem) list.getAdapter().getItem(i)).mTitle)) {
				list.performItemClick(null, i, i);
			}
		}
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ReleaseActivity.class.getName(), next.getComponent().getClassName());
		ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, next).setup().get();
		// the categories come from the server on first use
		TestSupport.waitFor(() -> {
			release.findViewById(R.id.rt_big_type).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			dialog.dismiss();
			return dialog.getListView() != null && dialog.getListView().getCount() > 0;
		});
		return release;
	}

	private static void pick(ReleaseActivity release, int view, int item) {
		release.findViewById(view).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
	}

	private static void type(ReleaseActivity release, int id, String text) {
		((EditText) release.findViewById(id)).setText(text);
	}

	private static String text(ReleaseActivity release, int id) {
		return ((TextView) release.findViewById(id)).getText().toString();
	}

	/** Runs the upload service the release started, as Android does. */
	private void runUploads() {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ReleaseProductService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(ReleaseProductService.class, started).create().handleIntent();
	}

	@Test
	public void ownerReleasesProductWithPhotoAndItIsUploaded() throws Exception {
		System.out.println("=== start " + System.currentTimeMillis());
		HomeActivity home = ownerHome();
		System.out.println("=== home " + System.currentTimeMillis());
		ReleaseActivity release = openRelease(home);
		System.out.println("=== release " + System.currentTimeMillis());
		pick(release, R.id.rt_big_type, 0);
		assertEquals("黄金", text(release, R.id.tv_big_type));
		pick(release, R.id.rt_small_type, 1);
		type(release, R.id.et_title, "足金福字吊坠");
		type(release, R.id.et_product_barcode, "6901000000999");
		type(release, R.id.et_product_price, "1999.5");
		type(release, R.id.et_certificate_umber, "NGTC2024");
		type(release, R.id.et_product_params, "约3.2克");
		GridView grid = (GridView) release.findViewById(R.id.gv_images);
		String photo = PhotosTest.addPhotoByCamera(release, grid, Color.RED);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(photo, grid.getAdapter().getItem(0));

		release.findViewById(R.id.bt_release).performClick();
		System.out.println("=== toast " + ShadowToast.getTextOfLatestToast() + " " + text(release, R.id.tv_small_type));
		TestSupport.waitFor(release::isFinishing);
		List<ProductEntity> queued = new DBProduct(app).getReleaseTask();
		assertEquals(1, queued.size());
		ProductEntity task = queued.get(0);
		System.out.println("=== task " + task.getJadeTitle() + " " + task.getBigCategoryId() + " " + task.getCategoryId() + " " + task.getImgArray());
		assertEquals(photo, new JSONArray(task.getImgArray()).getString(0));

		runUploads();
		assertTrue(new DBProduct(app).getReleaseTask().isEmpty());
		System.out.println("=== toast " + ShadowToast.getTextOfLatestToast());
	}
}
