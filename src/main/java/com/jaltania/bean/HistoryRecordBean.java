/*
 * One browsing-history row that LitePal maps to a table; WebViewActivity fills and saves it, and
 * HistoryRecordAdapter displays it.
 */
package com.jaltania.bean;

import org.litepal.crud.DataSupport;

/**
 * 浏览历史记录
 */
public class HistoryRecordBean extends DataSupport {
	private String title;
	private String url;
	/** yyyy-MM-dd HH:mm:ss */
	private String time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
