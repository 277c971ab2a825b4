/*
 * Lists sites from two parallel string-array resources, names and addresses, as two-line rows, and
 * on a tap hands that site's address to the hosting BorwerActivity's searchInternet. Subclasses
 * swap namesId and urlsId in an instance initializer, before onActivityCreated reads them.
 */
package com.jaltania.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.jaltania.R;
import com.jaltania.activity.BorwerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页：推荐网站，点击后打开
 */
public class HomeFragment extends ListFragment {
	protected int namesId = R.array.home_site_names;
	protected int urlsId = R.array.home_site_urls;
	/**
	 * Kept so a tapped position can find its address, since row i comes from entry i of both
	 * arrays.
	 */
	private String[] urls;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String[] names = getResources().getStringArray(namesId);
		urls = getResources().getStringArray(urlsId);
		List<Map<String, String>> sites = new ArrayList<Map<String, String>>();
		// Looping over names means the address array needs at least as many entries.
		for (int i = 0; i < names.length; i++) {
			Map<String, String> site = new HashMap<String, String>();
			site.put("name", names[i]);
			site.put("url", urls[i]);
			sites.add(site);
		}
		setListAdapter(new SimpleAdapter(getActivity(), sites, android.R.layout.simple_list_item_2,
				new String[] { "name", "url" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	/**
	 * The cast means this fragment works only inside a BorwerActivity.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		((BorwerActivity) getActivity()).searchInternet(urls[position], true);
	}
}
