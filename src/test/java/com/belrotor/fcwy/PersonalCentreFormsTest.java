/*
 * Robolectric tests of the personal-centre forms, built on PersonalCentreTest's helpers. Each test
 * signs a user in, starts an activity, types into fields, taps list rows found by their text and
 * follows the activity that was started, then checks toasts, dialogs and what the lists show after
 * reloading. Screens opened for a result, such as the city picker and the address form, are built
 * on their own, and their results are passed back by hand with receiveResult. setUp starts the
 * server through TestSupport before each test, and networkDown changes the proxy port for the rest
 * of a test.
 */
package com.belrotor.fcwy;

import static com.belrotor.fcwy.PersonalCentreTest.dialogText;
import static com.belrotor.fcwy.PersonalCentreTest.follow;
import static com.belrotor.fcwy.PersonalCentreTest.list;
import static com.belrotor.fcwy.PersonalCentreTest.row;
import static com.belrotor.fcwy.PersonalCentreTest.rows;
import static com.belrotor.fcwy.PersonalCentreTest.signIn;
import static com.belrotor.fcwy.PersonalCentreTest.start;
import static com.belrotor.fcwy.PersonalCentreTest.tapRow;
import static com.belrotor.fcwy.PersonalCentreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belrotor.fcwy.activity.AddAddressInfoTest;
import com.belrotor.fcwy.activity.BindCardActivity;
import com.belrotor.fcwy.activity.CitySelect1Activity;
import com.belrotor.fcwy.activity.MyData;
import com.belrotor.fcwy.activity.MyDataAddressInfo;
import com.belrotor.fcwy.activity.MyDataShopInfo;
import com.belrotor.fcwy.activity.MyFanVisitInfo;
import com.belrotor.fcwy.activity.MyFans;
import com.belrotor.fcwy.activity.MyMenberOrderInfo;
import com.belrotor.fcwy.activity.MyVMerchant;
import com.belrotor.fcwy.activity.PersonalCenter;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.zendevio.fxshop.R;
import com.zendevio.fxshop.wxapi.WXEntryActivity;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My information, the V-shop form, addresses, fans, V-merchants and the bank card (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreFormsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Points the app's proxy at a closed port, as without network (the next startServer brings it back). */
	/** 新增地址: the form opened from the list, with name, phone and street typed in */
	private static AddAddressInfoTest newAddressForm(MyDataAddressInfo addresses) {
		// Taps the add button on the address list and follows the form it starts, then fills the
		// three fields that addressFormRefusesEmptyFields shows are required.
		addresses.findViewById(R.id.btn_addaddress).performClick();
		AddAddressInfoTest form = (AddAddressInfoTest) follow(addresses, AddAddressInfoTest.class);
		type(form, R.id.et_name, "李雷");
		type(form, R.id.et_phone, "13700000009");
		type(form, R.id.et_address, "人民路8号");
		return form;
	}

	private static void networkDown() throws Exception {
		// Binds a ServerSocket to a free port only to learn its number, closes it when the try
		// block ends and points http.proxyPort at it, so requests through the proxy find nothing
		// listening.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		}
	}

	@Test
	public void myDataMenuOpensAddressesAndTakesTheWeChatNickname() {
		signIn("3", "oWX0003");
		MyData data = start(MyData.class);
		ListView menu = list(data, R.id.lv_mydata);
		assertTrue(rows(menu), rows(menu).contains("店铺信息") && rows(menu).contains("银行卡"));
		tapRow(menu, "收货地址");
		follow(data, MyDataAddressInfo.class);
		// 修改昵称 asks WeChat for the profile; its answer (login_action) reaches this screen's receiver
		tapRow(menu, "修改昵称");
		// Tapping 修改昵称 starts no activity in the app; the nickname comes back later through
		// WXEntryActivity.
		assertNull(shadowOf(data).getNextStartedActivity());
		// WeChat authorises; the nickname changed there is shown and sent to the shop
		Robolectric.buildActivity(WXEntryActivity.class, SignInTest.wxAnswer(BaseResp.ErrCode.ERR_OK, "wxcode-xiaomei")).setup();
		// The new nickname must appear in tv_name and also in a PersonalCenter started afterwards,
		// so it is kept beyond this screen.
		TestSupport.waitFor(() -> text(data, R.id.tv_name).equals("昵称 ：小美美"));
		PersonalCenter centre = start(PersonalCenter.class);
		TestSupport.waitFor(() -> TestSupport.texts(centre.getWindow().getDecorView()).contains("昵称 ：小美美"));
	}

	@Test
	public void shopInfoIsReadAndSaved() {
		signIn("3", "oWX0003");
		MyDataShopInfo shop = start(MyDataShopInfo.class);
		// The edit is typed only after the loaded values are shown, so the load cannot overwrite
		// it.
		TestSupport.waitFor(() -> text(shop, R.id.et_store_name).equals("小美的珠宝V店"));
		assertEquals("xiaomei_v", text(shop, R.id.et_weixin_num));
		type(shop, R.id.et_store_name, "小美珠宝二店");
		shop.findViewById(R.id.btu_commit).performClick();
		TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// A fresh screen loads the name again, which shows the save was kept.
		MyDataShopInfo again = start(MyDataShopInfo.class);
		TestSupport.waitFor(() -> text(again, R.id.et_store_name).equals("小美珠宝二店"));
	}

	@Test
	public void shopInfoRefusedByTheServerIsNotShownAsSaved() {
		signIn("3", "oWX0003");
		MyDataShopInfo shop = start(MyDataShopInfo.class);
		TestSupport.waitFor(() -> text(shop, R.id.et_store_name).equals("小美的珠宝V店"));
		// The empty name is submitted, and the test expects the failure toast rather than a
		// success.
		type(shop, R.id.et_store_name, "");
		shop.findViewById(R.id.btu_commit).performClick();
		TestSupport.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void addressIsAddedWithTheCityPickerEditedAndDeleted() {
		signIn("3", "oWX0003");
		MyDataAddressInfo addresses = start(MyDataAddressInfo.class);
		ListView lv = list(addresses, R.id.lv_addresslist);
		assertTrue(rows(lv).contains("东门中路22号"));

		AddAddressInfoTest form = newAddressForm(addresses);
		form.findViewById(R.id.tv_address).performClick();
		// tv_address starts the city picker for a result, and the picker is built from that same
		// intent.
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		CitySelect1Activity picker = start(CitySelect1Activity.class, pick);
		ListView cities = (ListView) picker.findViewById(R.id.lv_city);
		// Three taps go through province, city and district; after the third, the picker finishes
		// itself and its result is handed back to the form.
		tapRow(cities, "云南");
		tapRow(cities, "昆明");
		tapRow(cities, "五华");
		assertTrue(picker.isFinishing());
		shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(text(form, R.id.tv_address), text(form, R.id.tv_address).startsWith("云南"));
		form.findViewById(R.id.btn_safeaddress).performClick();
		TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The list started the form for a result, so the form's result goes back to the list,
		// which then reloads and shows the new street with its city and district.
		Intent added = shadowOf(addresses).getNextStartedActivityForResult().intent;
		shadowOf(addresses).receiveResult(added, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		TestSupport.waitFor(() -> rows(lv).contains("人民路8号"));
		assertTrue(rows(lv), rows(lv).contains("昆明") && rows(lv).contains("五华"));

		// row finds the row whose text contains the given street; each row has its own edit and
		// delete controls.
		row(lv, "东门中路22号").findViewById(R.id.tv_edit).performClick();
		Intent edit = shadowOf(addresses).getNextStartedActivityForResult().intent;
		AddAddressInfoTest editForm = start(AddAddressInfoTest.class, edit);
		assertEquals("张小美", text(editForm, R.id.et_name));
		type(editForm, R.id.et_address, "东门中路23号");
		editForm.findViewById(R.id.btn_safeaddress).performClick();
		TestSupport.waitFor(editForm::isFinishing);
		shadowOf(addresses).receiveResult(edit, shadowOf(editForm).getResultCode(), shadowOf(editForm).getResultIntent());
		TestSupport.waitFor(() -> rows(lv).contains("东门中路23号") && !rows(lv).contains("东门中路22号"));

		row(lv, "人民路8号").findViewById(R.id.tv_del).performClick();
		TestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Gives the delete time to finish before the list is loaded again in a new screen.
		TestSupport.settle(500);
		MyDataAddressInfo reopened = start(MyDataAddressInfo.class);
		ListView lv2 = list(reopened, R.id.lv_addresslist);
		assertFalse(rows(lv2).contains("人民路8号"));
	}

	@Test
	public void addressDeleteAndSaveWithoutNetworkSayTheyFailed() throws Exception {
		signIn("3", "oWX0003");
		MyDataAddressInfo addresses = start(MyDataAddressInfo.class);
		ListView lv = list(addresses, R.id.lv_addresslist);
		// The network is cut only after the list has loaded; the delete then fails and leaves the
		// row, and the save fails and leaves the form open.
		networkDown();
		row(lv, "东门中路22号").findViewById(R.id.tv_del).performClick();
		TestSupport.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(rows(lv).contains("东门中路22号"));

		AddAddressInfoTest form = newAddressForm(addresses);
		form.findViewById(R.id.btn_safeaddress).performClick();
		TestSupport.waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
	}

	@Test
	public void addressFormRefusesEmptyFields() {
		signIn("3", "oWX0003");
		AddAddressInfoTest form = start(AddAddressInfoTest.class);
		View save = form.findViewById(R.id.btn_safeaddress);
		// Fields are checked in the order name, phone, address, and each click reports only the
		// first empty one.
		save.performClick();
		assertEquals("收货人姓名不能为空", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_name, "李雷");
		save.performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_phone, "13700000009");
		save.performClick();
		assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void fansByDayOpenThatDaysVisitors() {
		signIn("3", "oWX0003");
		MyFans fans = start(MyFans.class);
		ListView days = list(fans, R.id.listview);
		assertTrue(rows(days), rows(days).contains("2024-04-01\n7"));
		tapRow(days, "2024-04-01");
		MyFanVisitInfo visitors = (MyFanVisitInfo) follow(fans, MyFanVisitInfo.class);
		String shown = rows(list(visitors, R.id.listview));
		// Splitting the text on the date gives one more piece than there are occurrences, so
		// length - 1 counts the visitor rows for that day, which must be 7.
		assertEquals(shown, 7, shown.split("2024-04-01").length - 1);
		assertFalse(shown, shown.contains("2024-04-03"));
	}

	@Test
	public void vMerchantSearchOpensAMembersOrders() {
		signIn("2", "oWX0002");
		MyVMerchant merchants = start(MyVMerchant.class);
		ListView lv = list(merchants, R.id.listview);
		assertTrue(rows(lv), rows(lv).contains("小美的珠宝V店") && rows(lv).contains("阿杰珠宝小铺"));
		type(merchants, R.id.et_nicheng, "小美");
		merchants.findViewById(R.id.btu_canxun).performClick();
		// The search reloads the list; a hidden footer and a set adapter mark the reload done,
		// after which the other shop must be gone.
		TestSupport.waitFor(() -> merchants.findViewById(R.id.list_footer).getVisibility() == View.GONE
				&& ((ListView) merchants.findViewById(R.id.listview)).getAdapter() != null);
		ListView found = (ListView) merchants.findViewById(R.id.listview);
		assertFalse(rows(found), rows(found).contains("阿杰珠宝小铺"));
		// tv_xiangqing on a row opens that member's orders, and their header shows the member's
		// nickname.
		row(found, "小美的珠宝V店").findViewById(R.id.tv_xiangqing).performClick();
		MyMenberOrderInfo orders = (MyMenberOrderInfo) follow(merchants, MyMenberOrderInfo.class);
		ListView bought = list(orders, R.id.listview);
		assertTrue(rows(bought), rows(bought).contains("开通V店主"));
		assertEquals("昵称 ：小美", text(orders, R.id.tv_name));
	}

	@Test
	public void membersOrderShowsEachOfItsProducts() {
		signIn("2", "oWX0002");
		MyVMerchant merchants = start(MyVMerchant.class);
		row(list(merchants, R.id.listview), "阿杰珠宝小铺").findViewById(R.id.tv_xiangqing).performClick();
		MyMenberOrderInfo orders = (MyMenberOrderInfo) follow(merchants, MyMenberOrderInfo.class);
		String bought = rows(list(orders, R.id.listview));
		// An order with several products lists every one of them.
		assertTrue(bought, bought.contains("和田玉手镯") && bought.contains("足金转运珠手链"));
	}

	@Test
	public void bankCardIsShownOrBoundAndEmptyOrBadFieldsRefused() {
		signIn("3", "oWX0003");
		BindCardActivity bound = start(BindCardActivity.class);
		// The test waits until the view it reads exists before checking the bound card; user 3
		// already has a card, while user 4 gets the binding form.
		TestSupport.waitFor(() -> bound.findViewById(R.id.tv_bandcard) != null);
		assertEquals("6222020200001236789", text(bound, R.id.tv_bandcard));
		assertEquals("中国工商银行", text(bound, R.id.tv_band));

		signIn("4", "oWX0004");
		BindCardActivity bind = start(BindCardActivity.class);
		TestSupport.waitFor(() -> bind.findViewById(R.id.btu_copy) != null);
		View submit = bind.findViewById(R.id.btu_copy);
		// The checks run in order: the card number, then its repeat, with the same toast when
		// either is empty, then whether the two match.
		submit.performClick();
		assertEquals("卡号不能为空!", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.et_cardno, "6222000011112222");
		submit.performClick();
		assertEquals("卡号不能为空!", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.et_cardno1, "6222000011112223");
		submit.performClick();
		assertEquals("卡号不一致，请修改！", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.et_cardno1, "6222000011112222");
		type(bind, R.id.et_name, "阿杰");
		submit.performClick(); // no bank chosen: the server refuses
		TestSupport.waitFor(() -> dialogText().startsWith("保存失败"));

		// Choosing a bank in the popup lets the same submission succeed; a new screen then shows
		// the bound card's bank and holder name.
		bind.findViewById(R.id.tv_selectband).performClick();
		PopupWindow banks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tapRow((ListView) banks.getContentView().findViewById(R.id.lv_pop), "招商银行");
		submit.performClick();
		TestSupport.waitFor(() -> dialogText().startsWith("保存成功"));
		BindCardActivity again = start(BindCardActivity.class);
		TestSupport.waitFor(() -> again.findViewById(R.id.tv_bandcard) != null);
		assertEquals("招商银行", text(again, R.id.tv_band));
		assertEquals("阿杰", text(again, R.id.tv_name));
	}
}
