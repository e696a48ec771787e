/*
 * Sends form-encoded GET and POST requests and multipart uploads over HttpURLConnection, then
 * either returns the body text or hands it to JsonParser for the given function. Every request
 * goes through open, which sets timeouts, and readResponse, which returns the body only on HTTP
 * 200 and disconnects afterwards; parse turns a null body into a null result. encodeParams and
 * appendParam build query strings and form bodies. Only the menu variant catches IOException; it
 * falls back to the stored menu text.
 */
package com.belrotor.fcwy.net;

import android.content.Context;
import android.util.Log;

import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.json.JsonParser;
import com.belrotor.fcwy.json.JsonResult;
import com.belrotor.fcwy.util.InputSteamToString;

import org.json.JSONException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * HTTP请求：按 FunctionOfUrl.Function 请求的返回 JsonParser 解析后的结果，按URL请求的返回原始内容。
 * 没有得到正常返回（非200）时返回null；连接、超时等异常抛给调用者（NetAsyncTask 负责提示）。
 */
public class HHttp {

	private static final String TAG = "HHttp";
	/**
	 * Used both for URL-encoding names and values and for the bytes written to the body, matching
	 * the charset named in the form Content-Type.
	 */
	private static final String CHARSET = "UTF-8";
	/**
	 * Both limits are 15 s. Exceeding one throws SocketTimeoutException, which NetAsyncTask
	 * reports as a timeout.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 15 * 1000;

	public HHttp() {
	}

	/** GET 完整的URL（参数已在URL中），返回内容 */
	public String getPersonCenterInfo(String url) throws IOException {
		return get(url);
	}

	/** POST 表单到指定URL，返回内容 */
	public String getRequestbyPOST(String url, Map<String, String> params) throws IOException {
		return post(url, encodeParams(params));
	}

	/** POST 表单到指定URL，返回内容 */
	public String doPost(String url, Map<String, String> params) throws IOException {
		return post(url, encodeParams(params));
	}

	/** POST 表单到功能对应的地址，返回解析结果 */
	public JsonResult getRequestbyPOST(FunctionOfUrl.Function func, Map<String, String> params)
			throws IOException, JSONException {
		return parse(post(FunctionOfUrl.getURL(func), encodeParams(params)), func);
	}

	/** POST 表单（{参数名, 值}列表）到功能对应的地址，返回解析结果 */
	public JsonResult getRequestbyPOST(FunctionOfUrl.Function func, List<String[]> params)
			throws IOException, JSONException {
		// Each array must hold at least two items, name then value. Unlike the map overloads, this
		// keeps duplicate names in their given order.
		StringBuilder sb = new StringBuilder();
		for (String[] param : params) {
			appendParam(sb, param[0], param[1]);
		}
		return parse(post(FunctionOfUrl.getURL(func), sb.toString()), func);
	}

	/**
	 * 获取菜单：请求成功时缓存返回内容，请求失败时使用上次缓存的内容
	 */
	public JsonResult getRequestbyPOST(Context context, FunctionOfUrl.Function func,
			Map<String, String> params) throws JSONException {
		String response = null;
		try {
			// Only IOException is caught. A non-200 reply also returns null, so both cases fall
			// back to the stored menu; if that is null too, parse returns null.
			response = post(FunctionOfUrl.getURL(func), encodeParams(params));
		} catch (IOException e) {
			Log.e(TAG, func + ": " + e);
		}
		if (response != null) {
			UserSP.updateCacheMenu(context, response);
		} else {
			response = UserSP.getCacheMenu(context);
		}
		return parse(response, func);
	}

	/** GET 功能对应的地址，参数拼在URL后，返回解析结果 */
	public JsonResult getRequestbyGETmapHave(FunctionOfUrl.Function func, Map<String, String> params)
			throws IOException, JSONException {
		return parse(get(appendQuery(FunctionOfUrl.getURL(func), encodeParams(params))), func);
	}

	/** GET 功能对应的地址，参数拼在URL后，返回内容 */
	public String getInstallbyGet(FunctionOfUrl.Function func, Map<String, String> params)
			throws IOException {
		return get(appendQuery(FunctionOfUrl.getURL(func), encodeParams(params)));
	}

	/** multipart POST 表单参数和一个文件到功能对应的地址，返回解析结果 */
	public JsonResult getReqPOSTForFile(FunctionOfUrl.Function func, Map<String, String> params,
			FormFile formFile) throws IOException, JSONException {
		// The boundary includes the current time in ms. It must not occur inside the file bytes or
		// any field value.
		String boundary = "----HHttpBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = open(FunctionOfUrl.getURL(func));
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

		OutputStream out = conn.getOutputStream();
		StringBuilder sb = new StringBuilder();
		// Each field becomes its own part: a boundary line, Content-Disposition with the name, a
		// blank line, then the value, with null written as empty.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append("--").append(boundary).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n");
			sb.append(entry.getValue() == null ? "" : entry.getValue()).append("\r\n");
		}
		sb.append("--").append(boundary).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append(formFile.getParameterName())
				.append("\"; filename=\"").append(formFile.getFileName()).append("\"\r\n");
		sb.append("Content-Type: ").append(formFile.getContentType()).append("\r\n\r\n");
		out.write(sb.toString().getBytes(CHARSET));

		// The file is copied in 4 KB chunks, and its stream is closed in finally even if a read or
		// write fails.
		InputStream in = new FileInputStream(formFile.getFile());
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		// The leading CRLF ends the file part, and the trailing -- marks the final boundary.
		out.write(("\r\n--" + boundary + "--\r\n").getBytes(CHARSET));
		// The body must be closed before readResponse, whose getResponseCode call completes the
		// exchange.
		out.close();
		return parse(readResponse(conn), func);
	}

	private String get(String url) throws IOException {
		HttpURLConnection conn = open(url);
		return readResponse(conn);
	}

	private String post(String url, String body) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes(CHARSET));
		out.close();
		return readResponse(conn);
	}

	private HttpURLConnection open(String url) throws IOException {
		// openConnection does not connect yet, so the timeouts set here apply before the request
		// is sent.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return conn;
	}

	/** 返回200时读取内容，否则返回null */
	private String readResponse(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "HTTP " + code + ": " + conn.getURL());
				return null;
			}
			return InputSteamToString.getString(conn.getInputStream());
		} finally {
			// Runs on every path, including the non-200 return and exceptions.
			conn.disconnect();
		}
	}

	private JsonResult parse(String response, FunctionOfUrl.Function func) throws JSONException {
		if (response == null) {
			return null;
		}
		return JsonParser.parse(response, func);
	}

	/**
	 * Pairs follow the map's iteration order; an empty map gives an empty string.
	 */
	private static String encodeParams(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			appendParam(sb, entry.getKey(), entry.getValue());
		}
		return sb.toString();
	}

	private static void appendParam(StringBuilder sb, String name, String value) throws IOException {
		if (sb.length() > 0) {
			sb.append('&');
		}
		sb.append(URLEncoder.encode(name, CHARSET)).append('=');
		// A null value still writes name=, sending the field as empty.
		if (value != null) {
			sb.append(URLEncoder.encode(value, CHARSET));
		}
	}

	/** URL中已有参数时用 & 连接，否则用 ? */
	private static String appendQuery(String url, String query) {
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
	}
}
