// Stand-in for Tencent's analytics SDK (MTA), which no registry serves: only the members the app calls, reporting nothing.
package com.tencent.stat;

import android.content.Context;

public class StatService {
	public static void trackCustomEvent(Context context, String event, String... args) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
