/*
 * Receives the request code set before the call, plus the response text or an empty string.
 */
package com.jaltania.http;

/**
 * HttpConnectService 请求结束后的回调，在主线程执行
 */
public interface GetCallBack {
	void getCallBack(int resultCode, String result);
}
