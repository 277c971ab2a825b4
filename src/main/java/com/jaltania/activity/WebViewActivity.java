/*
 * Shows the page at the url extra and saves a history row, with title, address and local
 * timestamp, each time a page finishes loading. Followed links load in this same view, so those
 * pages are recorded too.
 */
package com.jaltania.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltania.bean.HistoryRecordBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 浏览网页，每个加载完成的页面记入历史记录
 */
@SuppressLint("SimpleDateFormat")
public class WebViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true tells the WebView the load was handled here rather than by
				// another app.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				HistoryRecordBean bean = new HistoryRecordBean();
				bean.setTitle(view.getTitle());
				bean.setUrl(url);
				// HistoryRecordAdapter later keeps the first ten characters of this pattern, the
				// yyyy-MM-dd part.
				bean.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				// save comes from the LitePal base class and writes the row to its table.
				bean.save();
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
