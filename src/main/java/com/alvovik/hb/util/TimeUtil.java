package com.alvovik.hb.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 * @ClassName TimeUtil
 */
public class TimeUtil {
	/**
	 * <pre>
	 * 根据时间戳返回时间差距
	 * 不超过0秒显示： 刚刚更新  
	 * 不足1分钟显示：  N秒前更新
	 * 不足1小时显示： N分钟前更新
	 * 不足24小时显示： N小时前更新
	 * 24小时及以上显示: yyyy-MM-dd更新
	 * </pre>
	 * @param time
	 * @return String
	 */
		public static String updateTime( long time ){
			// Seconds since time. Future timestamps give zero or less and show as just now, and
			// 59,999 ms gives 59.
			long xtime=(System.currentTimeMillis() - time)/1000;
			String timeStr="" ;
			//几秒前（0≤xtime<60）
			long second = xtime;
			//几分钟前（60≤xtime<60*60）
			double min = Math.floor(xtime / 60);
			//几小时前(60*60≤xtime<60*60*24)
			double hour = Math.floor(xtime / 3600);
			// xtime is already whole seconds by long division, so floor changes nothing. 3,599 s
			// shows 59 minutes and 7,200 s shows 2 hours.
			if (second <= 0) {
				timeStr="刚刚";
			}else if(second<60 && second>0){
				timeStr=second+"秒前";
			}else if(second>=60 && second<3600){
				timeStr=(int)min+"分钟前";
			}else if(second>=3600 && second<24*3600){
				timeStr=(int)hour+"小时前";
			}else if(second>=24*3600){
				// 86,400 seconds or more shows the date in the device's time zone through the
				// shared sdf.
				timeStr= formatDateWithYear(time);
			}
			return timeStr + "更新";
		}
		
	/** yyyy-MM-dd*/
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	public static String formatDateWithYear( long time ){
		String date = sdf.format(new Date( time ));
		return date;
	}
	
}
