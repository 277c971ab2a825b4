// Stand-in for Tencent's analytics SDK (MTA), which no registry serves: only the members the app calls, doing nothing.
package com.tencent.stat;

public class StatConfig {
	public static void setDebugEnable(boolean enable) {
	}
}
