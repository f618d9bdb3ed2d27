package com.alvovik.hb.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 * @ClassName DateUtil
 */
public class DateUtil {

	/**
	 * This one shared instance is used by the parse methods below. SimpleDateFormat keeps state
	 * while parsing, so calls should come from one thread.
	 */
	public static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat( "yyyy-MM-dd" );
	/**                                              
	 * 获得相差的天数     
	 * @param mss 要转换的毫秒数   
	 * @return 该毫秒数对应的整天数
	 */
	public static long formatDuring(long mss) {
		// Integer division drops partial days: 172,800,000 ms gives 2, 86,399,999 ms gives 0, and
		// negative spans round toward zero.
		long days = mss / (1000 * 60 * 60 * 24);
		return days;
	}
	
	/**                                                    
	 * 获得相差的只是天   
	 * @param mss
	 * @return
	 */
	public static long formatDuringOnlyDay(long mss) {
		long days = mss / (1000 * 60 * 60 * 24);
		return days;
	}
	
	/**
	 * 获得两个时间相差的天数
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static long formatDuring(Date date1, Date date2) {
        // Positive when date2 is later than date1.
        long numTime = date2.getTime() - date1.getTime();
        return formatDuring( numTime );
	}
	
	
	/**
	 * Captured once when the class loads, so parseDate's fallback gives the load day, not the day
	 * of the call.
	 */
	private static Calendar mCalendar = Calendar.getInstance();
	private static int mYear = mCalendar.get(Calendar.YEAR );
	private static int mMonth = mCalendar.get(Calendar.MONTH);
	private static int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
	/**
	 * 解析时间，获得时间数组
	 * @param date 调用者传入的时间参数
	 * @return 解析完后以数组方式返回，dateSum[0]代表年份、dateSum[1]代表月（这里请注意月份计数值为0~11）、dateSum[2]代表日
	 */
	public static int[] parseDate( String date ){
		
		//3 个 int 数据用于存放 年月日
		int[] dateSum = new int[3];
		//date 有效
		if (date != null && date.length() > 0 ) {
			// A non-numeric part makes Integer.valueOf throw NumberFormatException. "2015-03-07"
			// gives {2015, 2, 7}.
			String[] temp = date.split("-");
			// date 解析完后为长度为 3 的数组
			if ( temp != null && temp.length == 3 ) {
				dateSum[0] = Integer.valueOf(temp[0]);
				//月份减 1，月份计数从 0 开始
				dateSum[1] = Integer.valueOf(temp[1]) - 1;
				dateSum[2] = Integer.valueOf(temp[2]);
				return dateSum;
			}
		}
		
		// Reached for a null or empty date, or one that does not split into exactly three parts.
		dateSum[0] = mYear;
		dateSum[1] = mMonth;
		dateSum[2] = mDay;
		
		return dateSum;
	}
	
	
	/**
	 * 检查 date 时间是否 <= 当前时间
	 * @param date 调用者传入的date
	 * @return 如果 date <= 当前时间则返回 true，反之返回 false 
	 */
	public static boolean checkDateBeyondCurr( String date ){
		boolean result = false;
		try {
			// An unparsable date gives false. The parsed value is local midnight, so today's date
			// counts as not later than now.
			Date mDate = mSimpleDateFormat.parse(date);
			if (mDate.getTime( ) <= System.currentTimeMillis( ) ) {
				result =  true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 比较 startDate 是否不晚于 endDate
	 * @param startDate
	 * @param endDate
	 * @return 如果 startDate <= endDate 返回 true,反之返回 false
	 */
	public static boolean compareDate(String startDate, String endDate){
		boolean result = false;
		try {
			Date mStartDate = mSimpleDateFormat.parse(startDate);
			Date mEndDate = mSimpleDateFormat.parse(endDate);
			// Equal dates give true, and an unparsable date on either side gives false.
			if (mStartDate.getTime( ) <= mEndDate.getTime( ) ) {
				result =  true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
}
