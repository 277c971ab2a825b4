/*
 * Lists videos as single text rows: the stock adapter builds or recycles each row, then its text
 * is replaced with the video's title.
 */
package com.jaltania.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaltania.bean.VideoBean;

import java.util.List;

/**
 * 视频列表：每行显示视频标题
 */
public class VideoListAdapter extends ArrayAdapter<VideoBean> {
	public VideoListAdapter(Context context, List<VideoBean> beans) {
		super(context, android.R.layout.simple_list_item_1, beans);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The stock row holds the item's toString text, which the title then overwrites.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getTitle());
		return view;
	}
}
