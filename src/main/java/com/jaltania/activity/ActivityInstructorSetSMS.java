/*
 * Reuses the inherited flip-through guide, swapping in only the SMS-setting guide layout.
 */
package com.jaltania.activity;

import com.jaltania.R;

/**
 * 小米系统短信设置向导
 */
public class ActivityInstructorSetSMS extends RegisterActivity {
	{
		layoutId = R.layout.activity_instructorsetsms;
	}
}
