/*
 * Exercises the shop's buying path under Robolectric: the checkout WebView and the link schemes
 * its client handles, the WeChat pay result screen, Alipay order signing and result callbacks, and
 * the bracelet designer with its bead, size and saved-picture screens. Each screen is built with
 * an intent and driven through clicks. Its result or started intent is then passed by hand to the
 * screen that asked, since Robolectric does not route results between activities. signIn() writes
 * the user, company and open id that later appear appended to shop links. setUp() clears the
 * designer's static bead list so one test's list does not reach the next.
 */
package com.belrotor.fcwy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.pay.AliPay;
import com.alipay.pay.SignUtils;
import com.alipay.sdk.app.PayTask;
import com.belrotor.fcwy.activity.BraceletActivity;
import com.belrotor.fcwy.activity.BraceletSecondActivity;
import com.belrotor.fcwy.activity.BuyWebViewactivity;
import com.belrotor.fcwy.activity.LoginActivity;
import com.belrotor.fcwy.activity.SafeImage;
import com.belrotor.fcwy.activity.SelectBractletSizeActivity;
import com.belrotor.fcwy.activity.ShowItemActivity;
import com.belrotor.fcwy.activity.ShowSafeImage;
import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.entity.SafeImageInfo;
import com.zendevio.fxshop.R;
import com.zendevio.fxshop.wxapi.WXPayEntryActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Shop: the checkout web screen, WeChat and Alipay payment, the bracelet designer, one item full screen. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/**
	 * A product page that already has a query, so user details are appended to it with &.
	 */
	private static final String SHOP = "http://13800000001.shop.example/m/detail.aspx?cid=13&id=b1";

	private Context app;

	@Before
	public void setUp() {
		// Started before each test so the screens' requests have a server to reach.
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		// newbracelet is static, so a list loaded by an earlier test would otherwise still be
		// there.
		BraceletActivity.newbracelet = null;
	}

	private void signIn() {
		// These three values appear in links as userid=7, companyid=13 and openid=oX1.
		AppDataKeeper.writeUserId(app, "7");
		AppDataKeeper.writeCompanyId(app, 13);
		AppDataKeeper.writeOpenId(app, "oX1");
	}

	/** The designer once its categories and the first category's beads are in. */
	private static BraceletActivity designer() {
		BraceletActivity designer = Robolectric.buildActivity(BraceletActivity.class).setup().get();
		LinearLayout beads = designer.findViewById(R.id.ll_contains);
		// Bead views appear once the categories and the first category's beads have loaded; until
		// then the row is empty.
		TestSupport.waitFor(() -> beads.getChildCount() > 0);
		return designer;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The checkout screen as the designer opens it: long-pressing a bead on the bracelet opens its shop page. */
	private static BuyWebViewactivity buyPage() {
		BraceletActivity designer = designer();
		((LinearLayout) designer.findViewById(R.id.ll_contains)).getChildAt(0).performClick();
		// Clicking a bead adds it to the ring, and the ring's child 1 is then long-pressed as that
		// bead.
		RelativeLayout ring = designer.findViewById(R.id.rl_add_view);
		// performLongClick returns true only if a long-click listener handled the press.
		assertTrue(ring.getChildAt(1).performLongClick());
		// The long press starts the checkout screen with the bead's shop page.
		Intent intent = shadowOf(designer).getNextStartedActivity();
		assertEquals(BuyWebViewactivity.class.getName(), intent.getComponent().getClassName());
		return open(BuyWebViewactivity.class, intent);
	}

	private static WebView web(Activity buy) {
		return buy.findViewById(R.id.webview);
	}

	private static String follow(Activity buy, String link) {
		WebView web = web(buy);
		// shouldOverrideUrlLoading is called directly, as the WebView would for a clicked link;
		// true means the screen handled the link itself, and whatever it loaded is read back.
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(web, link));
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void signInForAPurchaseReloadsThePageAndProductLinksCarryTheUser() {
		BuyWebViewactivity buy = buyPage();
		assertEquals(SHOP, shadowOf(web(buy)).getLastLoadedUrl());

		// failedaction with msg=login asks for sign-in: a toast, plus LoginActivity started for
		// result with request TO_LOGIN.
		follow(buy, "failedaction:msg=login");
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult login = shadowOf(buy).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(BuyWebViewactivity.TO_LOGIN, login.requestCode);
		assertTrue(login.intent.getBooleanExtra("isProduct", false));

		signIn();
		// The login result is handed back by hand; on RESULT_OK the page reloads with the
		// now-stored user details appended.
		shadowOf(buy).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals(SHOP + "&userid=7&companyid=13&openid=oX1", shadowOf(web(buy)).getLastLoadedUrl());

		String item = "http://13800000001.shop.example/m/detail.aspx?cid=13&id=b6";
		// A product link on the shop host gets the user details; the cart page gets only openid
		// and tp=1, a page on another host gets tp=1, and a product link off the shop host passes
		// unchanged.
		assertEquals(item + "&userid=7&companyid=13&openid=oX1", follow(buy, "productaction:ItemUrl=" + item));
		assertEquals("http://13800000001.shop.example/m/cart.aspx?openid=oX1&tp=1",
				follow(buy, "http://13800000001.shop.example/m/cart.aspx"));
		assertEquals("http://img.shop.example/help.html?tp=1", follow(buy, "http://img.shop.example/help.html"));
		String other = "http://img.shop.example/item.html";
		assertEquals(other, follow(buy, "productaction:ItemUrl=" + other));

		// Any other failedaction message is shown in a dialog.
		follow(buy, "failedaction:msg=库存不足");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("库存不足", shadowOf(dialog).getMessage().toString());
		// The pailist link opens the bracelet designer instead of loading in the page.
		follow(buy, "http://fenxiao.shop.example/product/pailist.aspx?father=3");
		assertEquals(BraceletActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aProductLinkWithoutAQueryGetsTheUserAfterAQuestionMarkAlsoAfterSignIn() {
		signIn();
		BuyWebViewactivity buy = open(BuyWebViewactivity.class, new Intent().putExtra("url", SHOP));
		String cart = "http://13800000001.shop.example/m/cart.aspx";
		// Without a query, the details follow a ? instead of &.
		assertEquals(cart + "?userid=7&companyid=13&openid=oX1", follow(buy, "productaction:ItemUrl=" + cart));
		follow(buy, "failedaction:msg=login");
		// After the login result, the reload uses the last product link (cart.aspx here) and again
		// adds ?, not &.
		shadowOf(buy).receiveResult(shadowOf(buy).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals(cart + "?userid=7&companyid=13&openid=oX1", shadowOf(web(buy)).getLastLoadedUrl());
	}

	@Test
	public void wechatPayGetsTheSignFromTheServerAndSendsThePayRequest() {
		signIn();
		BuyWebViewactivity buy = open(BuyWebViewactivity.class, new Intent().putExtra("url", SHOP));
		// With a prepay id the screen obtains a sign and sends the pay request, and the WXAPI log
		// line it leaves is checked for the expected fields.
		follow(buy, "wxpayaction:prepay_id=wx20161212001");
		TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("WXAPI").isEmpty());
		String sent = ShadowLog.getLogsForTag("WXAPI").get(0).msg;
		// nonceStr is 32 lowercase hex digits, sign is 32 uppercase hex digits, and the request
		// ends with the sign.
		assertTrue(sent, sent.matches(".*pay .*prepayId=wx20161212001 package=Sign=WXPay nonceStr=[0-9a-f]{32} "
				+ "timeStamp=\\d+ sign=[0-9A-F]{32}$"));

		// An empty prepay_id is refused at once with a toast. The count reaching two while the
		// latest toast still reads the same text shows no other message follows, and the log still
		// holds only the first pay request.
		follow(buy, "wxpayaction:prepay_id=");
		assertEquals("订单号(prepay_id)错误！", ShadowToast.getTextOfLatestToast());
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("订单号(prepay_id)错误！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowLog.getLogsForTag("WXAPI").size());
	}

	@Test
	public void theBackButtonAndKeyLeaveTheCheckoutAndNoUrlIsRefused() {
		BuyWebViewactivity buy = open(BuyWebViewactivity.class, new Intent().putExtra("url", SHOP));
		buy.findViewById(R.id.btn_back).performClick();
		assertTrue(buy.isFinishing());

		buy = open(BuyWebViewactivity.class, new Intent().putExtra("url", SHOP));
		// The hardware back key finishes the screen, as the on-screen back button does.
		buy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(buy.isFinishing());

		// Opening without a url extra shows 请求异常, finishes and loads nothing.
		buy = open(BuyWebViewactivity.class, new Intent());
		assertEquals("请求异常", ShadowToast.getTextOfLatestToast());
		assertTrue(buy.isFinishing());
		assertNull(shadowOf(web(buy)).getLastLoadedUrl());
	}

	private static WXPayEntryActivity payResult(int errCode) {
		Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
		// Extras the WeChat SDK reads as a response; only the error code varies between calls.
		answer.putExtra("_wxapi_command_type", 5);
		answer.putExtra("_wxapi_baseresp_errcode", errCode);
		return open(WXPayEntryActivity.class, answer);
	}

	@Test
	public void wechatPayResultIsShownAndConfirmingReloadsTheCheckout() {
		BuyWebViewactivity buy = open(BuyWebViewactivity.class, new Intent().putExtra("url", SHOP));
		// Error code 0 is reported as 支付成功！
		WXPayEntryActivity result = payResult(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付成功！", shadowOf(dialog).getMessage().toString());
		// Confirming reloads the still-open checkout page once and finishes the result screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle(100);
		assertEquals(1, shadowOf(web(buy)).getReloadInvocations());
		assertTrue(result.isFinishing());

		// -1 is reported as 支付失败！ and -2 as 取消支付！
		payResult(-1);
		assertEquals("支付失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		result = payResult(-2);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消支付！", shadowOf(dialog).getMessage().toString());
		// Cancelling the dialog finishes the result screen but does not reload the checkout, so
		// the count stays 1.
		dialog.cancel();
		TestSupport.settle(100);
		assertTrue(result.isFinishing());
		assertEquals(1, shadowOf(web(buy)).getReloadInvocations());
	}

	@Test
	public void alipayAsksPayTaskAndReportsItsAnswer() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> heard = new ArrayList<String>();
		AliPay pay = new AliPay(activity);
		// Each callback records its name, so the list shows which answer each pay call produced.
		pay.setListener(new AliPay.OnAlipayListener() {
			public void onSuccess() {
				heard.add("success");
			}

			public void onCancel() {
				heard.add("cancel");
			}

			public void onWait() {
				heard.add("wait");
			}
		});
		// The order string carries each value quoted after its key, joined with &.
		String order = pay.getOrderInfo("DIY手链", "转运珠手链", "1279.00", "DZ1", "http://qgqx.api.portal-a.example/notify");
		assertTrue(order.contains("&out_trade_no=\"DZ1\"&subject=\"DIY手链\"&body=\"转运珠手链\"&total_fee=\"1279.00\""));
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair key = generator.generateKeyPair();
		// A fresh 1024-bit key. SignUtils takes the private key as Base64 of its encoded form, and
		// the sign is checked as SHA1withRSA over the UTF-8 bytes of the order.
		String sign = SignUtils.sign(order, Base64.encodeToString(key.getPrivate().getEncoded(),
				Base64.DEFAULT));
		Signature check = Signature.getInstance("SHA1WithRSA");
		check.initVerify(key.getPublic());
		check.update(order.getBytes("UTF-8"));
		assertTrue(check.verify(Base64.decode(sign, Base64.DEFAULT)));

		// With no answer set, the PayTask result is reported as cancel.
		pay.pay(order, sign);
		TestSupport.waitFor(() -> heard.size() == 1);
		assertEquals("cancel", heard.get(0));
		try {
			// resultStatus 9000 is reported as success and 8000 as wait.
			PayTask.setAnswerForTest("resultStatus={9000};memo={};result={success=\"true\"}");
			pay.pay(order, sign);
			TestSupport.waitFor(() -> heard.size() == 2);
			PayTask.setAnswerForTest("resultStatus={8000};memo={处理中};result={}");
			pay.pay(order, sign);
			TestSupport.waitFor(() -> heard.size() == 3);
		} finally {
			// The answer is static, so it is cleared even if a wait fails, or later tests would
			// receive it.
			PayTask.setAnswerForTest(null);
		}
		assertEquals("[cancel, success, wait]", heard.toString());
	}

	private static void pick(Activity chooser, int gridId, int position) {
		AdapterView<?> grid = chooser.findViewById(gridId);
		// Clicking an item must pick it and close the chooser.
		grid.performItemClick(grid.getChildAt(position), position, 0);
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void designerBuildsPricesSavesReopensAndOrdersABracelet() {
		signIn();
		BraceletActivity designer = designer();
		LinearLayout categories = designer.findViewById(R.id.ll_click);
		// Six categories in this order, each label on its own line.
		assertEquals("经典款\n转运珠\n古法金\n足金999\n18K金\n铂金950\n", TestSupport.texts(categories));
		categories.getChildAt(1).performClick();
		// Category 1 loads two beads, the first with id 2.
		TestSupport.waitFor(() -> BraceletActivity.newbracelet.size() == 2
				&& BraceletActivity.newbracelet.get(0).getID() == 2);

		designer.findViewById(R.id.button_bractlet).performClick();
		ShadowActivity.IntentForResult chosen = shadowOf(designer).getNextStartedActivityForResult();
		BraceletSecondActivity beads = open(BraceletSecondActivity.class, chosen.intent);
		// The bead at position 1 of the chooser; its price of 1280 becomes the total.
		pick(beads, R.id.gv_braeclet_list, 1);
		shadowOf(designer).receiveResult(chosen.intent, shadowOf(beads).getResultCode(), null);
		assertEquals("1280", text(designer, R.id.tv_price));
		((LinearLayout) designer.findViewById(R.id.ll_contains)).getChildAt(0).performClick();
		// Adding the first bead of the loaded category: 1280 + 1180 = 2460.
		assertEquals("2460", text(designer, R.id.tv_price));

		designer.findViewById(R.id.btn_size).performClick();
		chosen = shadowOf(designer).getNextStartedActivityForResult();
		// Seven sizes are offered; position 0 is 14CM.
		assertEquals(7, chosen.intent.getIntArrayExtra("size").length);
		SelectBractletSizeActivity sizes = open(SelectBractletSizeActivity.class, chosen.intent);
		pick(sizes, R.id.gv_braeclet_size, 0);
		shadowOf(designer).receiveResult(chosen.intent, shadowOf(sizes).getResultCode(), null);
		assertEquals("14CM", text(designer, R.id.btn_size));

		designer.findViewById(R.id.safe).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		RelativeLayout ring = designer.findViewById(R.id.rl_add_view);
		// Clicking ring child 1 takes the 1280 bead off: 2460 - 1280 = 1180.
		ring.getChildAt(1).performClick();
		assertEquals("1180", text(designer, R.id.tv_price));

		designer.findViewById(R.id.iv_see).performClick();
		chosen = shadowOf(designer).getNextStartedActivityForResult();
		SafeImage saved = open(SafeImage.class, chosen.intent);
		ListView list = saved.findViewById(R.id.lv_safe_image);
		TestSupport.waitFor(() -> list.getChildCount() == 1);
		// The saved bracelet opens full size at position 0; its picture, the last layer of a
		// TransitionDrawable, is as wide as the ring view.
		list.getChildAt(0).findViewById(R.id.safe_image).performClick();
		Intent show = shadowOf(saved).getNextStartedActivity();
		assertEquals(0, show.getIntExtra("position", -1));
		ShowSafeImage shown = open(ShowSafeImage.class, show);
		ImageView big = shown.findViewById(R.id.lv_show_safe_image);
		TestSupport.waitFor(() -> big.getDrawable() instanceof TransitionDrawable);
		assertEquals(ring.getWidth(), ((TransitionDrawable) big.getDrawable()).getDrawable(1).getIntrinsicWidth());
		// Loading the saved design restores its total and size, undoing the removal above.
		list.getChildAt(0).findViewById(R.id.loading).performClick();
		shadowOf(designer).receiveResult(chosen.intent, shadowOf(saved).getResultCode(), null);
		assertEquals("2460", text(designer, R.id.tv_price));
		assertEquals("14CM", text(designer, R.id.btn_size));

		designer.findViewById(R.id.tv_buy).performClick();
		// Signed in, with beads and a size, ordering succeeds.
		TestSupport.waitFor(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void designerAsksForWhatIsMissingAndIgnoresACancelledChoice() {
		BraceletActivity designer = designer();
		// Checks run in order: sign-in, then beads, then size.
		designer.findViewById(R.id.tv_buy).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent login = shadowOf(designer).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isProduct", false));

		signIn();
		designer.findViewById(R.id.tv_buy).performClick();
		assertEquals("请先选择珠子", ShadowToast.getTextOfLatestToast());
		// Saving also needs at least one bead.
		designer.findViewById(R.id.safe).performClick();
		assertEquals("请先选择珠子", ShadowToast.getTextOfLatestToast());
		((LinearLayout) designer.findViewById(R.id.ll_contains)).getChildAt(0).performClick();
		designer.findViewById(R.id.tv_buy).performClick();
		assertEquals("请选择尺寸", ShadowToast.getTextOfLatestToast());

		designer.findViewById(R.id.iv_see).performClick();
		ShadowActivity.IntentForResult chosen = shadowOf(designer).getNextStartedActivityForResult();
		// The for-result start is also returned as a plain started activity.
		assertEquals(chosen.intent, shadowOf(designer).getNextStartedActivity());
		SafeImage saved = open(SafeImage.class, chosen.intent);
		// With nothing saved, tv_safe is shown.
		assertEquals(View.VISIBLE, saved.findViewById(R.id.tv_safe).getVisibility());
		saved.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(saved.isFinishing());
		// Returning without a choice leaves the bracelet as it was, with one 880 bead.
		shadowOf(designer).receiveResult(chosen.intent, shadowOf(saved).getResultCode(), null);
		assertEquals("880", text(designer, R.id.tv_price));

		((LinearLayout) designer.findViewById(R.id.ll_click)).getChildAt(3).performClick();
		// Category 3 has no beads, so the bead chooser is refused with a toast and nothing starts.
		TestSupport.waitFor(() -> BraceletActivity.newbracelet.isEmpty());
		designer.findViewById(R.id.button_bractlet).performClick();
		assertEquals("该分类暂无商品", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(designer).getNextStartedActivity());
	}

	/** A designed bracelet's pictures, kept together under one id, go through serialization (as an extra or a file does). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void braceletPicturesSurviveSerialization() throws Exception {
		SafeImageInfo info = new SafeImageInfo();
		info.setId(3);
		// A real bitmap under NATIVE graphics; only its width is checked after the round trip.
		info.setBracelet(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(info);
		SafeImageInfo back = (SafeImageInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(3, back.getId());
		assertEquals(40, back.getBracelet().getWidth());
		// An image that was never set comes back null.
		assertNull(back.getImage_1());
	}

	@Test
	public void longPressingABeadShowsItFullScreen() {
		BraceletActivity designer = designer();
		// Long-pressing a bead in the list opens it full screen.
		assertTrue(((LinearLayout) designer.findViewById(R.id.ll_contains)).getChildAt(0).performLongClick());
		ShowItemActivity item = open(ShowItemActivity.class, shadowOf(designer).getNextStartedActivity());
		// All texts of the screen: page 1 of 3, the price and the description.
		assertEquals("1/3\n价格： 880元\n经典款红绳足金手链，可定制尺寸与金料\n", TestSupport.texts(item.getWindow().getDecorView()));
		ViewPager pager = item.findViewById(R.id.viewpaper);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// Pages are counted from 0 but shown from 1, so item 2 reads 3/3.
		assertEquals("3/3", text(item, R.id.tv_page));
		int[] at = new int[2];
		item.findViewById(R.id.tv_show_price).getLocationInWindow(at);
		// A touch down 5 pixels inside the price text finishes the screen.
		item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		assertTrue(item.isFinishing());

		// With no extras, zero pages and a price of 0 are shown, with no description.
		item = open(ShowItemActivity.class, new Intent());
		assertEquals("0/0\n价格： 0元\n", TestSupport.texts(item.getWindow().getDecorView()));
	}
}
