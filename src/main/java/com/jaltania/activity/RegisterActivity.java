/*
 * Shows a click-through guide: each tap on the flipper shows the next page and then runs the
 * onGuideStep hook, while the return button closes the screen. Subclasses change only layoutId in
 * an instance initializer, which runs before onCreate reads it.
 */
package com.jaltania.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ViewFlipper;

import com.jaltania.R;

/**
 * 注册向导：点击图片显示下一张，返回按钮关闭
 */
public class RegisterActivity extends Activity {
	protected int layoutId = R.layout.activity_instructorregistered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		final ViewFlipper flipper = (ViewFlipper) findViewById(R.id.InstrucViewFlipper);
		flipper.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flipper.showNext();
				onGuideStep();
			}
		});
		findViewById(R.id.ReturnButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Empty hook run after every flip; subclasses override it for a side effect.
	 */
	protected void onGuideStep() {
	}
}
