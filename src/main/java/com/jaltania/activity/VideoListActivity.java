/*
 * Shows a paged list of videos for the "-"-joined title sent by SelectVideoActivity. Page 1 loads
 * in onCreate and each pull-up asks for the next page, with every reply appended to videoBeans. A
 * failed reply rolls page back so the next pull asks for the same page again. Tapping a row opens
 * VideoPlayActivity with that bean's name as "videoUrl", but only when the network is available.
 */
package com.jaltania.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltania.R;
import com.jaltania.adapter.VideoListAdapter;
import com.jaltania.bean.VideoBean;
import com.jaltania.http.GetCallBack;
import com.jaltania.http.HttpConnectService;
import com.jaltania.util.GlobalVariables;
import com.jaltania.util.MyToast;
import com.jaltania.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListActivity extends Activity implements OnClickListener,OnItemClickListener,GetCallBack {

	private TextView tv_title;
	private TextView tv_back;
	private PullToRefreshListView listView;
	private String title;
	private HttpConnectService hcs;
	/**
	 * Shared with the adapter. Items are only appended, never cleared, so pages build up in order.
	 */
	private List<VideoBean> videoBeans = new ArrayList<VideoBean>();
	private VideoListAdapter adapter;
	/**
	 * 1-based page number. number is the page size sent to the server.
	 */
	private int page = 1;
	private int number = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);
		initView();
		title = getIntent().getStringExtra("title");
		tv_title.setText(title);
		adapter = new VideoListAdapter(VideoListActivity.this, videoBeans);
		listView.setAdapter(adapter);
		HttpGetVideoResources();
	}
	private void initView(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_back = (TextView) findViewById(R.id.tv_back);
		listView = (PullToRefreshListView) findViewById(R.id.video_list);
		// Only pull-up is enabled, which is why the pull-down handler is empty.
		listView.setMode(Mode.PULL_UP_TO_REFRESH);
		tv_back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉加载下一页
				page++;
				HttpGetVideoResources();
			}
			
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_back:
			finish();
			break;
		}
	}
	public void HttpGetVideoResources(){
		hcs = new HttpConnectService();
		// For example, title "A-B-C" on page 2 gives "A$#@B$#@C$#@10$#@2". This is Base64-encoded
		// without line breaks, then Uri.encode escapes '+', '/' and '='.
		String params = title.replace("-", "$#@")+"$#@"+number+"$#@"+page;
		String str = new String(Base64.encode(params.getBytes(), Base64.NO_WRAP));
		String url = GlobalVariables.Url_Get_VideoInfo + Uri.encode(str);
		hcs.setUrl(url);
		// Only the first page shows the "loading" message. Later pages pass an empty one.
		if(page == 1){
			hcs.connectGet(this, this, "正在加载...", true);
		}else{
			hcs.connectGet(this, this, "", true);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(ToolsUtil.isNetworkAvailable(this)){
			Intent intent = new Intent(VideoListActivity.this, VideoPlayActivity.class);
			intent.putExtra("title", title);
			// Positions from the pull-to-refresh list include its header views, so the header
			// count is subtracted to index videoBeans.
			intent.putExtra("videoUrl", videoBeans.get(position - listView.getRefreshableView().getHeaderViewsCount()).getName());
			startActivity(intent);
		}else{
			MyToast.showToast(VideoListActivity.this, "网络不可用，请检查网络连接");
		}
	}
	@Override
	public void getCallBack(int resultCode, String result) {
		// Stops the refresh indicator first so it ends even when parsing fails.
		listView.onRefreshComplete();
		JSONObject jObj;
		try {
			jObj = new JSONObject(result);
			String status = jObj.getString("status");
			// The status is compared as the string "200". Any other value drops the page.
			if("200".equals(status)){
				JSONArray jsonArray = jObj.getJSONArray("data");
				for(int i=0;i<jsonArray.length();i++){
					Gson gson = new Gson();
					VideoBean videoBean = gson.fromJson(jsonArray.optJSONObject(i).toString(), VideoBean.class);
					videoBeans.add(videoBean);
				}
				adapter.notifyDataSetChanged();
			}else{
				page--;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply also rolls back the page so the next pull-up retries it.
			page--;
		}
	}

}
