/*
 * Loads images into ImageViews off the main thread. Network images are cached as a file named
 * cacheDir plus the MD5 of the URL, and local files are decoded with power-of-two subsampling.
 * Callers on the main thread record the view's latest address in mRequests before a task is queued
 * on the shared pool. The worker downloads if needed, decodes, and posts back through the
 * main-looper handler, which shows the bitmap only if that address is still the view's latest, so
 * a reused list row keeps its newest image. The book variant draws into the background instead,
 * skips tasks for paused books, and counts finished pages in mBookProgress.
 */
package com.belrotor.fcwy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @ClassName: ImageLoaderUtil
 * @Description: 异步加载图片：网络图片缓存为 缓存目录 + MD5(url)，读取后显示到ImageView。
 * 在主线程调用；同一个ImageView只显示最后一次请求的图片（列表复用）。
 */
public class ImageLoaderUtil {

	/** 杂志编号 -> 是否暂停下载 */
	public static Map<Integer, Boolean> mBookPause = Collections
			.synchronizedMap(new HashMap<Integer, Boolean>());
	/** 杂志编号 -> 已下载的页数 */
	public static Map<Integer, Integer> mBookProgress = Collections
			.synchronizedMap(new HashMap<Integer, Integer>());

	/**
	 * Three workers are shared by every load in this class; further tasks wait in the pool's queue
	 * in submission order.
	 */
	private static final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	/**
	 * Every result is applied through this handler, so mRequests and the views are only touched on
	 * the main thread.
	 */
	private static final Handler mHandler = new Handler(Looper.getMainLooper());
	/** ImageView -> 最后一次请求的地址（只在主线程访问） */
	private static final Map<ImageView, String> mRequests = new WeakHashMap<ImageView, String>();

	/**
	 * 异步加载网络图片
	 * 
	 * @param tag 日志标签
	 * @param url 图片地址
	 * @param cacheDir 缓存目录
	 * @param placeholder 加载完成前显示的图片，可以为null
	 * @param size 读取的最小宽度（按2的倍数缩小），0为原图
	 */
	public static void loadImageAsync(String tag, ImageView view, String url, String cacheDir,
			Drawable placeholder, int size) {
		if (placeholder != null) {
			view.setImageDrawable(placeholder);
		}
		// Plain loads pass isBook false, so the bookId of 0 is never read.
		load(tag, view, url, cacheDir, size, false, 0);
	}

	/**
	 * 异步加载杂志图片（封面或页面），图片显示为ImageView的背景；
	 * 每完成一张，mBookProgress 中该杂志的页数加1；该杂志暂停（mBookPause）时不再下载
	 * 
	 * @param bookId 杂志编号
	 */
	public static void loadImageAsync(String tag, ImageView view, String url, String cacheDir,
			Drawable placeholder, int size, int bookId) {
		if (placeholder != null) {
			view.setBackgroundDrawable(placeholder);
		}
		load(tag, view, url, cacheDir, size, true, bookId);
	}

	/**
	 * 异步读取本地图片
	 * 
	 * @param reqWidth 、reqHeight 读取的最小宽高（按2的倍数缩小）
	 */
	public static void loadLocalImageAsync(final ImageView view, final String path,
			final int reqWidth, final int reqHeight) {
		// Recorded before the task runs, so a later request for the same view makes this result
		// stale.
		mRequests.put(view, path);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				int sample = 1;
				// Doubles the sample while both halved sides still reach the request. For example,
				// 1600x1200 with a request of 400x300 gives 2, then 4, then stops at 8, because
				// 1600/8 = 200 < 400. It decodes at 400x300.
				while (options.outWidth / (sample * 2) >= reqWidth
						&& options.outHeight / (sample * 2) >= reqHeight) {
					sample *= 2;
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = sample;
				final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Skips a failed decode, and also skips a result for a view that has since
						// asked for another path.
						if (bitmap != null && path.equals(mRequests.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static void load(final String tag, final ImageView view, final String url,
			final String cacheDir, final int size, final boolean isBook, final int bookId) {
		// Stored even for an empty URL, so an older load still in flight for this view is dropped
		// when it finishes.
		mRequests.put(view, url);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The pause is checked when a worker picks the task up, not when it is queued. A
				// task skipped here never counts toward progress.
				if (isBook && Boolean.TRUE.equals(mBookPause.get(bookId))) {
					return;
				}
				// cacheDir is joined without a separator, so it must already end with one.
				String path = cacheDir + MD5.md5(url);
				File file = new File(path);
				// An existing cache file is used without any network access. A failed download
				// posts nothing, so the placeholder stays and the page is not counted.
				if (!file.exists() && !download(tag, url, file)) {
					return;
				}
				final Bitmap bitmap = decode(path, size);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (isBook) {
							// Counted on the main thread for every page whose file is available,
							// even if decoding failed or the view has moved on.
							Integer count = mBookProgress.get(bookId);
							mBookProgress.put(bookId, count == null ? 1 : count + 1);
						}
						// Stale or undecodable results leave the view unchanged.
						if (bitmap == null || !url.equals(mRequests.get(view))) {
							return;
						}
						if (isBook) {
							view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
						} else {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * 下载到临时文件，完成后改名为缓存文件，避免留下不完整的缓存
	 */
	static boolean download(String tag, String url, File file) {
		HFile.createDipPath(file.getPath());
		// Data goes to a .tmp file first. The cache file that load tests with exists() only
		// appears after the rename, so a cut-off download is never taken as cached.
		File temp = new File(file.getPath() + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// A connect or read timeout surfaces as an IOException and ends in the catch branch
			// below.
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			// Any status other than 200, redirects included, counts as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				HLog.e(tag, "load image failed(" + conn.getResponseCode() + "): " + url);
				conn.disconnect();
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			// Success depends on the rename; if it fails, false is returned and the temp file is
			// left behind.
			return temp.renameTo(file);
		} catch (IOException e) {
			HLog.e(tag, "load image failed: " + url + " " + e.getMessage());
			// Drops the partial temp file, so the next attempt downloads from scratch.
			temp.delete();
			return false;
		}
	}

	/**
	 * Only the width is considered. For a 1000-pixel-wide file and size 300, 500 ≥ 300 gives a
	 * sample of 2, then 250 < 300 stops, so it decodes 500 wide. A size of 0 or less decodes the
	 * full image.
	 */
	private static Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (size > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= size) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(path, options);
	}
}
