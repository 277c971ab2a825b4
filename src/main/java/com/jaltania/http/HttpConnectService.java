/*
 * Runs one GET on a background thread through Helper.request and hands the body, tagged with the
 * request code, to the callback on the main thread; any exception becomes an empty string.
 */
package com.jaltania.http;

import android.content.Context;

import com.jaltania.util.Helper;
import com.jaltania.util.Http;
import com.jaltania.util.Task;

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
		// Copying url and resultCode now means setter calls for a later request cannot change this
		// one while it runs.
		final String requestUrl = url;
		final int code = resultCode;
		// Passing null instead of the message is how showDialog suppresses the progress dialog.
		Helper.request(context, showDialog ? message : null, new Task() {
			@Override
			public Object doInBackground() {
				try {
					return Http.get(requestUrl, null);
				} catch (Exception e) {
					return "";
				}
			}

			@Override
			public void onPostExecute(Object result) {
				callBack.getCallBack(code, (String) result);
			}
		});
	}
}
