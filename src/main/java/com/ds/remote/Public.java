/*
 * Collects handler message codes, a public static reload flag and static helpers. The helpers
 * format the current local time from a fresh Calendar and log bytes in hex.
 */
package com.ds.remote;

import android.util.Log;

import java.util.Calendar;

public class Public {
	/**
	 * The MESSAGE_ codes from 0x33 to 0x3D are all distinct, so one handler can switch on them
	 * without clashes.
	 */
	public static final int MESSAGE_FROM_JNI = 0x3D;

	public static final int MESSAGE_SHOW_SIGNAL_FALG = 0x3B;
	public static final int MESSAGE_HIDE_SIGNAL_FALG = 0x3C;
	
	public static final int MESSAGE_LEARN_BUTTON = 0x33;
	public static final int MESSAGE_START_LEARN = 0x35;
	public static final int MESSAGE_LEARN_TIMEOUT = 0x36;
	public static final int MESSAGE_CHANGE_GROUP = 0x37;
	public static final int MESSAGE_LEARN_SUCCEEDED = 0x38;
	public static final int MESSAGE_LEARN_FAILED = 0x39;
	public static final int MESSAGE_ON_RECEIVED = 0x3A;
	
	public static final int REQUEST_LEARN = 0x01;
	
	public static final int MESSAGE_UPDATE_ARC_DISPLAY = 0x34;
	
	public static boolean b_require_reload = false;
	
	public static String get_date()
	{
		String dateStr = "";
		
		final Calendar c = Calendar.getInstance();
		
		int mYear = c.get(Calendar.YEAR); 
		// Calendar.MONTH counts from 0, so March reads 2, and the +1 makes it print as 03.
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		dateStr = String.format("%04d-%02d-%02d", mYear, mMonth, mDay);
		return dateStr;
	}

	public static String get_date_time()
	{
		String dateStr = "";
		final Calendar c = Calendar.getInstance();
		
		int mYear = c.get(Calendar.YEAR); 
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		
		// HOUR_OF_DAY runs from 0 to 23, so 3 pm prints as 15.
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);
		int mSecond = c.get(Calendar.SECOND);
		
		dateStr = String.format("%04d-%02d-%02d %02d:%02d:%02d", mYear, mMonth, mDay, mHour, mMinute, mSecond);
 
		return dateStr;
	}
	
	public static int get_current_hour()
	{
		// Each call reads the clock anew. Calling get_current_hour and then get_current_minute
		// across an hour boundary can pair values from different hours.
		final Calendar c = Calendar.getInstance();

		return c.get(Calendar.HOUR_OF_DAY);
	}
	public static int get_current_minute()
	{
		final Calendar c = Calendar.getInstance();

		return c.get(Calendar.MINUTE);
	}
	public static void debug(byte[] buf, int length)
	{
		StringBuilder sb = new StringBuilder();
		// length must not exceed buf.length, or the loop throws ArrayIndexOutOfBoundsException.
		// %02X prints a negative byte as its unsigned value, so -1 prints as FF.
		for (int i = 0; i < length; ++ i)
		{
			sb.append(String.format("%02X ", buf[i]));
		}
		Log.e("----", "DEBUG_BUF: " + sb.toString());
	}
}
