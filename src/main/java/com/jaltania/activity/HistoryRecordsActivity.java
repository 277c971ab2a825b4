/*
 * Shows up to the 100 most recent stored history records, newest first, in a list loaded once from
 * the LitePal database when the screen is created.
 */
package com.jaltania.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.jaltania.R;
import com.jaltania.adapter.HistoryRecordAdapter;
import com.jaltania.bean.HistoryRecordBean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HistoryRecordsActivity extends Activity {
	/** 历史记录列表控件 */
	private ListView listView;

	/** 历史记录数据适配器 */
	private HistoryRecordAdapter adapter;
	/**
	 * Filled once in onCreate; the adapter shows this same list.
	 */
	private List<HistoryRecordBean> historyBeans = new ArrayList<HistoryRecordBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_records);

		listView = (ListView) findViewById(R.id.records);
		// 从数据库获取最近100项
		historyBeans.addAll(DataSupport.order("time desc").limit(100)
				.find(HistoryRecordBean.class));
		adapter = new HistoryRecordAdapter(HistoryRecordsActivity.this,
				historyBeans);
		listView.setAdapter(adapter);
	}

}
