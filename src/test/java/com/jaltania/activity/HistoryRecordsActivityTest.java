/*
 * Checks that pages finished in WebViewActivity become history rows listed newest first, with a
 * day label. visit builds the page screen, confirms it loaded the url extra, then calls
 * onPageFinished by hand, since the test WebView never finishes a real load.
 */
package com.jaltania.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltania.R;
import com.jaltania.bean.HistoryRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryRecordsActivityTest {
	private void visit(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// WebViewActivity sets its WebView directly as the content view, so it is that container's
		// only child.
		WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
	}

	@Test
	public void visitedPagesAreListedNewestFirst() throws Exception {
		visit("http://www.61.com");
		// More than a second apart, so the second-precision timestamps differ and the order
		// between rows is fixed.
		Thread.sleep(1100);
		visit("http://baike.baidu.com");

		HistoryRecordsActivity history = Robolectric.setupActivity(HistoryRecordsActivity.class);
		ListView records = (ListView) history.findViewById(R.id.records);
		assertEquals(2, records.getAdapter().getCount());
		// Newest first: the page visited last is row 0.
		assertEquals("http://baike.baidu.com", ((HistoryRecordBean) records.getAdapter().getItem(0)).getUrl());
		View row = records.getAdapter().getView(1, null, records);
		assertEquals("http://www.61.com", ((TextView) row.findViewById(R.id.tv_record_url)).getText().toString());
		// A record saved moments ago gets the today label.
		assertEquals("今天", ((TextView) row.findViewById(R.id.tv_record_day)).getText().toString());
	}
}
