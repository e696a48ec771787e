/*
 * Builds a bracelet design on screen. GetSetThread loads categories and sizes, then selects the
 * first category. Each category selection runs GetInfoThread, which fills the static newbracelet
 * list that feeds both the bead strip and BraceletSecondActivity. The beads list is the design:
 * showDesign redraws it as a ring and totals the price after every change. saveDesign writes a PNG
 * and a JSON file under one timestamp name, and loadDesign restores the JSON by its sorted
 * position. submitOrder posts the bead IDs, size and total price once the user is logged in.
 */
package com.belrotor.fcwy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.entity.MyListInfo;
import com.belrotor.fcwy.json.BraceletInfoParser;
import com.belrotor.fcwy.json.BraceletSizeParser;
import com.belrotor.fcwy.json.CommonSetParser;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.FunctionOfUrl.Function;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HImage;
import com.belrotor.fcwy.util.HProgress;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.IOUtils;
import com.zendevio.fxshop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DIY手链：选分类和珠子串成手链，选尺寸，保存作品，下单
 */
public class BraceletActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for the bead picker, size picker and saved-design list.
	 */
	private static final int TO_BEAD = 1;
	private static final int TO_SIZE = 2;
	private static final int TO_SAFE = 3;
	/**
	 * Result code that onActivityResult treats as "nothing chosen", returning at once. Other
	 * result codes are read as list positions.
	 */
	private static final int NO_RESULT = 100;
	/** 当前分类的珠子，BraceletSecondActivity 显示这个列表 */
	public static List<MyListInfo> newbracelet;

	private RelativeLayout rl_add_view;
	private ImageView bracelet;
	private ImageView iv_see;
	private TextView tv_price;
	private Button btn_size;
	private HorizontalScrollView hsv_click;
	private LinearLayout ll_contains;
	private LinearLayout ll_click;
	/** 手链上已串的珠子 */
	private List<MyListInfo> beads = new ArrayList<MyListInfo>();
	/**
	 * The ImageViews added to the ring. They are kept so showDesign can remove exactly these views
	 * and leave the layout's other children alone.
	 */
	private List<ImageView> beadViews = new ArrayList<ImageView>();
	private List<String> categorys = new ArrayList<String>();
	/**
	 * Sizes from the server; null until GetSetThread delivers them. The size picker's result code
	 * indexes into this array.
	 */
	private int[] sizes;
	/**
	 * Chosen size in CM. 0 means none chosen, which shows the "选尺寸" label and blocks ordering.
	 */
	private int size = 0;

	/**
	 * Shows toasts and the progress dialog for messages sent to this handler, which is passed to
	 * each network task. msg.arg1 is handed to HToast as given.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.ui_show_text:
				HToast.showShortText(BraceletActivity.this, msg.arg1);
				break;
			case R.id.ui_show_dialog:
				HProgress.show(BraceletActivity.this, null);
				break;
			case R.id.ui_dismiss_dialog:
				HProgress.dismiss();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entre_bracelet);
		InitApplication.getInstance().addActivity(this);
		rl_add_view = (RelativeLayout) findViewById(R.id.rl_add_view);
		bracelet = (ImageView) findViewById(R.id.bracelet);
		iv_see = (ImageView) findViewById(R.id.iv_see);
		tv_price = (TextView) findViewById(R.id.tv_price);
		btn_size = (Button) findViewById(R.id.btn_size);
		hsv_click = (HorizontalScrollView) findViewById(R.id.hsv_click);
		ll_contains = (LinearLayout) findViewById(R.id.ll_contains);
		ll_click = (LinearLayout) findViewById(R.id.ll_click);
		int[] ids = { R.id.btn_back, R.id.iv_see, R.id.tv_buy, R.id.button_bractlet, R.id.btn_size,
				R.id.safe, R.id.leftarrow, R.id.rightarrow };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		// Posted so showDesign runs after layout, when the ring has a real size. Called directly
		// here, it would see width 0 and return.
		rl_add_view.post(new Runnable() {
			@Override
			public void run() {
				showDesign();
			}
		});
		// Loads categories and sizes. Its result selects the first category, which in turn loads
		// that category's beads.
		new GetSetThread(mHandler).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.button_bractlet:
			// newbracelet stays null until a category's bead request succeeds.
			if (newbracelet == null) {
				HToast.showShortText(this, "请先选择分类");
			} else if (newbracelet.size() == 0) {
				HToast.showShortText(this, "该分类暂无商品");
			} else {
				startActivityForResult(new Intent(this, BraceletSecondActivity.class), TO_BEAD);
			}
			break;
		case R.id.btn_size:
			if (sizes == null || sizes.length == 0) {
				HToast.showShortText(this, "尺寸加载中，请稍候");
			} else {
				Intent intent = new Intent(this, SelectBractletSizeActivity.class);
				intent.putExtra("size", sizes);
				startActivityForResult(intent, TO_SIZE);
			}
			break;
		case R.id.iv_see:
			startActivityForResult(new Intent(this, SafeImage.class), TO_SAFE);
			break;
		case R.id.safe:
			saveDesign();
			break;
		case R.id.tv_buy:
			submitOrder();
			break;
		case R.id.leftarrow:
			// Scrolls the category strip by half its visible width per arrow tap.
			hsv_click.smoothScrollBy(-hsv_click.getWidth() / 2, 0);
			break;
		case R.id.rightarrow:
			hsv_click.smoothScrollBy(hsv_click.getWidth() / 2, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == NO_RESULT) {
			return;
		}
		if (requestCode == TO_BEAD) {
			// BraceletSecondActivity 选中后显示了进度框
			HProgress.dismiss();
			if (newbracelet != null && resultCode >= 0 && resultCode < newbracelet.size()) {
				// The result code is the chosen position in newbracelet; out-of-range codes are
				// ignored.
				addBead(newbracelet.get(resultCode));
			}
		} else if (requestCode == TO_SIZE) {
			if (resultCode >= 0 && resultCode < sizes.length) {
				setSize(sizes[resultCode]);
			}
		} else if (requestCode == TO_SAFE) {
			// The result code is the design's position in the sorted list of saved files.
			loadDesign(resultCode);
		}
	}

	/**
	 * Appends the bead and redraws the ring and price at once.
	 */
	private void addBead(MyListInfo info) {
		beads.add(info);
		showDesign();
	}

	private void setSize(int value) {
		size = value;
		// A value of 0 or less shows the "choose size" label instead of a number.
		btn_size.setText(value > 0 ? value + "CM" : "选尺寸");
	}

	/** 把珠子排成一圈显示，并计算价格 */
	private void showDesign() {
		// Old bead views are removed first, so repeated calls never stack duplicates on the ring.
		for (ImageView iv : beadViews) {
			rl_add_view.removeView(iv);
		}
		beadViews.clear();
		int w = bracelet.getWidth();
		int h = bracelet.getHeight();
		// Before layout the ring has no size; the call posted in onCreate draws again once it
		// does.
		if (w == 0 || h == 0) {
			return;
		}
		int beadSize = HAndroid.dp2px(this, 40);
		// Bead centres sit half a bead inside the smaller edge. For example, a 300x400 ring with
		// 120px beads gives r = 150 - 60 = 90.
		int r = Math.min(w, h) / 2 - beadSize / 2;
		// The gray circle is drawn only when the view has no drawable, so an image set in the
		// layout is kept.
		if (bracelet.getDrawable() == null) {
			Bitmap ring = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(HAndroid.dp2px(this, 2));
			paint.setColor(Color.LTGRAY);
			new Canvas(ring).drawCircle(w / 2, h / 2, r, paint);
			bracelet.setImageBitmap(ring);
		}
		// Adds the ring's left and top so the margins below are measured from the same origin as
		// the ring.
		int cx = bracelet.getLeft() + w / 2;
		int cy = bracelet.getTop() + h / 2;
		int price = 0;
		for (int i = 0; i < beads.size(); i++) {
			// Spreads beads evenly, starting at the top: subtracting PI/2 puts bead 0 at 12
			// o'clock. With 4 beads the angle steps by PI/2, going right and then down, clockwise
			// on screen.
			double angle = 2 * Math.PI * i / beads.size() - Math.PI / 2;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(beadSize, beadSize);
			// The margins place the bead's top-left corner so that its centre lies on the circle.
			lp.leftMargin = (int) (cx + r * Math.cos(angle)) - beadSize / 2;
			lp.topMargin = (int) (cy + r * Math.sin(angle)) - beadSize / 2;
			// index is fixed when the listeners are made. Every change redraws all views, so the
			// indices match the list again.
			final int index = i;
			ImageView iv = new ImageView(this);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击手链上的珠子将其取下
					beads.remove(index);
					// Redraws so the remaining beads spread evenly and the listeners get fresh
					// indices.
					showDesign();
				}
			});
			iv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// 长按手链上的珠子打开它的商品页购买
					Intent intent = new Intent(BraceletActivity.this, BuyWebViewactivity.class);
					// Opens the bead's product page using the URL stored with that bead.
					intent.putExtra("url", beads.get(index).getUrl());
					startActivity(intent);
					return true;
				}
			});
			// Inserted just before iv_see, so the preview button is drawn above the beads.
			rl_add_view.addView(iv, rl_add_view.indexOfChild(iv_see), lp);
			Glide.with(this).load(beads.get(i).getImgurl()).placeholder(R.drawable.ic_loading).crossFade().into(iv);
			beadViews.add(iv);
			// The total is the plain integer sum of the bead prices.
			price += beads.get(i).getPrice();
		}
		tv_price.setText(String.valueOf(price));
	}

	/** 分类栏 */
	private void showCategorys() {
		// Rebuilds the category tabs. Each tab's tag holds its name, which selectCategory matches
		// to highlight it.
		ll_click.removeAllViews();
		for (int i = 0; i < categorys.size(); i++) {
			TextView tv = new TextView(this);
			tv.setText(categorys.get(i));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(HAndroid.dp2px(this, 12), 0, HAndroid.dp2px(this, 12), 0);
			tv.setTag(categorys.get(i));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectCategory((String) v.getTag());
				}
			});
			ll_click.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	private void selectCategory(String category) {
		for (int i = 0; i < ll_click.getChildCount(); i++) {
			TextView tv = (TextView) ll_click.getChildAt(i);
			// Colours the selected tab and sets every other tab to dark gray.
			tv.setTextColor(category.equals(tv.getTag()) ? Color.rgb(0xD4, 0x23, 0x7A) : Color.DKGRAY);
		}
		// Every tap starts a new request, even for the category already shown.
		new GetInfoThread(mHandler).execute(category);
	}

	/** 当前分类的珠子栏，点击串到手链上 */
	private void showCategoryBeads() {
		// Only called after GetInfoThread has set newbracelet, so the list is non-null here.
		ll_contains.removeAllViews();
		int itemSize = HAndroid.dp2px(this, 56);
		for (int i = 0; i < newbracelet.size(); i++) {
			final MyListInfo info = newbracelet.get(i);
			ImageView iv = new ImageView(this);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap adds the same info object again, so one bead can appear several
					// times on the ring.
					addBead(info);
				}
			});
			iv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// 长按珠子栏的珠子查看介绍、价格和图片
					Intent intent = new Intent(BraceletActivity.this, ShowItemActivity.class);
					// Passes the bead's description, image list and price to the detail page.
					intent.putExtra("text", info.getDesc());
					intent.putExtra("image", info.getImglist());
					intent.putExtra("price", info.getPrice());
					startActivity(intent);
					return true;
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize, itemSize);
			lp.leftMargin = HAndroid.dp2px(this, 8);
			ll_contains.addView(iv, lp);
			Glide.with(this).load(info.getImgurl()).placeholder(R.drawable.ic_loading).crossFade().into(iv);
		}
	}

	/** 作品图片存到 image 目录，珠子和尺寸存到 safe 目录下的同名文件（SafeImage 按文件名排序对应） */
	private void saveDesign() {
		// An empty design is not saved.
		if (beads.size() == 0) {
			HToast.showShortText(this, "请先选择珠子");
			return;
		}
		// The current time in milliseconds names both the PNG and the JSON file, which pairs them.
		// While the digit count stays the same, the names also sort by time.
		String name = String.valueOf(System.currentTimeMillis());
		try {
			// Each bead is stored with the six fields loadDesign reads back. The size and the bead
			// array go into one object.
			JSONArray array = new JSONArray();
			for (MyListInfo info : beads) {
				JSONObject bead = new JSONObject();
				bead.put("ID", info.getID());
				bead.put("Name", info.getName());
				bead.put("BarCode", info.getBarCode());
				bead.put("imgurl", info.getImgurl());
				bead.put("url", info.getUrl());
				bead.put("price", info.getPrice());
				array.put(bead);
			}
			JSONObject design = new JSONObject();
			design.put("size", size);
			design.put("beads", array);

			// The preview button is hidden while the layout is drawn into the bitmap, so it does
			// not appear in the saved image.
			iv_see.setVisibility(View.INVISIBLE);
			Bitmap bmp = Bitmap.createBitmap(rl_add_view.getWidth(), rl_add_view.getHeight(),
					Bitmap.Config.ARGB_8888);
			rl_add_view.draw(new Canvas(bmp));
			iv_see.setVisibility(View.VISIBLE);
			HImage.saveBitmap(bmp, getDir("image", MODE_PRIVATE) + "/" + name + ".png", "png");
			// The JSON is written with no extension under the app-private "safe" directory, where
			// loadDesign lists it.
			IOUtils.writeSDFile(new File(getDir("safe", MODE_PRIVATE), name), design.toString());
			HToast.showShortText(this, "保存成功");
		} catch (Exception e) {
			// Any JSON, bitmap or file error gives this single failure toast.
			HToast.showShortText(this, "保存失败");
		}
	}

	/** 读取 SafeImage 选中的作品 */
	private void loadDesign(int position) {
		// listFiles has no fixed order, so the files are sorted by path to match the positions
		// from SafeImage.
		File[] files = getDir("safe", MODE_PRIVATE).listFiles();
		if (position < 0 || position >= files.length) {
			return;
		}
		Arrays.sort(files);
		try {
			JSONObject design = new JSONObject(IOUtils.readString(files[position]));
			JSONArray array = design.getJSONArray("beads");
			beads.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject bead = array.getJSONObject(i);
				beads.add(new MyListInfo(bead.getInt("ID"), bead.getString("Name"), bead.getString("BarCode"),
						bead.getString("imgurl"), bead.getString("url"), bead.getInt("price")));
			}
			// optInt gives 0 when size is absent, which brings back the "choose size" label.
			setSize(design.optInt("size"));
			// Redraws the ring and price for the loaded beads.
			showDesign();
		} catch (Exception e) {
			HToast.showShortText(this, "作品读取失败");
		}
	}

	/**
	 * Checks run in order: login, then beads, then size; only the first failing check shows a
	 * message.
	 */
	private void submitOrder() {
		String userId = AppDataKeeper.readUserId(this);
		if (userId == null) {
			HToast.showShortText(this, "请先登录");
			Intent login = new Intent(this, LoginActivity.class);
			// Tells LoginActivity to return a result instead of opening the web page.
			login.putExtra("isProduct", true);
			startActivity(login);
		} else if (beads.size() == 0) {
			HToast.showShortText(this, "请先选择珠子");
		} else if (size == 0) {
			HToast.showShortText(this, "请选择尺寸");
		} else {
			new OrderThread(mHandler).execute(userId);
		}
	}

	/** 分类（常用、黄金）和尺寸 */
	private class GetSetThread extends NetAsyncTask {
		/**
		 * Categories from the common request come first, followed by those from the gold request.
		 */
		List<String> list = new ArrayList<String>();
		int[] sizeList;

		public GetSetThread(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}

		@Override
		protected String handleNetworkProcess(String... args) throws Exception {
			Map<String, String> params = new HashMap<String, String>();
			CommonSetParser.CommonSetRestlt common = (CommonSetParser.CommonSetRestlt) httptask
					.getRequestbyPOST(Function.COMMON_SET, params);
			if (common != null && common.isSuccess()) {
				list.addAll(common.getList());
			}
			CommonSetParser.CommonSetRestlt gold = (CommonSetParser.CommonSetRestlt) httptask
					.getRequestbyPOST(Function.GOLD_SET, params);
			if (gold != null && gold.isSuccess()) {
				list.addAll(gold.getList());
			}
			BraceletSizeParser.BraceletSizeRestlt sizeResult = (BraceletSizeParser.BraceletSizeRestlt) httptask
					.getRequestbyPOST(Function.BRACELET_SIZE, params);
			if (sizeResult != null && sizeResult.isSuccess()) {
				sizeList = sizeResult.getBraceletsize_sum();
			}
			// Returns "0" when at least one category arrived, otherwise "1". The size result does
			// not affect this.
			return list.size() > 0 ? "0" : "1";
		}

		@Override
		protected void handlePreExecute() {
		}

		@Override
		protected void handleResult() {
			// If the size request failed, sizeList stays null and the size button keeps showing
			// the loading toast.
			sizes = sizeList;
			categorys = list;
			showCategorys();
			// Selecting the first category starts its bead request.
			if (categorys.size() > 0) {
				selectCategory(categorys.get(0));
			}
		}
	}

	/** 分类下的珠子 */
	private class GetInfoThread extends NetAsyncTask {
		BraceletInfoParser.BraceletInfoRestlt result;

		public GetInfoThread(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}

		@Override
		protected String handleNetworkProcess(String... args) throws Exception {
			Map<String, String> params = new HashMap<String, String>();
			// The category name is sent as the "lablel" parameter.
			params.put("lablel", args[0]);
			result = (BraceletInfoParser.BraceletInfoRestlt) httptask.getRequestbyPOST(Function.BRACELET_INFO,
					params);
			return result != null && result.isSuccess() ? "0" : "1";
		}

		@Override
		protected void handlePreExecute() {
		}

		@Override
		protected void handleResult() {
			if (result != null && result.isSuccess()) {
				// Replaces the shared static list, which BraceletSecondActivity also reads.
				newbracelet = result.getList();
				showCategoryBeads();
			}
		}
	}

	/** 提交定制订单（返回内容不解析） */
	private class OrderThread extends NetAsyncTask {
		String response;

		public OrderThread(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}

		@Override
		protected String handleNetworkProcess(String... args) throws Exception {
			// Builds a comma-separated ID list and sums the prices in the same pass. For example,
			// beads with IDs 5, 7 and 5 give "5,7,5".
			StringBuilder pids = new StringBuilder();
			int price = 0;
			for (MyListInfo info : beads) {
				if (pids.length() > 0) {
					pids.append(",");
				}
				pids.append(info.getID());
				price += info.getPrice();
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", args[0]);
			params.put("openid", AppDataKeeper.readOpenId(BraceletActivity.this));
			params.put("companyid", String.valueOf(AppDataKeeper.readCompanyId(BraceletActivity.this)));
			params.put("size", String.valueOf(size));
			params.put("pids", pids.toString());
			params.put("price", String.valueOf(price));
			params.put("from", "android");
			// The reply is kept as raw text; any non-null reply counts as success.
			response = httptask.getRequestbyPOST(FunctionOfUrl.getURL(Function.BRACELET_ORDER), params);
			return response != null ? "0" : "1";
		}

		@Override
		protected void handlePreExecute() {
		}

		@Override
		protected void handleResult() {
			if (response != null) {
				HToast.showShortText(BraceletActivity.this, "下单成功");
			}
		}
	}
}
