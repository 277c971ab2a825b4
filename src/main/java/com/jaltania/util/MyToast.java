/*
 * Shows a short toast with the given text in the given context.
 */
package com.jaltania.util;

import android.content.Context;
import android.widget.Toast;

public class MyToast {
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
