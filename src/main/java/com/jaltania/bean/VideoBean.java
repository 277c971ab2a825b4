/*
 * Holds a video's name and list title, exposing getters only.
 */
package com.jaltania.bean;

/**
 * 视频信息：name为视频地址，title为列表显示的标题
 */
public class VideoBean {
	private String name;
	private String title;

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}
}
