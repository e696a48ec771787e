/*
 * Shows a paged magazine in a page-curl view. One image URL per page is built from the intent's
 * "total" and "place" extras, and each page is drawn from a locally cached bitmap whose file name
 * is the MD5 of its URL. PageProvider feeds page textures to CurlView, SizeChangedObserver picks
 * one or two pages by orientation, and MenuPopAdapter lists the pages in a popup for jumping to
 * one. Buttons step backward and forward, tapping the page opens a full-size browse popup, and the
 * menu key toggles the header and footer. The current page index is kept across configuration
 * changes.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HImage;
import com.belrotor.fcwy.util.HLog;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.MD5;
import com.belrotor.fcwy.util.PathUtil;
import com.belrotor.fcwy.view.PopupWindowBrowse;
import com.belrotor.fcwy.view.cul.CurlPage;
import com.belrotor.fcwy.view.cul.CurlView;
import com.umeng.analytics.MobclickAgent;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.List;

public class BookActivity extends Activity implements View.OnClickListener {

	private CurlView mCurlView;
	
	private TextView tv_page,tv_middle,tv_title;
	private PageProvider pageProvider;
	private Button btn_back,btn_cut,btn_add,btn_page;
	private MenuPopAdapter pageAdapter;
	private RelativeLayout layout_head,layout_bottom;
	private RelativeLayout rootLayout;
	
	/**
	 * One URL per page; its length is the page count for both PageProvider and MenuPopAdapter, so
	 * a missing "total" extra gives an empty book.
	 */
	private String[] imgUrl=null;
	private int total=0;
	private String place="";
	private PopupWindowBrowse browseWindow;
	
	private int mScreenHeight;
	private PopupWindow mMenuPopupWindow = null;
	private View mMenuView;
	private ListView mMenuListView;
	
	/**
	 * Time of the last accepted previous/next click, shared by both buttons so one one-second
	 * guard covers them together.
	 */
	private long touchTime = 0;
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitApplication.getInstance().addActivity(this);
		setContentView(R.layout.book_view_pager);
		int index = 0;
		// The index handed back by onRetainNonConfigurationInstance after a configuration change;
		// a fresh start opens page 0.
		if (getLastNonConfigurationInstance() != null) {
			index = (Integer) getLastNonConfigurationInstance();
		}
		
		total=getIntent().getIntExtra("total", 0);
		place=getIntent().getStringExtra("place");
		String title=getIntent().getStringExtra("title");
		// Page indices are zero-based, so total=3 gives URLs ending in 0.jpg, 1.jpg and 2.jpg
		// under the folder named by place.
		imgUrl= new String[total];
		for (int i = 0; i < total; i++) {
			imgUrl[i]=HLog.format("http://magazine.example/Magazine/pages/%s/2048/%d.jpg",place,i);
		}
		
		pageAdapter=new MenuPopAdapter();
		mCurlView = (CurlView) findViewById(R.id.curl);
		pageProvider=new PageProvider();
		mCurlView.setPageProvider(pageProvider);
		mCurlView.setSizeChangedObserver(new SizeChangedObserver());
		mCurlView.setCurrentIndex(index);
		mCurlView.setBackgroundColor(0xFF202830);

		tv_page=(TextView)findViewById(R.id.tv_page);
		tv_middle=(TextView)findViewById(R.id.tv_middle);
		
		btn_back=(Button)findViewById(R.id.btn_back);
		layout_head=(RelativeLayout)findViewById(R.id.layout_head);
		layout_bottom=(RelativeLayout)findViewById(R.id.layout_bottom);
		rootLayout=(RelativeLayout)findViewById(R.id.rootLayout);
		btn_cut=(Button)findViewById(R.id.btn_cut);
		btn_add=(Button)findViewById(R.id.btn_add);
		btn_page=(Button) findViewById(R.id.btn_page);
		mMenuView = LayoutInflater.from(this).inflate(
				R.layout.view_tab_menu_list, null);
		mMenuListView=(ListView) mMenuView.findViewById(R.id.menu_pop_list);
		mMenuListView.setAdapter(pageAdapter);
		
		/*        Display显示页面位置信息的TextView     */
		mCurlView.setPageText(tv_page, layout_head,layout_bottom);
		
		btn_back.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		btn_cut.setOnClickListener(this);
		btn_page.setOnClickListener(this);
		mCurlView.mHandler.sendEmptyMessageDelayed(0, 500);
		
		// CurlView receives the same array that the provider and adapter read.
		mCurlView.imgUrl=imgUrl;
		tv_middle.setText(title);
		mScreenHeight = HAndroid.getScreenHeight(this);
		
		mCurlView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The browse list gets the cache folder joined with the raw URL, while the preview
				// bitmap is read from the cache folder plus the URL's MD5, the same name
				// loadBitmap uses.
				String pageUrl=imgUrl[mCurlView.getCurrentIndex()];
				String imgPath=PathUtil.BOOK_IMG+place+"/";
				final List<String> listUrl = new ArrayList<String>();
				listUrl.add(imgPath+pageUrl);
				Bitmap bitmap = HImage.getLocalBitMap(BookActivity.this, imgPath+MD5.md5(pageUrl), true);
				
				// 显示当前页的大图浏览窗口
				browseWindow = new PopupWindowBrowse(BookActivity.this, listUrl, 0, bitmap,null);
				browseWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
				
			}
		});
		mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// A list position equals a page index because adapter item i is imgUrl[i].
				mCurlView.setCurrentIndex(position);
				mMenuPopupWindow.dismiss();
			}
		});
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Boxed as an Integer, which onCreate casts back to restore the page.
		return mCurlView.getCurrentIndex();
	}
	
	
	private void hidePhotoView(){
		
	}
	
	@Override 
    protected void onResume() {   
        super.onResume();   
		MobclickAgent.onResume(this);
		HAndroid.onJPushResume(this);
    }   
    @Override 
    protected void onPause() {   
    	super.onPause();   
         MobclickAgent.onPause(this);
        HAndroid.onJPushPause(this);
    }   

	private class SizeChangedObserver implements CurlView.SizeChangedObserver {
		public void onSizeChanged(int w, int h) {
			// Landscape (wider than tall) shows two pages side by side, while square or portrait
			// sizes show one.
			if (w > h) {
				mCurlView.setViewMode(CurlView.SHOW_TWO_PAGES);
			} else {
				mCurlView.setViewMode(CurlView.SHOW_ONE_PAGE);
			}
		}
	}

	private class PageProvider implements CurlView.PageProvider {

		public int getPageCount() {
			
			return imgUrl.length;
		}

		/**
		 * Fills a white bitmap of the requested size and draws the cached page image scaled to fit
		 * with its aspect ratio kept and centred.
		 */
		private Bitmap loadBitmap(int width, int height, int index) {
			Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.WHITE);
			Canvas c = new Canvas(b);
			String imgPath=PathUtil.BOOK_IMG+place+"/";
			Bitmap bitmap = HImage.getLocalBitMap(BookActivity.this, imgPath+MD5.md5(imgUrl[index]), true);
			Drawable d=HImage.bitmapToDrawableByBD(bitmap);
			
			int margin = 0;
			int border = 0;
			Rect r = new Rect(margin, margin, width - margin, height - margin);

			int imageWidth = r.width() +0;
			int intrinWidth=d.getIntrinsicWidth();
			int intrinHeight=d.getIntrinsicHeight();
			
			// A zero intrinsic size falls back to the target size, which avoids dividing by zero
			// in the aspect calculation below.
			if(intrinWidth==0)
				intrinWidth=width;
			if(intrinHeight==0)
				intrinHeight=height;
			// The image is first fitted to the full width, then to the height if too tall. For a
			// 1000x1200 target and a 1536x2048 image: 1000*2048/1536=1333 exceeds 1200, so height
			// becomes 1200 and width 1200*1536/2048=900.
			int imageHeight = imageWidth * intrinHeight/intrinWidth;
			if (imageHeight > r.height() +0) {
				imageHeight = r.height() +0;
				imageWidth = imageHeight * intrinWidth
						/ intrinHeight;
			}
			// Centres the fitted rectangle. In the 900x1200 example the left edge moves by
			// (1000-900)/2=50 and the top does not move.
			r.left += ((r.width() - imageWidth) / 2) - border;
			r.right = r.left + imageWidth + border + border;
			r.top += ((r.height() - imageHeight) / 2) - border;
			r.bottom = r.top + imageHeight + border + border;

			// Grey fill over the image area; with border 0 the drawable is later drawn over
			// exactly this rectangle.
			Paint p = new Paint();
			p.setColor(0xFFC0C0C0);
			c.drawRect(r, p);
			r.left += border;
			r.right -= border;
			r.top += border;
			r.bottom -= border;

			d.setBounds(r);
			d.draw(c);
			
			// CurlView's imgPath is set on every page load to the current book's cache folder.
			mCurlView.imgPath=imgPath;
			return b;
		}

		public void updatePage(CurlPage page, int width, int height, int index) {
			Bitmap front = loadBitmap(width, height, index);
			page.setTexture(front, CurlPage.SIDE_FRONT);

			// The back face reuses the front bitmap with a grey colour, so a turning page shows
			// the same picture on its reverse.
			page.setColor(Color.rgb(180, 180, 180), CurlPage.SIDE_BACK);
			page.setTexture(front, CurlPage.SIDE_BACK);

		}

	}

	@Override
	public void onClick(View v) {
		long currentTime=System.currentTimeMillis();
		switch(v.getId())
		{
		case R.id.btn_back:this.finish();
		break;
		case R.id.btn_page:
			showPopupWindow(v);
			break;
		case R.id.btn_cut:
			try{
			// Clicks within 1000 ms of the last accepted one are ignored; the previous page is
			// clamped at 0, so on the first page nothing moves.
			if(currentTime-touchTime>1000){
				touchTime = currentTime; 
			int index=mCurlView.getCurrentIndex();
			index-=1;
			if(index<0)
				index=0;
			mCurlView.setCurrentIndex(index);
			}
			}catch(Exception e){}
			break;
		case R.id.btn_add:
			try{
			if(currentTime-touchTime>1000){
			touchTime = currentTime; 
			int index=mCurlView.getCurrentIndex();
			index+=1;
			// Past the last page a toast reports it and the current page is left unchanged.
			if(index>pageProvider.getPageCount()-1)
			{
				index=pageProvider.getPageCount()-1;
				HToast.showShortText(BookActivity.this,"已是最后一页");
			}else
			mCurlView.setCurrentIndex(index);
			}
			}catch(Exception e){}
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void showPopupWindow(View viewRoot) {
		// 一个自定义的布局，作为显示的内容

		if (mMenuPopupWindow == null) {
			// 创建对象
			mMenuPopupWindow = new PopupWindow(mMenuView, viewRoot.getWidth()+200, mScreenHeight / 2, true);
			// 设置背景(必须设置，否则点击外部不会消失)
			mMenuPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// 设置动画
			mMenuPopupWindow.setAnimationStyle(R.style.MenuBottom);
		}
		// A second press while it is showing closes it.
		if (mMenuPopupWindow.isShowing()) {
			mMenuPopupWindow.dismiss();
		} else {
			mMenuPopupWindow.setOutsideTouchable(true);
			mMenuPopupWindow.setFocusable(true);
			// 在按钮上方显示popupwindow
			int[] location = new int[2];
			viewRoot.getLocationOnScreen(location);
			// Places the popup above the button: its top is the button's screen y minus the popup
			// height minus 30, and it sits 20 pixels left of the button.
			mMenuPopupWindow.showAtLocation(viewRoot, Gravity.NO_GRAVITY, location[0]-20, location[1] - mMenuPopupWindow.getHeight()-30);
			// Scrolls the list so the row for the page on screen is visible.
			mMenuListView.setSelection(mCurlView.getCurrentIndex());
		}
	}
	
	public class MenuPopAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MenuPopAdapter() {
			mInflater = LayoutInflater.from(BookActivity.this);
		}

		@Override
		public int getCount() {
			return imgUrl.length;
		}

		@Override
		public Object getItem(int position) {
			return imgUrl[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.view_menu_popupwindow_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.menu_pop_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Labels are one-based, so position 0 reads as page 1.
			holder.name.setText("第" + (position + 1) + "页");
			return convertView;
		}

		class ViewHolder {
			TextView name;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed here to toggle the bars; every other key gets the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			super.openOptionsMenu();
			showHeadBottom();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void showHeadBottom()
	{
		// The header's visibility alone decides the new state, and both bars are always set
		// together so they stay in step.
		if(layout_head.getVisibility()==View.GONE){
			layout_head.setVisibility(View.VISIBLE);
			layout_bottom.setVisibility(View.VISIBLE);
			}else{
				layout_head.setVisibility(View.GONE);
				layout_bottom.setVisibility(View.GONE);
				}
	}
;
}
