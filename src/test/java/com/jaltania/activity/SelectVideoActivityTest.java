/*
 * Drives the video picker screen through Robolectric. Pressing OK before each of the three grids
 * has a choice shows a toast asking for the first missing one: textbook, then grade, then subject.
 * Picking a grade turns its badge from grey to blue and draws the picked cell with the pressed
 * background. With all three chosen, OK starts the next screen with a title built from the three
 * choices, and back finishes the picker.
 */
package com.jaltania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.jaltania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectVideoActivityTest {
	/**
	 * Clicks OK and returns the newest toast's text, so each call checks what that click reported.
	 */
	private String ok(SelectVideoActivity activity) {
		activity.findViewById(R.id.tv_ok).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The target's parent is the FrameLayout that BadgeView.setTargetView puts in its place. That
	 * method adds the target first and the badge second, so child 1 is the badge.
	 */
	private int badgeColor(SelectVideoActivity activity, int target) {
		ViewGroup frame = (ViewGroup) activity.findViewById(target).getParent();
		return ((GradientDrawable) frame.getChildAt(1).getBackground()).getColor().getDefaultColor();
	}

	@Test
	public void choicesAreRequiredThenOpenTheList() {
		SelectVideoActivity activity = Robolectric.setupActivity(SelectVideoActivity.class);
		GridView grades = (GridView) activity.findViewById(R.id.gridView2);
		// Nine grades are offered.
		assertEquals(9, grades.getAdapter().getCount());
		assertEquals("请选择教材", ok(activity));
		((GridView) activity.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		assertEquals("请选择年级", ok(activity));
		// The badge is grey while no grade is picked.
		assertEquals(Color.parseColor("#eeeeee"), badgeColor(activity, R.id.tv_second));
		grades.performItemClick(null, 0, 0);
		assertEquals(Color.parseColor("#569adc"), badgeColor(activity, R.id.tv_second));
		// getCreatedFromResId names the drawable resource a cell's background was loaded from: the
		// picked cell 0 gets the pressed drawable and cell 1 keeps the normal one.
		assertEquals(R.drawable.gridview_item_click,
				shadowOf(grades.getAdapter().getView(0, null, grades).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.gridview_item_normal,
				shadowOf(grades.getAdapter().getView(1, null, grades).getBackground()).getCreatedFromResId());
		assertEquals("请选择科目", ok(activity));
		((GridView) activity.findViewById(R.id.gridView3)).performItemClick(null, 0, 0);
		activity.findViewById(R.id.tv_ok).performClick();
		// The title joins the first textbook, grade and subject with "-".
		assertEquals("人教版-小学一年级-语文", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));

		activity.findViewById(R.id.tv_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
