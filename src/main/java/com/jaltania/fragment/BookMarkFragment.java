/*
 * Reuses the HomeFragment site list, pointing it at the bookmark name and address arrays.
 */
package com.jaltania.fragment;

import com.jaltania.R;

/**
 * 书签：收藏的网站，点击后打开
 */
public class BookMarkFragment extends HomeFragment {
	{
		namesId = R.array.bookmark_names;
		urlsId = R.array.bookmark_urls;
	}
}
