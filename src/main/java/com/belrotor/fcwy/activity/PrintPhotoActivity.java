/*
 * Shows a chat-style list of photo-print exchanges loaded from DBFeedBack. The user sends either a
 * photo picked through AddCutPhotoActivity or typed text, and each send is posted by its own
 * PrintPhotoThread to the PRINT_PHOTO function. On success the user's entry and any server reply
 * are appended to listReply and stored, and ReplyListAdapter redraws the list. A task being
 * created marks printing unfinished until a reply starting with "恭喜您" arrives. Every chosen photo
 * path is kept in images so its copy under UPLOAD_IMAGE can be deleted when leaving.
 */
package com.belrotor.fcwy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrotor.fcwy.data.db.DBFeedBack;
import com.belrotor.fcwy.entity.FeedBack;
import com.belrotor.fcwy.json.JsonResult;
import com.belrotor.fcwy.net.FormFile;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.net.RequestParams;
import com.belrotor.fcwy.util.AlertDialogUtils;
import com.belrotor.fcwy.util.DateUtils;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HDate;
import com.belrotor.fcwy.util.HImage;
import com.belrotor.fcwy.util.HLog;
import com.belrotor.fcwy.util.HProgress;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.PathUtil;
import com.belrotor.fcwy.util.jpush.JPushUtils;
import com.umeng.analytics.MobclickAgent;
import com.zendevio.fxshop.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 照片打印
 * 选择照片上传到后台，也可发送留言
 */
