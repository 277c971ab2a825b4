// Stand-in for the BadgeView widget (not served by a registry here): a small round-cornered TextView laid over
// its target view in a FrameLayout that takes the target's place.
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setPadding(8, 2, 8, 2);
	}

	public void setTargetView(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(getContext());
		frame.setLayoutParams(target.getLayoutParams());
		target.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		frame.addView(target);
		frame.addView(this);
		parent.addView(frame, index);
	}

	public void setBackground(int dipRadius, int badgeColor) {
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipRadius,
				getResources().getDisplayMetrics()));
		background.setColor(badgeColor);
		setBackground(background);
	}

	public void setBadgeGravity(int gravity) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = gravity;
		setLayoutParams(params);
	}

	/**
	 * A count of 0 still shows "0" in this stub, unlike BadgeView, which by default hides the
	 * badge when its text is 0.
	 */
	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
	}
}
