/*
 * Wraps a network call in the AsyncTask lifecycle. onPreExecute may post a show-dialog message,
 * and doInBackground runs the subclass request and turns each exception type into a string
 * resource id in errorTextId. onPostExecute dismisses the dialog, posts that error if there is
 * one, then calls handleResult.
 */
package com.belrotor.fcwy.net;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.zendevio.fxshop.R;

import org.json.JSONException;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 网络请求任务的基类：handleNetworkProcess 在后台线程执行请求，handlePreExecute 和
 * handleResult 在主线程执行（请求失败时 handleResult 也会被调用）。
 * 进度框和错误提示通过构造时传入的 Handler 发送：R.id.ui_show_dialog / R.id.ui_dismiss_dialog，
 * R.id.ui_show_text（arg1 为字符串资源id）。
 */
public abstract class NetAsyncTask extends AsyncTask<String, Void, String> {

	private static final String TAG = "NetAsyncTask";

	/** 网络请求对象 */
	protected HHttp httptask;

	/** 主线程的Handler，可以为null */
	private Handler uiHandler;

	/** 0：不显示进度框；非0：请求期间显示进度框 */
	private int dialogId = 0;

	/** 请求出错时要提示的字符串资源id，0为没有错误 */
	private int errorTextId = 0;

	public NetAsyncTask() {
		this(null);
	}

	public NetAsyncTask(Handler uiHandler) {
		this.uiHandler = uiHandler;
		// Each task gets its own HHttp, which subclasses use through httptask.
		this.httptask = new HHttp();
	}

	public void setDialogId(int dialogId) {
		this.dialogId = dialogId;
	}

	@Override
	protected void onPreExecute() {
		if (dialogId != 0) {
			sendUiMessage(R.id.ui_show_dialog, 0);
		}
		handlePreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			// The returned string reaches onPostExecute but is not passed to handleResult, so
			// subclasses keep their results in fields.
			return handleNetworkProcess(params);
		} catch (SocketTimeoutException e) {
			Log.e(TAG, "timeout: " + e.getMessage());
			errorTextId = R.string.exception_timeout;
		} catch (IOException e) {
			Log.e(TAG, "network: " + e);
			errorTextId = R.string.not_network;
		} catch (JSONException e) {
			Log.e(TAG, "parse: " + e.getMessage());
			errorTextId = R.string.exception_parse;
		} catch (Exception e) {
			Log.e(TAG, "error", e);
			errorTextId = R.string.exception_parse;
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialogId != 0) {
			sendUiMessage(R.id.ui_dismiss_dialog, 0);
		}
		// errorTextId is written on the background thread and read here; AsyncTask makes that
		// write visible to this callback.
		if (errorTextId != 0) {
			sendUiMessage(R.id.ui_show_text, errorTextId);
		}
		handleResult();
	}

	private void sendUiMessage(int what, int arg1) {
		if (uiHandler != null) {
			// arg1 carries the string id and arg2 is always 0. Without a handler nothing is shown,
			// but handleResult still runs.
			uiHandler.obtainMessage(what, arg1, 0).sendToTarget();
		}
	}

	/** 后台线程执行的网络请求，params 为 execute 的参数 */
	protected abstract String handleNetworkProcess(String... params) throws Exception;

	/** 请求前在主线程执行 */
	protected abstract void handlePreExecute();

	/** 请求结束后在主线程执行（成功或失败） */
	protected abstract void handleResult();
}