public class PrintPhotoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for AddCutPhotoActivity; each path it returns is appended to images and
	 * uploaded at once.
	 */
	public final static int TO_SELECT_PHOTO = 1;// 表示选择照片的意图
	/**
	 * A result with this request code replaces the whole images list instead of appending to it.
	 */
	public final static int TO_EDIT_IMG = 2;// 表示编辑照片的意图
	private ImageView iv_photo;
	private Button back;
	private Button submit;
	/**
	 * Photo paths picked on this screen, in order. deleteUploadCopies reads them to find the
	 * copies to delete.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	private int maxImageNumber = 1;
	private EditText edt_content;
	private Handler mhandler;
	private ListView mListView;
	private ReplyListAdapter adapter;
	private DBFeedBack dbFeed;
	/**
	 * Backs the adapter. List positions index straight into it. The greeting row (id 0) lives only
	 * here, never in the database.
	 */
	private List<FeedBack> listReply = new ArrayList<FeedBack>();
	private String wxId = "";
	private String cid = "";
	/**
	 * True when no send is pending. Each PrintPhotoThread constructor sets it false, and only a
	 * server reply starting with "恭喜您" sets it back to true.
	 */
	private boolean isFinish = true;
	private static final long VIBRATE_DURATION = 200L;
	private boolean vibrate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_photo);
		initHandler();
		dbFeed = new DBFeedBack(this);
		back = (Button) findViewById(R.id.btn_back);
		iv_photo = (ImageView) findViewById(R.id.add_photo);
		submit = (Button) findViewById(R.id.send);
		edt_content = (EditText) findViewById(R.id.reply_edit);
		mListView = (ListView) findViewById(R.id.list);
		back.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		submit.setOnClickListener(this);
		dbFeed.checkCount();
		listReply = dbFeed.getAllFeedBack();
		adapter = new ReplyListAdapter();
		mListView.setAdapter(adapter);
		vibrate = true;
		// Stays 0 when there is no history. Otherwise it holds HDate.getLongTime of the newest
		// entry's time string, and the next test shows the greeting again when that value is at
		// least 5 (for example 7 shows it, 3 does not).
		long millis = 0;
		if (listReply.size() > 0) {
			String time = listReply.get(listReply.size() - 1).getTime();
			millis = HDate.getLongTime(time);
		}
		if (listReply.size() == 0 || millis >= 5) {
			FeedBack fd = new FeedBack();
			// Id 0 marks the greeting. The click, long-click and adapter code all test for it.
			fd.setId(0);
			fd.setTime(DateUtils.formatMills(System.currentTimeMillis()));
			fd.setMyReply(false);
			String strTips = "<font color='black'>您好，欢迎使用照片打印功能！</font><br>"
					+ "<font color= 'blue'><u>"
					+ getString(R.string.click_upload_photo) + "</u></font>";
			fd.setContent(strTips);
			listReply.add(fd);
			playVibrate();
		}
		// Scrolls to the newest row, which is the greeting when one was just added.
		mListView.setSelection(listReply.size() - 1);
		// wxId and cid are passed into the request parameters of every send.
		wxId = HAndroid.getDeviceImei(this);
		cid = JPushUtils.getCHANNEL(this);
		hideInputMethod();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FeedBack feed = listReply.get(position);
				// Tapping the greeting opens photo selection, the same as the add-photo button.
				// Text-only rows do nothing on tap.
				if (feed.getId() == 0) {
					Intent intent = new Intent(PrintPhotoActivity.this,
							AddCutPhotoActivity.class);
					startActivityForResult(intent, TO_SELECT_PHOTO);

				} else {
					// Prefers the local copy under UPLOAD_IMAGE named after the path's last
					// segment (for example ".../DCIM/a.jpg" gives UPLOAD_IMAGE + "a.jpg"). It
					// falls back to the stored path and opens the viewer at index 0 with
					// downloading turned off.
					if (feed.getImgUrl() != null) {
						String[] strUrl = { feed.getImgUrl() };
						String localUrl = feed.getImgUrl();
						String cacheImg = PathUtil.UPLOAD_IMAGE
								+ localUrl.substring(
										localUrl.lastIndexOf("/") + 1,
										localUrl.length());
						File file = new File(cacheImg);
						if (file.exists()) {
							strUrl[0] = cacheImg;
						}
						Intent intent = new Intent();
						intent.putExtra("select", 0);
						intent.putExtra("strUrl", strUrl);
						intent.putExtra("isCanDown", false);
						intent.setClass(PrintPhotoActivity.this,
								ViewPagerActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final FeedBack feed = listReply.get(position);
				// The greeting row cannot be deleted.
				if (feed.getId() != 0) {
					// 警告对话框
					AlertDialogUtils.show(PrintPhotoActivity.this, "删除提示",
							"确定删除记录（含回复）", "确定", "取消",
							new AlertDialogUtils.OnDialogListener() {
								@Override
								public void onConfirm() {
									// Pairs the row with its partner. A user entry's partner is
									// the next row if that row is a server reply; a server reply's
									// partner is the previous row if that row is the user's.
									// Example: with [greeting, mine A, reply B], pressing A or B
									// removes both; mine A followed by mine C removes only A.
									FeedBack feed = listReply.get(position);
									FeedBack freply = null;
									if (feed.isMyReply()) {
										int replyPos = position + 1;
										if (replyPos < listReply.size())
											freply = listReply.get(replyPos);
										if (freply != null && freply.isMyReply())
											freply = null;
									} else {
										int replyPos = position - 1;
										if (replyPos >= 0)
											freply = listReply.get(replyPos);
										if (freply != null && freply.isMyReply() == false)
											freply = null;
									}
									dbFeed.deleteById(feed);
									dbFeed.deleteById(freply);
									// Removes by object, so the earlier removal does not shift the
									// partner's lookup.
									listReply.remove(feed);
									if (freply != null)
										listReply.remove(freply);

									adapter.notifyDataSetChanged();
								}

								@Override
								public void onCancel() {
								}
							});
				}
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
		});

	}

	/**
	 * Handler given to each PrintPhotoThread. Showing the dialog makes it non-cancelable, and
	 * dismissing it restores cancelability. The text case toasts msg.arg1.
	 */
	private void initHandler() {
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.ui_show_text:
					// 提醒消息
					HToast.showShortText(PrintPhotoActivity.this, msg.arg1);
					break;
				case R.id.ui_show_dialog:
					HProgress.isCancelable = false;
					HProgress.show(PrintPhotoActivity.this, "发送中...");
					break;
				case R.id.ui_dismiss_dialog:
					HProgress.dismiss();
					HProgress.isCancelable = true;
					break;
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 由com.umeng.analytics.MobclickAgent类提供
		// Paired with onJPushPause in onPause.
		HAndroid.onJPushResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 由com.umeng.analytics.MobclickAgent类提供
		HAndroid.onJPushPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_back:
			// While a print is pending, leaving needs confirmation. Confirming both finishes the
			// screen and deletes the upload copies.
			if (isFinish == false) {
				//警告对话框
				AlertDialogUtils.show(PrintPhotoActivity.this, "退出打印？",
						"照片未打印完成，确定返回？", "确定", "取消",
						new AlertDialogUtils.OnDialogListener() {
							@Override
							public void onConfirm() {
								PrintPhotoActivity.this.finish();
								deleteUploadCopies();
							}

							@Override
							public void onCancel() {
							}
						});
			} else {
				finish();
			}
			break;
		// 添加图片
		case R.id.add_photo:

			Intent intent = new Intent(PrintPhotoActivity.this,
					AddCutPhotoActivity.class);
			startActivityForResult(intent, TO_SELECT_PHOTO);
			break;
		// 提交
		case R.id.send:
			String content = edt_content.getText().toString();
			// Empty input only shows a toast; the field and keyboard stay as they are.
			if (TextUtils.isEmpty(content)) {
				HToast.showShortText(this, "请输入内容");
				return;
			}
			// The text is already captured in content, so clearing the field here does not change
			// what is sent.
			edt_content.getEditableText().clear();
			hideInputMethod();
			// 调用任务执行类
			new PrintPhotoThread(mhandler).execute(null, content);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back key always deletes the upload copies, without the unfinished-print warning shown by
		// the back button.
		super.onBackPressed();
		deleteUploadCopies();
	}

	/**
	 * Deletes the copies under UPLOAD_IMAGE of the photos sent from this screen. The folder is
	 * shared with product release, whose queued uploads still read their own copies from it.
	 */
	private void deleteUploadCopies() {
		for (String image : images) {
			// A path with no "/" gives lastIndexOf -1, so the whole string is used as the file
			// name.
			new File(PathUtil.UPLOAD_IMAGE + image.substring(image.lastIndexOf("/") + 1)).delete();
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Skips hiding the keyboard if the service is unavailable.
		if (imm != null) {
			imm.hideSoftInputFromWindow(edt_content.getWindowToken(), 0);
		}
	}

	/**
	 * 振动提示
	 */
	private void playVibrate() {
		// Vibrates only while vibrate is true; onCreate sets it true.
		if (vibrate) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE))
					.vibrate(VIBRATE_DURATION);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored.
		if (resultCode == RESULT_OK) {
			// 获取编辑照片结果
			if (requestCode == TO_EDIT_IMG) {
				images = data
						.getStringArrayListExtra("images");
				// 获取选择照片结果
			} else if (requestCode == TO_SELECT_PHOTO) {
				// 获取返回的图片列表
				String[] selectImg = data
						.getStringArrayExtra("images");
				// Each selected photo gets its own task, so three photos mean three separate
				// uploads and three list entries.
				if (selectImg != null && selectImg.length > 0) {
					for (int i = 0; i < selectImg.length; i++) {
						images.add(selectImg[i]);
						// 调用任务执行类
						new PrintPhotoThread(mhandler).execute(selectImg[i],
								null);
						HLog.e("images", selectImg[i]);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 照片打印及留言处理
	 */
	private class PrintPhotoThread extends NetAsyncTask {
		/**
		 * Stays null until the network step gets a response; handleResult branches on it.
		 */
		JsonResult result = null;// 服务器返回结果
		/**
		 * Taken when the task is built and used as the time of the user's own entry.
		 */
		long millis = System.currentTimeMillis();// 时间戳
		String content = null;// 发送的内容，也可能上传照片对象
		/**
		 * Set only in the photo branch; handleResult uses its being non-null to tell a photo send
		 * from a text send.
		 */
		String cacheImg = null;// 临时照片

		public PrintPhotoThread(Handler uiHandler) {
			super(uiHandler);
			HProgress.isCancelable = false;
			setDialogId(1);
			// Every send, text included, marks printing unfinished.
			isFinish = false;
		}

		@Override
		protected void handlePreExecute() {
		}

		@Override
		protected String handleNetworkProcess(String... args) throws Exception {
			// Uploads the copy under UPLOAD_IMAGE that has the chosen file's name, not the file at
			// the chosen path itself.
			if (args[0] != null) {// 如果发送照片
				content = args[0];
				cacheImg = PathUtil.UPLOAD_IMAGE
						+ content.substring(content.lastIndexOf("/") + 1,
								content.length());
				File file = new File(cacheImg);
				FormFile formFile = new FormFile(file.getName(), file,
						"printimage", null);
				Map<String, String> params = new RequestParams(
						PrintPhotoActivity.this).getPrintImgParams(cid, wxId);
				result = httptask.getReqPOSTForFile(FunctionOfUrl.Function.PRINT_PHOTO,
						params, formFile);
			} else {// 如果发送留言文字
				content = args[1];
				// Only the request parameter is encoded, for example "你好" becomes
				// "%E4%BD%A0%E5%A5%BD". content keeps the raw text for display and storage.
				String msg = URLEncoder.encode(args[1], "utf-8");
				Map<String, String> params = new RequestParams(
						PrintPhotoActivity.this).getPrintMsgParams(cid, wxId,
						msg);
				result = httptask.getRequestbyPOST(FunctionOfUrl.Function.PRINT_PHOTO, params);
			}
			// Returns "0" when any response arrived and "1" otherwise. handleResult checks result
			// directly, not this string.
			return (result != null) ? "0" : "1";

		}

		@Override
		protected void handleResult() {
			if (result != null) {
				if (result.isSuccess()) {
					FeedBack fd = new FeedBack();
					// A photo entry stores the chosen path as its image URL, and a text entry
					// stores the unencoded text.
					if (cacheImg != null) {
						fd.setImgUrl(content);
					} else {
						fd.setContent(content);
					}
					// Ids are the stored rows' ids, so a delete in the same session removes the right
					// row; they start at 1 and stay non-zero.
					fd.setTime(DateUtils.formatMills(millis));
					listReply.add(fd);
					// The entry is shown in the list first and gets its stored id right after the
					// insert.
					fd.setId((int) dbFeed.insertFeedBack(fd));
					// A server reply row is added only when the message is non-empty.
					if (!TextUtils.isEmpty(result.getMessage())) {
						FeedBack reply = new FeedBack();
						// Server reply gets its own stored id and timestamp, appended right after my
						// entry to keep the pairing used by delete.
						reply.setContent(result.getMessage());
						millis = System.currentTimeMillis();
						reply.setTime(DateUtils.formatMills(millis));
						reply.setMyReply(false);
						listReply.add(reply);
						reply.setId((int) dbFeed.insertFeedBack(reply));
						// 提示照片打印已经完成
						if (reply.getContent().startsWith("恭喜您")) {
							isFinish = true;
						}
					}
					// 更新数据
					adapter.notifyDataSetChanged();
					// 滚动到底部
					mListView.setSelection(listReply.size() - 1);
					playVibrate();
				} else {
					// On a failed result nothing is stored or listed; the server message is
					// toasted only when there is one.
					if (result.getMessage() != null)
						HToast.showShortText(PrintPhotoActivity.this,
								result.getMessage());
				}

			} else {
				HToast.showShortText(PrintPhotoActivity.this, "发送失败！");
			}
		}
	}

	class ReplyListAdapter extends BaseAdapter {

		public ReplyListAdapter() {
		}

		@Override
		public int getCount() {
			// The null check returns an empty list instead of failing.
			return listReply == null ? 0 : listReply.size();
		}

		@Override
		public Object getItem(int position) {
			return listReply.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, not the stored FeedBack ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled, so every branch below resets layout, background, drawable and
			// visibility rather than relying on defaults.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.print_photo_item, null);
				holder = new ViewHolder();
				holder.replyDate = (TextView) convertView
						.findViewById(R.id.feedback_time);
				holder.replyContent = (TextView) convertView
						.findViewById(R.id.feedback_content);
				holder.photo_content = (ImageView) convertView
						.findViewById(R.id.photo_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FeedBack reply = listReply.get(position);
			// 区分自己和对方的消息
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Server and greeting rows sit on the left with a 100 right margin; the user's rows
			// sit on the right with a 100 left margin.
			if (reply.isMyReply() == false) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutParams.setMargins(0, 0, 100, 0);
				holder.replyContent.setLayoutParams(layoutParams);
				holder.replyContent
						.setBackgroundResource(R.drawable.chat_to_warp_bg);
				// 首条提示信息特殊处理
				if (reply.getId() == 0) {
					// 提示笑脸图标
					Drawable drawable = getResources().getDrawable(
							R.drawable.emoji_1f60a);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					holder.replyContent.setCompoundDrawables(drawable, null,
							null, null);
				} else
				// 其它留言全为黑色
				{
					holder.replyContent.setTextColor(getResources().getColor(
							R.color.black));
					holder.replyContent.setCompoundDrawables(null, null, null,
							null);
				}
			} else {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.setMargins(100, 0, 0, 0);
				holder.replyContent.setLayoutParams(layoutParams);
				// Only the user's rows reposition the photo view, since only they carry images.
				holder.photo_content.setLayoutParams(layoutParams);
				holder.replyContent
						.setBackgroundResource(R.drawable.chat_from_warp_bg);
				holder.replyContent.setCompoundDrawables(null, null, null, null);
			}
			holder.replyDate.setText(reply.getTime());
			// 首条提示信息需要html支持
			if (reply.getId() == 0) {
				holder.replyContent.setText(Html.fromHtml(reply.getContent()));
			} else {
				holder.replyContent.setText(reply.getContent());
			}

			// 载入照片
			if (reply.getImgUrl() != null) {
				holder.photo_content.setVisibility(View.VISIBLE);
				holder.replyContent.setVisibility(View.GONE);
				String cacheImg = PathUtil.UPLOAD_IMAGE
						+ reply.getImgUrl().substring(
								reply.getImgUrl().lastIndexOf("/") + 1,
								reply.getImgUrl().length());
				File file = new File(cacheImg);
				if (!file.exists()) {
					cacheImg = reply.getImgUrl();
				}
				Bitmap bitmap = HImage.getLocalThumbImg(cacheImg, 240, 320);
				if (bitmap != null) {
					holder.photo_content.setImageBitmap(bitmap);
				} else {
					// If no bitmap can be loaded, the text view comes back showing "图片不存在"
					// instead.
					holder.photo_content.setVisibility(View.GONE);
					holder.replyContent.setVisibility(View.VISIBLE);
					holder.replyContent.setText("图片不存在");
				}
			} else {
				holder.photo_content.setVisibility(View.GONE);
				holder.replyContent.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView replyContent;
			TextView replyDate;
			ImageView photo_content;
		}
	}
}
