package com.jaltania.util;

/**
 * Helper.request 执行的任务：doInBackground 在后台线程，onPostExecute 在主线程
 */
public abstract class Task {
	public abstract Object doInBackground();

	public void onPostExecute(Object result) {
	}
}
