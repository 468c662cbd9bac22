/*
 * Formats times for message lists. Second-based timestamps become relative or month-day text,
 * millisecond timestamps become full dates, string timestamps become today-or-earlier labels, and
 * the current clock becomes unpadded strings. format and format1 compare against getZDay, today's
 * local midnight, to choose between the shared time-of-day and month-day formatters. All output
 * uses the default time zone and locale.
 */
package com.talvefen.fplus.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

	/**
	 * ZDAY and ZDAY1 print hour and minute for times today; ODAY and ODAY1 print month and day for
	 * earlier times.
	 */
	private static final SimpleDateFormat ZDAY = new SimpleDateFormat("HH:mm");
	private static final SimpleDateFormat ODAY = new SimpleDateFormat("MM月dd日");
	private static final SimpleDateFormat ZDAY1 = new SimpleDateFormat("HH:mm");
	private static final SimpleDateFormat ODAY1 = new SimpleDateFormat("MM月dd日");

	/**
	 * 取得格式化的时间
	 * 
	 * @param time
	 * @return
	 */
	public static String getTimeFormData(String time) {
		// Expects "year-month-day hour:min:sec", as getStringTime produces, and keeps month, day,
		// hour and minute as written, so unpadded parts stay unpadded. A missing space or dash
		// throws ArrayIndexOutOfBoundsException.
		String date = time.split(" ")[0];
		String dateString = "";
		String[] datearray = date.split("-");
		String Month = datearray[1];
		String Day = datearray[2];
		String hourData = time.split(" ")[1];
		String[] dataArray = hourData.split(":");
		String hour = dataArray[0];
		String min = dataArray[1];
		dateString = Month + "月" + Day + "日" + " " + hour + ":" + min;
		return dateString;
	}

	/**
	 * 格式化消息来源时间
	 * 
	 * @param time
	 * @return
	 */
	public static String getTimeFormDataNotification(String time) {
		// Takes the fourth "-" field, so the input needs a dash before the time part:
		// Y-M-D-hh:mm:ss gives hh:mm.
		String hourData = time.split("-")[3];
		String[] dataArray = hourData.split(":");
		String hour = dataArray[0];
		String min = dataArray[1];

		hourData = hour+":"+min;
		return hourData;
	}

	/**
	 * 
	 * 时间转换
	 * 
	 * @param timeStamp
	 * @return
	 */
	public static String converTime(long timeStamp) {
		long currentTime = System.currentTimeMillis() / 1000;
		// The stamp is in seconds and the thresholds are strict. A gap of exactly 86400 s reads
		// 24小时前 and 90000 s reads 1天前, while 60 s or a future stamp reads 刚刚.
		long timeGap = currentTime - timeStamp;// 与现在时间相差秒数
		String timeStr = null;
		if (timeGap > 24 * 60 * 60) {// 1天以上

			timeStr = timeGap / (24 * 60 * 60) + "天前";
		} else if (timeGap > 60 * 60) {// 1小时-24小时
			timeStr = timeGap / (60 * 60) + "小时前";
		} else if (timeGap > 60) {// 1分钟-59分钟
			timeStr = timeGap / 60 + "分钟前";
		} else {// 1秒钟-59秒钟
			timeStr = "刚刚";
		}
		return timeStr;
	}

	/**
	 * 通过以second为单位的时间戳取得精确格式化时间
	 * 
	 * @param sendTime
	 * @return
	 */
	public static String getStandardTime(long sendTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		// Seconds are scaled to milliseconds for Date, whereas longConvertString takes
		// milliseconds directly.
		Date d = new Date(sendTime * 1000);
		String time = sdf.format(d);
		String sDateTime = sdf.format(d);
		return sDateTime;
	}
	
	
	/**
	 * 获得系统时间（精确到秒）
	 */
	public static String getStringTime() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		String year = c.get(Calendar.YEAR) + "";
		// Calendar.MONTH is zero-based, hence the +1. No field is zero-padded, so 9:05:03 becomes
		// "9:5:3".
		String month = (c.get(Calendar.MONTH) + 1) + "";
		String day = c.get(Calendar.DAY_OF_MONTH) + "";
		String hour = c.get(Calendar.HOUR_OF_DAY) + "";
		String minute = c.get(Calendar.MINUTE) + "";
		String sec = c.get(Calendar.SECOND) + "";
		String time = year + "-" + month + "-" + day + " " + hour + ":"
				+ minute + ":" + sec;
		return time;
	}

	/** Long转换String */
	public static String longConvertString(long sendTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date(sendTime);
		String sDateTime = sdf.format(d);
		return sDateTime;
	}
	
	public static String longConvertString1(String sendTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date(Long.parseLong(sendTime));
		String sDateTime = sdf.format(d);
		return sDateTime;
	}
	public static String longConvertString2(String sendTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d = new Date(Long.parseLong(sendTime));
		String sDateTime = sdf.format(d);
		return sDateTime;
	}
	
	public static String longConvertString3(String sendTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date(Long.parseLong(sendTime));
		String sDateTime = sdf.format(d);
		return sDateTime;
	}
	
	
	public static String getCurrentTime() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		String year = c.get(Calendar.YEAR) + "";
		String month = (c.get(Calendar.MONTH) + 1) + "";
		String day = c.get(Calendar.DAY_OF_MONTH) + "";
		String hour = c.get(Calendar.HOUR_OF_DAY) + "";
		String minute = c.get(Calendar.MINUTE) + "";
		String sec = c.get(Calendar.SECOND) + "";
		// Parts are joined without separators or padding, so month 1 with day 11 and month 11 with
		// day 1 both contribute "111".
		String time =  year + month + day + hour + minute + sec;
		return time;
	}

	public static String format(String timel) {
		long time = Long.parseLong(timel);
		long zday = getZDay();
		// A time strictly after midnight prints only hour and minute; midnight itself and earlier
		// times print month and day.
		if (time > zday) {
			return ZDAY.format(time);
		} else {
			return ODAY.format(time);
		}
	}

	public static String format1(String timel) {
		long time = Long.parseLong(timel);
		long zday = getZDay();
		if (time > zday) {
			return ZDAY1.format(time);
		} else if (time > zday) {
			return ZDAY1.format(time);
		} else {
			return ODAY1.format(time);
		}
	}

	public static long getZDay() {
		Calendar rightNow = Calendar.getInstance();
		// Zeroing hour, minute and second of the current time gives today's local midnight in
		// milliseconds.
		rightNow.set(Calendar.HOUR_OF_DAY, 0);
		rightNow.set(Calendar.MINUTE, 0);
		rightNow.set(Calendar.SECOND, 0);
		return rightNow.getTimeInMillis();
	}

}
