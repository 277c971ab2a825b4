/*
 * Runs a task's background step on a new thread, then posts its result to the main looper, where
 * an optional progress dialog is dismissed before onPostExecute runs.
 */
package com.jaltania.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Helper {
	/**
	 * 后台执行任务，完成后在主线程回调；message不为空且为Activity时显示进度框
	 */
	public static void request(Context context, String message, final Task task) {
		// A dialog needs an Activity window, so other contexts, or a null message, get none.
		final ProgressDialog dialog = message != null && context instanceof Activity
				? ProgressDialog.show(context, null, message) : null;
		// Bound to the main looper so the post lands on the UI thread whatever thread calls
		// request.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				// Tasks should catch their own exceptions, since an uncaught one ends the thread
				// before any result is posted.
				final Object result = task.doInBackground();
				handler.post(new Runnable() {
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						task.onPostExecute(result);
					}
				});
			}
		}.start();
	}
}
