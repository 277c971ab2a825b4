package com.jaltania.util;

import java.util.Calendar;

public class DateUtil {
	public static String returnDay(String date) {
		String content = date;
		String[] times = date.split("-");

		int year = Integer.parseInt(times[0]);
		int month = Integer.parseInt(times[1].startsWith("0") ? times[1]
				.substring(1) : times[1]);
		int day = Integer.parseInt(times[2].startsWith("0") ? times[2]
				.substring(1) : times[2]);
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DAY_OF_MONTH, day);
		int week = cal.get(Calendar.DAY_OF_WEEK);

		// 相差的天数（按日历日计，跨月跨年亦同）
		int interval = (int) Math.round((System.currentTimeMillis() - cal.getTimeInMillis()) / 86400000.0);
		if (interval == 0) {
			return content = "今天";
		} else if (interval == 1) {
			return content = "昨天";
		} else if (interval > 0 && interval < 6) {
			switch (week) {
			case Calendar.SUNDAY:
				content = "星期日";
				break;
			case Calendar.MONDAY:
				content = "星期一";
				break;
			case Calendar.TUESDAY:
				content = "星期二";
				break;
			case Calendar.WEDNESDAY:
				content = "星期三";
				break;
			case Calendar.THURSDAY:
				content = "星期四";
				break;
			case Calendar.FRIDAY:
				content = "星期五";
				break;
			case Calendar.SATURDAY:
				content = "星期六";
				break;
			}
		}
		return content;
	}
}
