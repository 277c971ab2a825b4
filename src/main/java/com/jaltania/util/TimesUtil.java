package com.jaltania.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 时间过滤器
 */

public class TimesUtil {
    private static String[] mPhoneNumber = {"", ""};
    private static String mStrMondayStartTime = "00:00";
    private static String mStrMondayEndTime = "00:00";
    private static String mStrTuesdayStartTime = "00:00";
    private static String mStrTuesdayEndTime = "00:00";
    private static String mStrWednesdayStartTime = "00:00";
    private static String mStrWednesdayEndTime = "00:00";
    private static String mStrThursdayStartTime = "00:00";
    private static String mStrThursdayEndTime = "00:00";
    private static String mStrFridayStartTime = "00:00";
    private static String mStrFridayEndTime = "00:00";
    private static String mStrSaturdayStartTime = "00:00";
    private static String mStrSaturdayEndTime = "00:00";
    private static String mStrSundayStartTime = "00:00";
    private static String mStrSundayEndTime = "00:00";

    private static SharedPreferences sharedPreferences;
	/**
	 * 判定拨出和拨入的号码是否拦截
	 */
	public static boolean isIntercept(Context context, String phoneNumber)
	{
	    boolean intercept = false;
	    readSharedPreferencesPhone(context);
	    String strStartTime = "";
	    String strEndTime = "";
	    int nDay = GetDay();
	    if (nDay == 1)
	    {
	        strStartTime = mStrMondayStartTime;
	        strEndTime = mStrMondayEndTime;
	    }
	    else if (nDay == 2)
	    {
	        strStartTime = mStrTuesdayStartTime;
	        strEndTime = mStrTuesdayEndTime;
	    }
	    else if (nDay == 3)
	    {
	        strStartTime = mStrWednesdayStartTime;
	        strEndTime = mStrWednesdayEndTime;
	    }
	    else if (nDay == 4)
	    {
	        strStartTime = mStrThursdayStartTime;
	        strEndTime = mStrThursdayEndTime;
	    }
	    else if (nDay == 5)
	    {
	        strStartTime = mStrFridayStartTime;
	        strEndTime = mStrFridayEndTime;
	    }
	    else if (nDay == 6)
	    {
	        strStartTime = mStrSaturdayStartTime;
	        strEndTime = mStrSaturdayEndTime;
	    }
	    else if (nDay == 7)
	    {
	        strStartTime = mStrSundayStartTime;
	        strEndTime = mStrSundayEndTime;
	    }

	    String[] arrStartTime = strStartTime.split(":");
	    int nTimeStartHour = Integer.parseInt(arrStartTime[0]);
	    int nTimeStartMinute = Integer.parseInt(arrStartTime[1]);
	    String[] arrEndTime = strEndTime.split(":");
	    int nTimeEndHour = Integer.parseInt(arrEndTime[0]);
	    int nTimeEndMinute = Integer.parseInt(arrEndTime[1]);
	    for (int numberIndex = 0; numberIndex < mPhoneNumber.length; numberIndex++)
	    {
	        if (phoneNumber.equals(mPhoneNumber[numberIndex]) == true)
	        {
	            return intercept;
	        }
	    }
	    if (TimesUtil.isInInterceptTime(nTimeStartHour * 60 + nTimeStartMinute, nTimeEndHour * 60 + nTimeEndMinute) == true)
	    {
	        intercept = true;
	    }

	    return intercept;
	}

	private static void readSharedPreferencesPhone(Context context)
    {
        sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);

        mPhoneNumber[0] = sharedPreferences.getString(
                "PhoneNumber1", mPhoneNumber[0]);
        mPhoneNumber[1] = sharedPreferences.getString(
                "PhoneNumber2", mPhoneNumber[1]);

