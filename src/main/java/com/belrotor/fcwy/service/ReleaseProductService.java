/*
 * Drains the pending release queue. onHandleIntent reads the stored tasks, upload turns each task
 * into form fields and an image list, and post sends them as one multipart request and returns the
 * reply body. Each task is removed after its single attempt whether or not it succeeded, so
 * nothing here retries it. A failed task also loses its barcode's release log, and a failure
 * broadcast is sent.
 */
package com.belrotor.fcwy.service;

import android.app.IntentService;
import android.content.Intent;

import com.belrotor.fcwy.activity.HomeActivity;
import com.belrotor.fcwy.data.db.DBData;
import com.belrotor.fcwy.data.db.DBProduct;
import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.ProductEntity;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.RequestParams;
import com.belrotor.fcwy.util.HLog;
import com.belrotor.fcwy.util.InputSteamToString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 上传发布商品的任务。ReleaseActivity 把商品写入 JadeCYQ 表（state = 0）后启动本服务；
 * 本服务逐条把商品信息和图片以 multipart 表单提交到 upload-product 接口，提交过的任务从表中移除；
 * 失败时广播 HomeActivity.BROAD_CAST_GROUP_RELEASE_PRODUCT_FAIL，并删除该条码的上架记录，以便重新发布。
 * 多次启动时按顺序在后台线程执行，全部处理完后服务自行停止。
 */
public class ReleaseProductService extends IntentService {

	private static final String TAG = "ReleaseProductService";
	private static final String CHARSET = "UTF-8";
	private static final int TIMEOUT = 30 * 1000;

	public ReleaseProductService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		DBProduct dbProduct = new DBProduct(this);
		// The task list is read from the database for each intent; the intent itself carries
		// nothing that is used.
		List<ProductEntity> tasks = dbProduct.getReleaseTask();
		for (ProductEntity task : tasks) {
			boolean success = false;
			// Any exception, such as bad memo JSON, a missing image file or a network error, is
			// caught here, so one failing task does not stop the rest of the loop.
			try {
				success = upload(task);
			} catch (Exception e) {
				HLog.e(TAG, "upload " + task.getMid() + ": " + e);
			}
			if (!success) {
				new DBData(this).deleteReleaseLog(task.getBarCode());
				Intent fail = new Intent(HomeActivity.MESSAGE_RECEIVED_ACTION);
				fail.putExtra("type", HomeActivity.BROAD_CAST_GROUP_RELEASE_PRODUCT_FAIL);
				sendBroadcast(fail);
			}
			// Runs after success and failure alike, so each task leaves the table after one
			// attempt.
			dbProduct.deleteReleaseProduct(task.getMid());
		}
	}

	/**
	 * 提交一条发布任务。新商品（id 为 0）上传 imgArray 中的全部图片；编辑的商品上传 memo1 中
	 * 的 addImg，并把 delImg 交给服务器删除。
	 * 
	 * @return 服务器返回 succ 为 true 时返回 true
	 */
	private boolean upload(ProductEntity task) throws IOException, JSONException {
		JSONArray images;
		String delImg = null;
		// An id above 0 marks an edit. memo1 must then hold JSON with addImg and delImg arrays, or
		// a JSONException fails the task. Ids of 0 or below take the new-product branch.
		if (task.getId() > 0) {
			JSONObject memo = new JSONObject(task.getMemo1());
			images = memo.getJSONArray("addImg");
			delImg = memo.getJSONArray("delImg").toString();
		} else {
			images = new JSONArray(task.getImgArray());
		}
		String userName = UserSP.getUserInfo(this).getUserName();
		List<String[]> params = new RequestParams(this).releaseProduct(task.getId(), task.getJadeTitle(),
				task.getYuyi(), task.getBigCategoryId(), task.getCategoryId(), task.getBarCode(),
				task.getJadeCode(), String.valueOf(task.getDiscountPrice()), userName, delImg);
		String reply = post(FunctionOfUrl.SEND_PRODUCT_URL, params, images);
		HLog.i(TAG, "upload " + task.getMid() + ": " + reply);
		// Failure covers a null reply from a non-200 status and a reply without a true succ. A
		// reply that is not JSON throws, and the caller catches it.
		return reply != null && new JSONObject(reply).optBoolean("succ");
	}

	/**
	 * multipart POST：表单参数加上每张图片（表单域 img0、img1…），返回200时返回内容，否则返回null
	 */
	private String post(String url, List<String[]> params, JSONArray images)
			throws IOException, JSONException {
		// The current time is part of the boundary, which makes it unlikely to appear inside a
		// field value or image bytes.
		String boundary = "----ReleaseProduct" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			OutputStream out = conn.getOutputStream();
			try {
				StringBuilder sb = new StringBuilder();
				// Each param is a name/value pair. A null value is sent as an empty field instead
				// of being left out.
				for (String[] param : params) {
					sb.append("--").append(boundary).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"").append(param[0]).append("\"\r\n\r\n");
					sb.append(param[1] == null ? "" : param[1]).append("\r\n");
				}
				// All text fields are written as one UTF-8 block before the first image part.
				out.write(sb.toString().getBytes(CHARSET));
				for (int i = 0; i < images.length(); i++) {
					// Each array entry is a local file path. Part names follow the array index, so
					// two images arrive as img0 and img1.
					File file = new File(images.getString(i));
					String head = "--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"img" + i + "\"; filename=\""
							+ file.getName() + "\"\r\n"
							+ "Content-Type: image/jpeg\r\n\r\n";
					out.write(head.getBytes(CHARSET));
					InputStream in = new FileInputStream(file);
					try {
						byte[] buffer = new byte[4096];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					out.write("\r\n".getBytes(CHARSET));
				}
				// The closing boundary ends with two extra dashes. It is written even when there
				// are no images.
				out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
			} finally {
				out.close();
			}

			// The status is read only after the request body is fully written and closed. A
			// non-200 status returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return InputSteamToString.getString(conn.getInputStream());
		} finally {
			// Runs on every path, including exceptions thrown while writing or reading.
			conn.disconnect();
		}
	}
}
