/*
 * Static helpers for alarm times: moving a Calendar forward to a chosen weekday and turning ints
 * into strings for display. findNextWeek changes its first argument in place and returns nothing.
 */
package com.quavotor.alarmmon.util;

import com.quavotor.alarmmon.data.EnumClass;
import com.quavotor.alarmmon.data.EnumClass.EnumITEM_EACH_ALARM_WEEK;

import java.util.Calendar;

public class TimeControl {

	/**
	 * Any value not matched below, including null, gives "NONE".
	 */
	private static String getDayOfWeek(EnumClass.EnumITEM_EACH_ALARM_WEEK week)
	{
		String result = "";
		if(week == EnumITEM_EACH_ALARM_WEEK.MONDAY)
		{
			result = "MONDAY";
		}
		else if(week == EnumITEM_EACH_ALARM_WEEK.TUESDAY)
		{
			result = "TUESDAY";
		}
		else if(week == EnumITEM_EACH_ALARM_WEEK.WEDNESDAY)
		{
			result = "WEDNESDAY";
		}
		else if(week == EnumITEM_EACH_ALARM_WEEK.THURSDAY)
		{
			result = "THURSDAY";
		}
		else if(week == EnumITEM_EACH_ALARM_WEEK.FRIDAY)
		{
			result = "FRIDAY";
		}
		else if(week == EnumITEM_EACH_ALARM_WEEK.SATURDAY)
		{
			result = "SATURDAY";
		}
		else if(week == EnumITEM_EACH_ALARM_WEEK.SUNDAY)
		{
			result = "SUNDAY";
		}else
		{
			result = "NONE";
		}
		
		return result;
	}
	
	public static void findNextWeek(Calendar c, Calendar current, EnumITEM_EACH_ALARM_WEEK week)
	{
		while(true)
		{
			// The loop ends only if week.ordinal() is 1 to 7, the only values DAY_OF_WEEK takes.
			if(c.get(Calendar.DAY_OF_WEEK) != week.ordinal())
			{
				c.add(Calendar.DAY_OF_WEEK, 1);
			}else
			{
				break;
			}
		}
		// A same-weekday match earlier than current, such as today at an earlier hour, is moved
		// one week ahead.
		if(c.getTimeInMillis() < current.getTimeInMillis())
		{
			c.add(Calendar.DAY_OF_WEEK, 7);
		}
	}

	
	
	/**
	 * 
	 * @param num 인자로 넘긴길이가 2자리일 경우 그대로 리턴
	 * 2자리가 아닐 경우 3이면 03 이런식으로 리턴에서 처리
	 */
	public static String ChangeTwoNumToString(int num) {
		String result = "";
		// 3 gives "03" and 0 gives "00"; negatives and values of 10 or more are not padded, so -5
		// gives "-5" and 123 gives "123".
		if (num < 10 && num > 0) {
			result = "0" + num;
			return result;
		}
		else if(num == 0)
		{
			result = "00";
			return result;
		}
		else {
			result = "" + num;
		}
		return result;
	}
	
	/**
	 * Every branch gives the plain decimal form, so 0 gives "0" and 7 gives "7".
	 */
	public static String ChangeTwoNumToStringForOneZero(int num) {
		String result = "";
		if (num < 10 && num > 0) {
			result = num + "";
			return result;
		}
		else if(num == 0)
		{
			result = "0";
			return result;
		}
		else {
			result = "" + num;
		}
		return result;
	}

}
