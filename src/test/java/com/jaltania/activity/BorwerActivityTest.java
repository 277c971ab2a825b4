/*
 * Tests the child's browser screen: switching between the home and bookmark tabs, search-box rules
 * for empty input, blocked sites, scheme completion, a missing network and a parent's lockout, and
 * opening a listed site. Each open saves the user name as the stored login first, and the server's
 * answers for that name decide the outcome.
 */
package com.jaltania.activity;

import static com.jaltania.TestSupport.await;
import static com.jaltania.TestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltania.R;
import com.jaltania.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BorwerActivityTest {
	private BorwerActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = open("kid01");
	}

	private BorwerActivity open(String userName) throws Exception {
		TestSupport.server();
		// The screen reads the user name from the stored login, so it must be written before
		// setup.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putString("NAME", userName).commit();
		return Robolectric.setupActivity(BorwerActivity.class);
	}

	/**
	 * Returns the latest toast, which may be left from an earlier action if this search shows
	 * none.
	 */
	private String search(String url) {
		((EditText) activity.findViewById(R.id.search_editText)).setText(url);
		activity.findViewById(R.id.search_textView).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** searches a site off the white list until the parent's switch and white list have come in */
	private void awaitServerAnswers() throws Exception {
		// Each poll repeats the search, because earlier attempts may have been judged before the
		// answers arrived.
		await(() -> "对不起,该网址已经被家长设置为禁止访问".equals(search("www.blocked.org")));
	}

	@Test
	public void tabsSwitchPagerAndIndicator() throws Exception {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.id_viewpager);
		assertEquals(0, pager.getCurrentItem());
		// Only the selected tab shows its indicator; the others are gone.
		assertEquals(View.GONE, activity.findViewById(R.id.iv_bookmark).getVisibility());
		activity.findViewById(R.id.layout_bookmark).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_bookmark).getVisibility());
		assertEquals(activity.getResources().getColor(R.color.homepage),
				((TextView) activity.findViewById(R.id.tv_bookmark)).getCurrentTextColor());
		activity.findViewById(R.id.layout_homepage).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_homepage).getVisibility());

		pager.beginFakeDrag();
		// Dragging left by 60 percent of the width settles on the next page.
		pager.fakeDragBy(-pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		// The page change is reported through the looper, hence the wait.
		await(() -> activity.findViewById(R.id.iv_bookmark).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.iv_homepage).getVisibility());
		// Confirms the screen asked the server for both the on-off switch and the white list under
		// this user name.
		await(() -> count("getInternetOnOff&username=kid01") > 0 && count("getWhiteUrls&username=kid01") > 0);
	}

	@Test
	public void searchRules() throws Exception {
		EditText box = (EditText) activity.findViewById(R.id.search_editText);
		box.setText("www.61.com");
		// Text in the box shows the clear icon, and clearing hides it again.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.clear_imageView).getVisibility());
		activity.findViewById(R.id.clear_imageView).performClick();
		assertEquals("", box.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.clear_imageView).getVisibility());

		assertEquals("请输入网址", search(""));
		awaitServerAnswers();
		// The blocked site opened no page.
		assertNull(shadowOf(activity).getNextStartedActivity());

		box.setText("www.61.com");
		// The keyboard's Go action searches just as the search label does.
		box.onEditorAction(EditorInfo.IME_ACTION_GO);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.61.com", page.getStringExtra("url"));
		search("https://m.61.com");
		assertEquals("https://m.61.com", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

		// Removing the active network makes the connectivity check fail.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("网络不可用，请检查网络设置", search("www.61.com"));

		// The server's answer for kid02 switches internet access off.
		activity = open("kid02");
		await(() -> count("getWhiteUrls&username=kid02") > 0);
		// The pause leaves time for the on-off answer; await(() -> true) skips polling and only
		// drains the looper once.
		Thread.sleep(200);
		await(() -> true);
		assertEquals("对不起,家长一键限制了你的上网", search("www.61.com"));
	}

	@Test
	public void tabPageSiteOpensWithoutWhiteList() throws Exception {
		// Waiting for both answers means the white list is in before the listed site is tapped.
		awaitServerAnswers();
		ListFragment home = (ListFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":0");
		// The home page lists three sites from its resource arrays.
		assertEquals(3, home.getListAdapter().getCount());
		home.getListView().performItemClick(null, 0, 0);
		// The test expects the tapped site to open even though typed addresses are checked against
		// the white list.
		assertEquals("http://baike.baidu.com", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
	}
}
