/*
 * Checks that TimesUtil.isIntercept blocks a caller only when the caller is not the saved parent
 * number and the current time falls inside today's stored start-end window.
 */
package com.jaltania.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimesUtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Writes the same window for all seven days, so the result does not depend on the weekday the
	 * test runs. PhoneNumber1 is the number that is never intercepted.
	 */
	private void window(String start, String end) {
		SharedPreferences.Editor editor = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putString("PhoneNumber1", "13800000001");
		for (String day : new String[] { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" }) {
			editor.putString(day + "StartTime", start).putString(day + "EndTime", end);
		}
		editor.commit();
	}

	@Test
	public void interceptsOtherNumbersInsideTodaysWindowOnly() {
		window("00:00", "23:59");
		assertTrue(TimesUtil.isIntercept(context, "13912345678"));
		assertFalse(TimesUtil.isIntercept(context, "13800000001"));

		Calendar now = Calendar.getInstance();
		// Two minutes ahead, wrapping past midnight: at 23:59 this gives (1439 + 2) % 1440 = 1,
		// which formats as "00:01". A window that starts and ends at that later minute does not
		// contain the present, so nothing is intercepted.
		int later = (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 2) % 1440;
		String minute = String.format("%02d:%02d", later / 60, later % 60);
		window(minute, minute);
		assertFalse(TimesUtil.isIntercept(context, "13912345678"));
	}
}
