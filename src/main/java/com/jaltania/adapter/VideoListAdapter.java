package com.jaltania.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltania.bean.VideoBean;

import java.util.List;

/**
 * 视频列表：每行显示视频标题
 */
public class VideoListAdapter extends BaseAdapter {
	private Context context;
	private List<VideoBean> beans;

	public VideoListAdapter(Context context, List<VideoBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: View.inflate(context, android.R.layout.simple_list_item_1, null));
		view.setText(beans.get(position).getTitle());
		return view;
	}
}
