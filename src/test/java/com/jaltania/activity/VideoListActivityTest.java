/*
 * Opens the video list for one textbook title against the local test server and checks its paging.
 * The first page shows 10 rows, and a pull-up adds a second page that brings the list to 12.
 * Tapping a row starts VideoPlayActivity with that video's URL and the title, and the player shows
 * the title and plays the URL in a VideoView. Without a network, a tap only shows a toast and
 * starts nothing.
 */
package com.jaltania.activity;

import static com.jaltania.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltania.R;
import com.jaltania.TestSupport;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
	/**
	 * The title extra is what the list shows in tv_title and hands on to the player, as the first
	 * test checks.
	 */
	private VideoListActivity open() throws Exception {
		TestSupport.server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)
				.putExtra("title", "人教版-小学一年级-语文");
		return Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void pagesLoadAndTappedRowOpensItsVideo() throws Exception {
		VideoListActivity activity = open();
		assertEquals("人教版-小学一年级-语文", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.video_list);
		final ListView list = pull.getRefreshableView();
		final HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The list view wraps its adapter in a HeaderViewListAdapter that adds the pull-to-refresh
		// header rows. The wrapped adapter counts videos only, and the wait ends once the first
		// page of 10 has arrived.
		await(() -> adapter.getWrappedAdapter().getCount() == 10);
		// what a pull up to the list's end hands on
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		((OnRefreshListener2<ListView>) listener.get(pull)).onPullUpToRefresh(pull);
		// A count of 12 means the second page brought 2 more rows.
		await(() -> adapter.getWrappedAdapter().getCount() == 12);
		// A callback with code 0 and empty text must leave the 12 loaded rows as they are.
		activity.getCallBack(0, "");
		assertEquals(12, adapter.getWrappedAdapter().getCount());

		// Header rows come first in the ListView, so adding their count targets video index 10.
		// That is the first row of page two, whose URL ends in yw11.mp4.
		int row = list.getHeaderViewsCount() + 10;
		list.performItemClick(null, row, row);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18765/media/yw11.mp4", play.getStringExtra("videoUrl"));
		assertEquals("人教版-小学一年级-语文", play.getStringExtra("title"));

		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
		assertEquals("人教版-小学一年级-语文", player.getTitle().toString());
		// The player's content view holds the VideoView as its first child.
		VideoView video = (VideoView) ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://127.0.0.1:18765/media/yw11.mp4", shadowOf(video).getVideoURIString());
	}

	@Test
	public void tapWithoutNetworkToasts() throws Exception {
		VideoListActivity activity = open();
		final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.video_list)).getRefreshableView();
		// This count includes header rows, so more than 10 means the first page has loaded.
		await(() -> list.getCount() > 10);
		// With no active network the activity's connectivity check fails before any video is
		// started.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		list.performItemClick(null, 1, 1);
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