        mStrMondayStartTime = sharedPreferences.getString(
                "MondayStartTime", "00:00");
        mStrMondayEndTime = sharedPreferences.getString(
                "MondayEndTime", "00:00");
        mStrTuesdayStartTime = sharedPreferences.getString(
                "TuesdayStartTime", "00:00");
        mStrTuesdayEndTime = sharedPreferences.getString(
                "TuesdayEndTime", "00:00");
        mStrWednesdayStartTime = sharedPreferences.getString(
                "WednesdayStartTime", "00:00");
        mStrWednesdayEndTime = sharedPreferences.getString(
                "WednesdayEndTime", "00:00");
        mStrThursdayStartTime = sharedPreferences.getString(
                "ThursdayStartTime", "00:00");
        mStrThursdayEndTime = sharedPreferences.getString(
                "ThursdayEndTime", "00:00");
        mStrFridayStartTime = sharedPreferences.getString(
                "FridayStartTime", "00:00");
        mStrFridayEndTime = sharedPreferences.getString(
                "FridayEndTime", "00:00");
        mStrSaturdayStartTime = sharedPreferences.getString(
                "SaturdayStartTime", "00:00");
        mStrSaturdayEndTime = sharedPreferences.getString(
                "SaturdayEndTime", "00:00");
        mStrSundayStartTime = sharedPreferences.getString(
                "SundayStartTime", "00:00");
        mStrSundayEndTime = sharedPreferences.getString(
                "SundayEndTime", "00:00");
    }

	/*
     * 获取1-7对应星期一到星期天
     */
	private static int GetDay()
	{
	    int nReturnValue = 0;
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
	    String mWay = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
	    if ("1".equals(mWay))
	    {
	        nReturnValue = 7;
	    }
	    else if ("2".equals(mWay))
	    {
	        nReturnValue = 1;
	    }
	    else if ("3".equals(mWay))
	    {
	        nReturnValue = 2;
	    }
	    else if ("4".equals(mWay))
	    {
	        nReturnValue = 3;
	    }
	    else if ("5".equals(mWay))
	    {
	        nReturnValue = 4;
	    }
	    else if ("6".equals(mWay))
	    {
	        nReturnValue = 5;
	    }
	    else if ("7".equals(mWay))
	    {
	        nReturnValue = 6;
	    }

	    return nReturnValue;
	}

	public static String returnDay()
	{
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
	    String mWay = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
	    if ("1".equals(mWay))
	    {
	        return "星期日";
	    }
	    else if ("2".equals(mWay))
	    {
	        return "星期一";
	    }
	    else if ("3".equals(mWay))
	    {
	        return "星期二";
	    }
	    else if ("4".equals(mWay))
	    {
	        return "星期三";
	    }
	    else if ("5".equals(mWay))
	    {
	        return "星期四";
	    }
	    else if ("6".equals(mWay))
	    {
	        return "星期五";
	    }
	    else if ("7".equals(mWay))
	    {
	        return "星期六";
	    }

	    return "星期一";
	}



	private static boolean isInInterceptTime(int startTime, int endTime)
    {
	    Calendar calendar = Calendar.getInstance();
	    int nHour = calendar.get(Calendar.HOUR_OF_DAY);
	    int nMinute = calendar.get(Calendar.MINUTE);
	    int nCurMinuteTotal = nHour * 60 + nMinute;
	    if ((nCurMinuteTotal >= startTime) && (nCurMinuteTotal <= endTime))
	    {
	    	return true;
	    }
	    return false;
    }

	public static boolean isInVaildTime(Context context)
	{
	    readSharedPreferencesPhone(context);
	    String strStartTime = "";
	    String strEndTime = "";
	    int nDay = GetDay();
	    if (nDay == 1)
	    {
	        strStartTime = mStrMondayStartTime;
	        strEndTime = mStrMondayEndTime;
	    }
	    else if (nDay == 2)
	    {
	        strStartTime = mStrTuesdayStartTime;
	        strEndTime = mStrTuesdayEndTime;
	    }
	    else if (nDay == 3)
	    {
	        strStartTime = mStrWednesdayStartTime;
	        strEndTime = mStrWednesdayEndTime;
	    }
	    else if (nDay == 4)
	    {
	        strStartTime = mStrThursdayStartTime;
	        strEndTime = mStrThursdayEndTime;
	    }
	    else if (nDay == 5)
	    {
	        strStartTime = mStrFridayStartTime;
	        strEndTime = mStrFridayEndTime;
	    }
	    else if (nDay == 6)
	    {
	        strStartTime = mStrSaturdayStartTime;
	        strEndTime = mStrSaturdayEndTime;
	    }
	    else if (nDay == 7)
	    {
	        strStartTime = mStrSundayStartTime;
	        strEndTime = mStrSundayEndTime;
	    }

	    String[] arrStartTime = strStartTime.split(":");
	    int nTimeStartHour = Integer.parseInt(arrStartTime[0]);
	    int nTimeStartMinute = Integer.parseInt(arrStartTime[1]);
	    String[] arrEndTime = strEndTime.split(":");
	    int nTimeEndHour = Integer.parseInt(arrEndTime[0]);
	    int nTimeEndMinute = Integer.parseInt(arrEndTime[1]);
	    if (TimesUtil.isInInterceptTime(nTimeStartHour * 60 + nTimeStartMinute, nTimeEndHour * 60 + nTimeEndMinute) == true)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }
	}
}
