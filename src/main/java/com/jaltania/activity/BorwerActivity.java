/*
 * Search bar and tab screen that lets a typed address open in WebViewActivity only when parental
 * checks pass. Startup fetches two server values for the saved user name: an on/off switch and a
 * whitelist. Both replies return through getCallBack, which routes on result code. Typed addresses
 * go through searchInternet, which normalizes the scheme and tests them against that state. Until
 * the switch reply reads "0", every search is refused, because control starts true.
 */
package com.jaltania.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltania.R;
import com.jaltania.fragment.BookMarkFragment;
import com.jaltania.fragment.HomeFragment;
import com.jaltania.http.GetCallBack;
import com.jaltania.http.HttpConnectService;
import com.jaltania.util.GlobalVariables;
import com.jaltania.util.MyToast;
import com.jaltania.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;

public class BorwerActivity extends FragmentActivity implements View.OnClickListener,
		TextView.OnEditorActionListener, GetCallBack {
	private List<String> whiteWebsites = new ArrayList<String>();
	private TextView tvSearch;
	private EditText seachEditText;
	private ImageView clearImageView;
	private LinearLayout layoutHomePage, layoutBookMark;// 主页、书签
	private ImageView ivHomePage, ivBookMark;
	private TextView tvHomePage, tvBookMark;
	private ViewPager viewPager;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private FragmentPagerAdapter fragmentPagerAdapter;
	/**
	 * Preferences file "user_info"; its "NAME" value identifies the user in both server queries,
	 * defaulting to empty.
	 */
	private SharedPreferences sp;
	private String userName;

	/**
	 * Reused by both requests, so after onCreate it holds only the whitelist request; replies are
	 * told apart by result code, not by this field.
	 */
	private HttpConnectService hcs;
	// 返回码
	private int Code_Get_InternetOnOff = 1;// 互联网开启关闭状态
	private int Code_Get_WhiteUrls = 2;// 获取白名单
	/**
	 * Starts true so browsing stays blocked until the server answers "0"; a failed or unrecognized
	 * reply leaves it blocked.
	 */
	private boolean control = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borwer);
		initView();
		initEvent();
		// Highlights the home tab and shows page 0 before any network reply arrives.
		setSelect(0);
		// 获取互联网开关状态
		HttpGetInternetOnOff();
		// 获取白名单
		HttpGetWhiteUrls();
	}

	private void initView() {
		layoutHomePage = (LinearLayout) findViewById(R.id.layout_homepage);
		layoutBookMark = (LinearLayout) findViewById(R.id.layout_bookmark);
		seachEditText = (EditText) findViewById(R.id.search_editText);
		clearImageView = (ImageView) findViewById(R.id.clear_imageView);
		ivHomePage = (ImageView) findViewById(R.id.iv_homepage);
		ivBookMark = (ImageView) findViewById(R.id.iv_bookmark);
		tvSearch = (TextView) findViewById(R.id.search_textView);
		tvHomePage = (TextView) findViewById(R.id.tv_homepage);
		tvBookMark = (TextView) findViewById(R.id.tv_bookmark);
		viewPager = (ViewPager) findViewById(R.id.id_viewpager);

		sp = this.getSharedPreferences("user_info", MODE_PRIVATE);
		userName = sp.getString("NAME", "");
		mFragments.add(new HomeFragment());
		mFragments.add(new BookMarkFragment());

		fragmentPagerAdapter = new FragmentPagerAdapter(
				getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		viewPager.setAdapter(fragmentPagerAdapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

	}

	private void initEvent() {
		seachEditText.addTextChangedListener(new MyTextWatch());
		seachEditText.setOnEditorActionListener(this);
		clearImageView.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
		layoutHomePage.setOnClickListener(this);
		layoutBookMark.setOnClickListener(this);
	}

	/**
	 * Keeps the tab icons, tab text colors and pager page in step; any index other than 0 or 1
	 * changes nothing.
	 */
	private void setSelect(int i) {
		switch (i) {
		case 0:
			// 主页
			ivHomePage.setVisibility(View.VISIBLE);
			ivBookMark.setVisibility(View.GONE);

			tvHomePage.setTextColor(getResources().getColor(R.color.homepage));
			tvBookMark.setTextColor(getResources().getColor(R.color.black));

			viewPager.setCurrentItem(0);
			break;
		case 1:
			// 书签
			ivHomePage.setVisibility(View.GONE);
			ivBookMark.setVisibility(View.VISIBLE);

			tvHomePage.setTextColor(getResources().getColor(R.color.black));
			tvBookMark.setTextColor(getResources().getColor(R.color.homepage));

			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_imageView:
			seachEditText.setText("");
			break;
		case R.id.search_textView:
			String url = seachEditText.getText().toString();
			searchInternet(url, false);
			break;
		case R.id.layout_homepage:
			setSelect(0);
			break;
		case R.id.layout_bookmark:
			setSelect(1);
			break;
		default:
			break;
		}
	}

	public void searchInternet(String url, boolean isLegal) {
		if ("".equals(url)) {
			MyToast.showToast(this, "请输入网址");
		} else {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			if (control) {
				MyToast.showToast(this, "对不起,家长一键限制了你的上网");
			} else if (isInWhiteList(url) || isLegal) {
				if (ToolsUtil.isNetworkAvailable(this)) {
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				} else {
					MyToast.showToast(this, "网络不可用，请检查网络设置");
				}
			} else {
				MyToast.showToast(this, "对不起,该网址已经被家长设置为禁止访问");
			}
		}
	}

	private boolean isInWhiteList(String url) {
		return whiteWebsites.size() > 0 && whiteWebsites.contains(url);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String url = seachEditText.getText().toString();
		searchInternet(url, false);
		// Returning false leaves the editor's default key handling in place after the search runs.
		return false;
	}

	/*
	 * 页面切换时同步底部标签的选中状态
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			int idx = viewPager.getCurrentItem();
			setSelect(idx);
		}

		@Override
		public void onPageSelected(int arg0) {
		}
	}

	private class MyTextWatch implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The clear button appears only while the box has text.
			if (s.length() > 0) {
				clearImageView.setVisibility(View.VISIBLE);
			} else {
				clearImageView.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	/****** 网络请求 ******/
	private void HttpGetInternetOnOff() {
		// The user name is URL-encoded and appended to a base URL; an empty name is appended as an
		// empty string.
		String url_get = GlobalVariables.Url_Get_InternetOnOff
				+ Uri.encode(userName);
		hcs = new HttpConnectService();
		hcs.setUrl(url_get);
		hcs.setResultCode(Code_Get_InternetOnOff);
		hcs.connectGet(this, this, "", false);
	}

	private void HttpGetWhiteUrls() {
		String url_get = GlobalVariables.Url_Get_WhiteUrls + Uri.encode(userName);
		hcs = new HttpConnectService();
		hcs.setUrl(url_get);
		hcs.setResultCode(Code_Get_WhiteUrls);
		hcs.connectGet(this, this, "", false);
	}

	@Override
	public void getCallBack(int resultCode, String result) {
		if (resultCode == Code_Get_InternetOnOff) {
			doWithGetInternetOnOff(result);
		} else if (resultCode == Code_Get_WhiteUrls) {
			doWithWhiteUrls(result);
		}
	}

	private void doWithGetInternetOnOff(String result) {
		// Only "1" and "0" change the switch; any other reply keeps the previous value.
		if (result.equals("1")) {
			control = true;// 上网开关控制禁止上网 1：禁止上网 ；0 ：允许上网
		} else if (result.equals("0")) {// 解除禁止访问
			control = false;
		}
	}

	private void doWithWhiteUrls(String result) {
		// "-1" or an empty reply keeps the existing list instead of clearing it.
		if ("-1".equals(result) || "".equals(result)) {
			return;
		} else {
			whiteWebsites.clear();
			if (!"".equals(result)) {
				System.out.println(result);
				String[] data = result.split(",");
				for (int i = 0; i < data.length; i++) {
					if (data[i].startsWith("http://") || data[i].startsWith("https://")) {
						whiteWebsites.add(data[i]);
					} else {
						whiteWebsites.add("http://" + data[i]);
					}
				}
			}
		}
	}
}
