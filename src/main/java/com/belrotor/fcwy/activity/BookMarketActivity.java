/*
 * Shows a shelf of magazines read from the local database, refreshes the list from the server, and
 * downloads a chosen magazine's page images in steps. A tap moves a book through download status 0
 * (cover_down icon), 1 (downloading, cover_pause) and 2 (finished, plain cover). Starting a
 * download posts a per-book runnable that sends message 0 every second; its handler queues up to
 * five page loads and reads the shared ImageLoaderUtil.mBookProgress map to update the row and to
 * finish the book. listBook is shared by the adapter, the handler and the network task, and every
 * message and click refers to a book by its index in it.
 */
package com.belrotor.fcwy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.data.db.DBBook;
import com.belrotor.fcwy.entity.BookEntity;
import com.belrotor.fcwy.json.BookParser;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.util.AlertDialogUtils;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HFile;
import com.belrotor.fcwy.util.HImage;
import com.belrotor.fcwy.util.HLog;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.ImageLoaderUtil;
import com.belrotor.fcwy.util.MD5;
import com.belrotor.fcwy.util.PathUtil;
import com.belrotor.fcwy.view.cul.GridBook;
import com.umeng.analytics.MobclickAgent;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookMarketActivity extends Activity {

	private Button btn_back;
	private GridBook gridBook;
	private ShelfAdapter mAdapter;
	private ImageView image_temp;
	/**
	 * The index into this list is the grid position carried in arg1 of every message and used by
	 * all click handlers; handleResult replaces the list only when it is empty.
	 */
	private List<BookEntity> listBook = new ArrayList<BookEntity>();
	private View currentBookView;
	private DBBook db;
	/**
	 * Holds the runnable of the most recently started download; removal goes by the book token,
	 * not by this field.
	 */
	private Runnable myRunnable = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitApplication.getInstance().addActivity(this);
		setContentView(R.layout.shelf);
		db = new DBBook(this);
		init();
		db.checkLocalFile();
		listBook = db.getAllBookInfo();
		mAdapter = new ShelfAdapter();
		gridBook.setAdapter(mAdapter);
		// The server list arrives later in handleResult, so the grid first shows the database
		// rows.
		new NetBookThread(mHandler).execute();

		// Books that still have an entry in the shared progress map get message 1 a second later,
		// which calls ImgBookClick: a status 0 book starts again, and a status 1 book is paused by
		// that same call. The test progress < total - 1 skips, for a book of 10 pages, a progress
		// of 9 or more.
		if (ImageLoaderUtil.mBookProgress.size() > 0) {
			for (int i = 0; i < listBook.size(); i++) {
				BookEntity bk = listBook.get(i);
				if (ImageLoaderUtil.mBookProgress.containsKey(bk.getId())) {
					int progress = ImageLoaderUtil.mBookProgress.get(bk.getId());
					if (progress < bk.getTotal() - 1 && bk.getDownStarus() < 2) {
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						msg.arg1 = i;
						mHandler.sendMessageDelayed(msg, 1000);
					}
				}
			}
		}

		gridBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ImgBookClick(position);
			}
		});

		gridBook.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so the tap listener does not also fire.
				deleteAllBookData(position);
				return true;
			}
		});
	}

	private void init() {
		image_temp = (ImageView) findViewById(R.id.shelf_image_button);
		btn_back = (Button) findViewById(R.id.btn_back);
		gridBook = (GridBook) findViewById(R.id.book_Shelf);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	/**
	 * Message 0 is the per-book progress tick sent by the runnable in ImgBookClick, and message 1
	 * is the delayed resume from onCreate; both carry the book's list index in arg1.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				BookEntity book = listBook.get(msg.arg1);
				// getChildAt counts only the rows on screen, so the first visible position is
				// taken off arg1. A null view (the row is off screen) skips only the bar and cover.
				View view = gridBook.getChildAt(msg.arg1 - gridBook.getFirstVisiblePosition());
				if (book != null) {

					if (listBook.get(msg.arg1).getDownStarus() == 1) {
						ProgressBar pbar1 = view != null ? (ProgressBar) view.findViewById(R.id.progress1) : null;
						ImageView imgView1 = view != null ? (ImageView) view.findViewById(R.id.imageview_1) : null;

						// With no entry in the shared map the progress counts as 1, so only a
						// batch that starts at page 0 or 1 is queued.
						int progress = 1;
						if (ImageLoaderUtil.mBookProgress.containsKey(book.getId())) {
							progress = ImageLoaderUtil.mBookProgress.get(book.getId());
						}

						// Pages are saved in a folder named after the book's place under BOOK_IMG.
						String imgPath = PathUtil.BOOK_IMG + book.getPlace() + "/";
						// A batch is queued only once the shared progress has reached the book's
						// own progress, and it holds at most five pages. For example, with total
						// 12 and book progress 10, end is capped at 12, pages 10 and 11 are
						// queued, and the book progress becomes 12. Every load targets image_temp,
						// not the row's cover.
						int start = listBook.get(msg.arg1).getProgress();
						int end = listBook.get(msg.arg1).getProgress() + 5;
						if (end >= book.getTotal()) {
							end = book.getTotal();
						}
						if (progress >= start) {
							for (int i = start; i < end; i++) {
								listBook.get(msg.arg1).setProgress(i + 1);
								String url = HLog.format("http://magazine.example/Magazine/pages/%s/2048/%d.jpg", book.getPlace(),
										i);
								ImageLoaderUtil.loadImageAsync("BookMarketActivity", image_temp, url, imgPath, getResources().getDrawable(
										R.drawable.cover_default_new), 0, book.getId());
							}
						}
						// When the shared progress reaches the total, status 2 goes to both the
						// list and the database. The map entry is dropped so that onCreate does
						// not resume the book.
						if (progress >= book.getTotal()) {
							listBook.get(msg.arg1).setDownStarus(2);
							db.updateDownStatus(book.getId(), 2);
							if (view != null) {
								pbar1.setVisibility(View.INVISIBLE);
								imgView1.setImageResource(R.drawable.cover);
							}
							if (ImageLoaderUtil.mBookProgress.containsKey(book.getId())) {
								ImageLoaderUtil.mBookProgress.remove(book.getId());
							}
						}
						if(progress < book.getTotal() && view != null){
							// With the maximum set to the total, the bar shows pages done out of
							// all pages.
							pbar1.setMax(book.getTotal());
							pbar1.setProgress(progress);
						}
					}
				}
				break;
			case 1:
				// The icon is then set to cover_pause whatever status ImgBookClick left.
				ImgBookClick(msg.arg1);
				View view1 = gridBook.getChildAt(msg.arg1 - gridBook.getFirstVisiblePosition());
				if (view1 != null) {
					ProgressBar pbar1 = (ProgressBar) view1.findViewById(R.id.progress1);
					ImageView imgView1 = (ImageView) view1.findViewById(R.id.imageview_1);
					pbar1.setVisibility(View.VISIBLE);
					imgView1.setVisibility(View.VISIBLE);
					imgView1.setImageResource(R.drawable.cover_pause);
				}
				break;

			}
		};
	};

	/**
	 * Acts on the book's status: 0 starts the download, 1 pauses it, and any other value opens
	 * BookActivity with the page count, place and title. Any exception, such as an index outside
	 * listBook, is printed and ignored.
	 */
	@SuppressLint("NewApi")
	private void ImgBookClick(final int selectPos) {
		try {
			final BookEntity book = listBook.get(selectPos);
			final String place = book.getPlace();
			final int total = book.getTotal();
			if (book.getDownStarus() == 0) {
				final String imgPath = PathUtil.BOOK_IMG + place + "/";
				book.setDownStarus(1);
				listBook.get(selectPos).setDownStarus(1);
				// PauseOrStart reads the new status, so it has to run after the status is set.
				PauseOrStart(book, selectPos);
				// The runnable posts itself again every second while the status stays 1, under the
				// book as its token. Pausing removes it, so a quick resume does not run two.
				myRunnable = new Runnable() {
					public void run() {
						// The status is read fresh on each run, so once a pause sets it to 0 the
						// chain stops posting.
						if (listBook.get(selectPos).getDownStarus() == 1) {
							Message msg = mHandler.obtainMessage();
							msg.what = 0;
							msg.arg1 = selectPos;
							msg.obj = listBook.get(selectPos);
							mHandler.sendMessage(msg);
							mHandler.postAtTime(this, book, SystemClock.uptimeMillis() + 1000);
						}
					}
				};
				// onDestroy removes every book's runnable.
				mHandler.postAtTime(myRunnable, book, SystemClock.uptimeMillis());

			} else if (book.getDownStarus() == 1) {
				book.setDownStarus(0);
				listBook.get(selectPos).setDownStarus(0);
				// Message 0 carries the book as obj, so queued ticks for this book are dropped
				// along with its runnable.
				mHandler.removeCallbacksAndMessages(book);
				PauseOrStart(book, selectPos);

			} else {
				Intent intent = new Intent(BookMarketActivity.this, BookActivity.class);
				intent.putExtra("total", total);
				intent.putExtra("place", place);
				intent.putExtra("title", book.getName());
				startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the row is on screen, shows its bar and sets the icon: cover_down with a pause flag of
	 * true for status 0, and cover_pause with false for status 1. The flag is stored in
	 * ImageLoaderUtil.mBookPause under the book id.
	 */
	private void PauseOrStart(BookEntity book, int position) {
		boolean isPause = false;
		View view = gridBook.getChildAt(position - gridBook.getFirstVisiblePosition());
		if (view != null) {
			ProgressBar pbar1 = (ProgressBar) view.findViewById(R.id.progress1);
			ImageView imgView1 = (ImageView) view.findViewById(R.id.imageview_1);
			pbar1.setVisibility(View.VISIBLE);
			imgView1.setVisibility(View.VISIBLE);
			if (book.getDownStarus() == 0) {
				imgView1.setImageResource(R.drawable.cover_down);
				isPause = true;
			} else if (book.getDownStarus() == 1) {
				imgView1.setImageResource(R.drawable.cover_pause);
				isPause = false;
			}
		}
		ImageLoaderUtil.mBookPause.put(book.getId(), isPause);
	}


	/**
	 * Only a finished book (status 2) can be deleted. After confirmation, its page folder is
	 * removed and the list and the database are reset to status 0 with progress 0, so the next tap
	 * downloads again from page 0. A leftover map entry is marked paused and then removed.
	 */
	private void deleteAllBookData(final int selectPos) {
		final BookEntity book = listBook.get(selectPos);
		if (book.getDownStarus() == 2) {
			AlertDialogUtils.show(this, "提示", "确定要删除该杂志所有数据吗？", "确定","取消", new AlertDialogUtils.OnDialogListener() {
				
				@Override
				public void onConfirm() {
					String imgPath = PathUtil.BOOK_IMG + book.getPlace() + "/";
					new HFile().deleteDirectory(imgPath);
					View view = gridBook.getChildAt(selectPos - gridBook.getFirstVisiblePosition());
					if (view != null) {
						ProgressBar pbar1 = (ProgressBar) view.findViewById(R.id.progress1);
						ImageView imgView1 = (ImageView) view.findViewById(R.id.imageview_1);
						pbar1.setVisibility(View.INVISIBLE);
						imgView1.setImageResource(R.drawable.cover_down);
					}
					listBook.get(selectPos).setDownStarus(0);
					listBook.get(selectPos).setProgress(0);
					db.updateDownStatus(book.getId(), 0);
					if (ImageLoaderUtil.mBookProgress.containsKey(book.getId())) {
						ImageLoaderUtil.mBookPause.put(book.getId(), true);
						ImageLoaderUtil.mBookProgress.remove(book.getId());
					}
					HToast.showLongText(BookMarketActivity.this, "成功删除数据");
				}
				
				@Override
				public void onCancel() {
					
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟更新统计
		HAndroid.onJPushResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟更新统计
		HAndroid.onJPushPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every callback and message, which ends every book's runnable chain.
		mHandler.removeCallbacksAndMessages(null);
	}

	/** 书本条目的上下文菜单 */
	View.OnCreateContextMenuListener listener = new View.OnCreateContextMenuListener() {
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			menu.add(0, 0, v.getId(), "详细信息");

			menu.add(0, 1, v.getId(), "删除本书");

		}
	};

	/**
	 * Fetches the book list with a POST of book=1 and keeps the parsed result in bookResult for
	 * handleResult.
	 */
	private class NetBookThread extends NetAsyncTask {

		BookParser.BookResult bookResult;

		public NetBookThread(Handler uiHandler) {
			super(uiHandler);

		}

		@Override
		protected String handleNetworkProcess(String... args) throws Exception {
			Map<String, String> params = new HashMap<String, String>();
			params.put("book", "1");

			bookResult = (BookParser.BookResult) httptask.getRequestbyPOST(FunctionOfUrl.Function.GET_BOOK, params);
			// Returns "0" when a result was parsed and "1" otherwise; handleResult checks
			// bookResult itself, not this string.
			if (bookResult != null) {
				return "0";
			}
			return "1";
		}

		@Override
		protected void handlePreExecute() {

		}

		@Override
		protected void handleResult() {
			if (bookResult != null && bookResult.isSuccess()) {
				List<BookEntity> listNew = bookResult.getListBook();
				// Each fetched book is inserted into the database. The list on screen is replaced
				// only when it was empty; otherwise it stays as read in onCreate. The grid is
				// refreshed even when the request failed.
				for (BookEntity book : listNew) {
					db.insertBook(book);
				}
				if (listBook == null || listBook.size() == 0) {
					listBook = bookResult.getListBook();
				}

			}
			mAdapter.notifyDataSetChanged();
		}
	}


	public class ShelfAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listBook.size();
		}

		@Override
		public Object getItem(int position) {
			return listBook.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater layout_inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// A new row is inflated and its views are cached in a ViewHolder tag; a recycled row
			// reuses them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layout_inflater.inflate(R.layout.shelf_list_item, null);
				holder.imgBook = (ImageView) convertView.findViewById(R.id.imageview_1);
				holder.tvtitle = (TextView) convertView.findViewById(R.id.text1);
				holder.pbar = (ProgressBar) convertView.findViewById(R.id.progress1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BookEntity book = listBook.get(position);
			holder.tvtitle.setText(book.getWhichPeriod() + "：" + book.getName());

			if (book.getDownStarus() == 0) {
				holder.imgBook.setImageResource(R.drawable.cover_down);
			} else if (book.getDownStarus() == 1) {
				holder.imgBook.setImageResource(R.drawable.cover_pause);
			} else {
				holder.imgBook.setImageResource(R.drawable.cover);
			}
			// The cover is looked for as a local file named by the MD5 of its URL under BOOK_IMG.
			// When it is missing, it is loaded asynchronously into the cover view, passing
			// cover_default_new.
			Bitmap cover = HImage.getLocalBitMap(null, PathUtil.BOOK_IMG + MD5.md5(book.getImgUrl()), false);

			if (cover != null) {
				holder.imgBook.setBackgroundDrawable(HImage.convertBitmap2Drawable(cover));
			} else {
				ImageLoaderUtil.loadImageAsync("BookMarketActivity", holder.imgBook, book.getImgUrl(), PathUtil.BOOK_IMG, getResources()
						.getDrawable(R.drawable.cover_default_new), 320, -1);
			}
			return convertView;
		}

		class ViewHolder {
			private ImageView imgBook;
			private TextView tvtitle;
			private ProgressBar pbar;
		}
	}

}
