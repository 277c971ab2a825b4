/*
 * Reuses the inherited flip-through guide, swapping in only the restart-service guide layout.
 */
package com.jaltania.activity;

import com.jaltania.R;

/**
 * 小米系统重启服务向导
 */
public class ActivityInstructorRestartSerivce extends RegisterActivity {
	{
		layoutId = R.layout.activity_instructorrestartserivce;
	}
}
