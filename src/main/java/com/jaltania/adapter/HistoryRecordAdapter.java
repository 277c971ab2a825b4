/*
 * Binds each saved history record to a row showing its title, address and a day label computed by
 * DateUtil.returnDay from the date part of its timestamp.
 */
package com.jaltania.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaltania.R;
import com.jaltania.bean.HistoryRecordBean;
import com.jaltania.util.DateUtil;

import java.util.List;

/**
 * 历史记录列表：标题、网址和日期(今天、昨天、星期几或日期)
 */
public class HistoryRecordAdapter extends ArrayAdapter<HistoryRecordBean> {
	public HistoryRecordAdapter(Context context, List<HistoryRecordBean> beans) {
		super(context, R.layout.item_history_record, beans);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list offers one; inflating with a null parent attaches
		// nothing to the list.
		View view = convertView != null ? convertView
				: View.inflate(getContext(), R.layout.item_history_record, null);
		HistoryRecordBean bean = getItem(position);
		((TextView) view.findViewById(R.id.tv_record_title)).setText(bean.getTitle());
		((TextView) view.findViewById(R.id.tv_record_url)).setText(bean.getUrl());
		((TextView) view.findViewById(R.id.tv_record_day)).setText(DateUtil.returnDay(bean.getTime().substring(0, 10)));
		return view;
	}
}
