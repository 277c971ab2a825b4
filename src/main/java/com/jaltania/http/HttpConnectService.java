package com.jaltania.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaltania.util.Http;

/**
 * 异步GET请求：结果连同请求码交给回调，失败时交回""
 */
public class HttpConnectService {
	private String url;
	private int resultCode;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void connectGet(Context context, final GetCallBack callBack, String message, boolean showDialog) {
		final ProgressDialog dialog = showDialog && context instanceof Activity
				? ProgressDialog.show(context, null, message) : null;
		final String requestUrl = url;
		final int code = resultCode;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String body;
				try {
					body = Http.get(requestUrl, null);
				} catch (Exception e) {
					body = "";
				}
				final String result = body;
				handler.post(new Runnable() {
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						callBack.getCallBack(code, result);
					}
				});
			}
		}.start();
	}
}
