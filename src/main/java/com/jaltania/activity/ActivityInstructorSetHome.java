/*
 * Runs the inherited flip-through guide with the set-home layout, and after every flip also asks
 * XiaoMiUtil.switchHome to make MainActivity the home screen.
 */
package com.jaltania.activity;

import com.jaltania.R;
import com.jaltania.util.XiaoMiUtil;

/**
 * 小米系统默认桌面设置向导：点击后把本应用(MainActivity)设为默认桌面
 */
public class ActivityInstructorSetHome extends RegisterActivity {
	{
		layoutId = R.layout.activity_instructorsethome;
	}

	@Override
	protected void onGuideStep() {
		XiaoMiUtil.switchHome(this, MainActivity.class.getName(), false);
	}
}
