/*
 * onStartCommand counts each request and starts a DownloadThread. That thread builds a custom
 * notification keyed by the request's startId, optionally loads a logo, streams the file to disk
 * while updating progress, and then either opens the installer or reports failure. The downloading
 * counter is shared by all threads and changed only under the service's lock. Its return to zero
 * stops the service.
 */
package com.belrotor.fcwy.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.belrotor.fcwy.util.HImage;
import com.belrotor.fcwy.util.HLog;
import com.belrotor.fcwy.util.MD5;
import com.belrotor.fcwy.util.PathUtil;
import com.zendevio.fxshop.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载服务：下载 Intent 的 "url" 到 PathUtil.DOWNLOAD，在通知栏显示名称（"name"，默认为应用名）、
 * 图标（"logoUrl"，默认为应用图标）和下载进度，下载完成后打开安装界面。
 * 每次启动各用一个线程和一条通知，全部下载结束后服务自行停止。
 */
public class UpdateService extends Service {

	private static final String TAG = "UpdateService";
	private static final int TIMEOUT = 30 * 1000;
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private NotificationManager notificationManager;
	/** 正在进行的下载数 */
	private int downloading = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String name = intent.getStringExtra("name");
		if (TextUtils.isEmpty(name)) {
			name = getString(R.string.app_name);
		}
		// The counter is raised here on the main thread, before the thread starts, so a download
		// that is still pending is already counted when another one finishes.
		startDownload();
		// startId serves as both the notification id and the PendingIntent request code, so
		// concurrent downloads get separate notifications and separate install intents.
		new DownloadThread(startId, intent.getStringExtra("url"), name,
				intent.getStringExtra("logoUrl")).start();
		// If the process is killed, the service is not restarted, so unfinished downloads are not
		// resumed.
		return START_NOT_STICKY;
	}

	private synchronized void startDownload() {
		downloading++;
	}

	private synchronized void finishDownload() {
		downloading--;
		// Only the last download to end stops the service. With two running, the first to finish
		// takes the count from 2 to 1 and the service keeps running.
		if (downloading <= 0) {
			stopSelf();
		}
	}

	private class DownloadThread extends Thread {
		private final int notifyId;
		private final String url;
		private final String name;
		private final String logoUrl;
		/**
		 * Created in run on this thread and reused for every update of this one notification.
		 */
		private RemoteViews views;
		private Notification.Builder builder;

		DownloadThread(int notifyId, String url, String name, String logoUrl) {
			this.notifyId = notifyId;
			this.url = url;
			this.name = name;
			this.logoUrl = logoUrl;
		}

		@Override
		public void run() {
			views = new RemoteViews(getPackageName(), R.layout.service_update_app);
			views.setImageViewResource(R.id.ivLogo, R.drawable.app_logo);
			views.setTextViewText(R.id.tvname, name);
			builder = new Notification.Builder(UpdateService.this)
					.setSmallIcon(R.drawable.app_logo)
					.setTicker(name + " 开始下载")
					.setOngoing(true);
			// Posts the notification at 0% before the logo fetch and the download, so it appears
			// at once.
			showProgress(0);

			if (!TextUtils.isEmpty(logoUrl)) {
				// The logo is fetched on this thread before the download starts, passing a cache
				// path built from the URL's MD5. A null bitmap keeps the app icon already set.
				Bitmap logo = HImage.getBitmap(logoUrl, PathUtil.CACHE_IMG + MD5.md5(logoUrl));
				if (logo != null) {
					views.setImageViewBitmap(R.id.ivLogo, logo);
					notifyProgress();
				}
			}

			File file = null;
			try {
				file = download();
			} catch (Exception e) {
				HLog.e(TAG, url + ": " + e);
			}
			// A null file covers both a non-200 reply and a caught exception.
			if (file != null) {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(file), APK_TYPE);
				// Required because the activity is started from a service context, not from an
				// activity.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				views.setTextViewText(R.id.tvProcess, "下载完成，点击安装");
				// The finished notification can be dismissed, and tapping it opens the same
				// install screen again.
				builder.setOngoing(false).setAutoCancel(true).setContentIntent(PendingIntent
						.getActivity(UpdateService.this, notifyId, install, PendingIntent.FLAG_UPDATE_CURRENT));
				notifyProgress();
				startActivity(install);
			} else {
				views.setTextViewText(R.id.tvProcess, "下载失败");
				builder.setOngoing(false).setAutoCancel(true);
				notifyProgress();
			}
			// Reached after both outcomes, so the counter comes back down for each finished
			// thread.
			finishDownload();
		}

		/**
		 * 下载文件，返回保存的文件；服务器未返回200时返回null
		 */
		private File download() throws Exception {
			// The last path segment becomes the file name; for example, a URL ending in /app.apk
			// gives app.apk. A URL with no path gives null, which falls back to the URL's MD5 plus
			// .apk.
			String fileName = Uri.parse(url).getLastPathSegment();
			if (TextUtils.isEmpty(fileName)) {
				fileName = MD5.md5(url) + ".apk";
			}
			File dir = new File(PathUtil.DOWNLOAD);
			// The result is ignored. If the directory cannot be created, opening the file stream
			// below throws, and run catches that as a failure.
			dir.mkdirs();
			// A file with the same name is overwritten when the stream opens.
			File file = new File(dir, fileName);

			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				// getContentLength gives -1 when the server sends no length. The total > 0 check
				// then skips all progress updates.
				long total = conn.getContentLength();
				long count = 0;
				int lastProgress = 0;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						count += len;
						if (total > 0) {
							// Multiplying before dividing keeps integer precision. 512 of 2048
							// bytes gives 25, and long arithmetic avoids overflow on large files.
							int progress = (int) (count * 100 / total);
							// 进度每变化1%才更新一次通知
							if (progress > lastProgress) {
								lastProgress = progress;
								showProgress(progress);
							}
						}
					}
				} finally {
					// The file is closed first, then the network stream.
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
			return file;
		}

		private void showProgress(int progress) {
			// The bar's maximum is fixed at 100, so progress is always passed as a percentage.
			views.setProgressBar(R.id.pbDownload, 100, progress, false);
			views.setTextViewText(R.id.tvProcess, progress + "%");
			notifyProgress();
		}

		@SuppressWarnings("deprecation")
		private void notifyProgress() {
			builder.setContent(views);
			// Notifying again with the same id replaces this download's notification instead of
			// adding a new one.
			notificationManager.notify(notifyId, builder.getNotification());
		}
	}
}
