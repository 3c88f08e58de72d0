/*
 * Converts between date strings, timestamp strings in seconds and display text. The parsing
 * methods use SimpleDateFormat patterns; when parsing fails they print the stack trace and return
 * a default (0, false or null). Most formatters take seconds as a decimal string, parse it with
 * Long.parseLong and multiply by 1000 before passing it to Android's DateFormat, while the Long
 * and long overloads take milliseconds directly. format turns a millisecond timestamp into a
 * relative label by testing its age against the minute, hour and day constants, and the private
 * toX helpers chain integer divisions to get the counts.
 */
package cn.selvolia.com.friend.utils;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	
	/**
	 * Millisecond lengths used as thresholds by format: 60000 ms is 60 s, and 86400000 ms is 24 h.
	 */
	private static final long ONE_MINUTE = 60000L;
	private static final long ONE_HOUR = 3600000L;
	private static final long ONE_DAY = 86400000L;

	private static final String TAG = "TimeUtils";
	/**
	 * Suffixes that format appends after a count.
	 */
	private static final String ONE_SECOND_AGO = "秒前";
	private static final String ONE_MINUTE_AGO = "分钟前";
	private static final String ONE_HOUR_AGO = "小时前";
	private static final String ONE_DAY_AGO = "天前";
	private static final String ONE_MONTH_AGO = "月前";
	private static final String ONE_YEAR_AGO = "年前";
	
	/**
	 * 比较两个时间的大小
	 * @param DATE1 时间
	 * @param DATE2 时间
	 * @return k(int)  ( 1:dt1 > dt2 ;  0:dt1 = dt2 ;  -1:dt1 < dt2)
	 */
	public static int compare_date(String DATE1, String DATE2) {

        // Only the yyyy-MM-dd prefix is read, so any time after the date does not affect the
        // result.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                System.out.println("dt1 在dt2后");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1在dt2前");
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }
	  
	/**
	 * 比较第二个日期是否晚于第一个日期
	 * @param firstTime yyyy-MM-dd
	 * @param lastTime yyyy-MM-dd
	 * @return lastTime 晚于 firstTime 时为 true
	 */
	public static  boolean  compareTwoTime(String firstTime,String lastTime){
		boolean flag=false;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        long temp2=0;
        try {
            Date temp= df.parse(firstTime);           
            Date temp1= df.parse(lastTime);
         
            // Difference in milliseconds: a lastTime one day after firstTime usually gives
            // 86400000, so flag becomes true, while equal dates give 0 and flag stays false.
            temp2=temp1.getTime()-temp.getTime();
            if(temp2>0){
                flag=true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        
		
		return flag;            
	}
	
	/**
	 * 将日期 eg. 2017年01月22日 转换成时间秒数
	 * @param date
	 * @return
	 */
	public static String getTime(String date){
	    String time = null;
	      // The text must match the pattern, including its unit characters, or ParseException is
	      // thrown and the method returns null.
	      SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
	    Date d1;
		try {
			d1 = format.parse(date);
	        long l = d1.getTime();
	        // Integer division drops the milliseconds; for example, 90500 ms gives "90".
	        time = String.valueOf(l/1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    return time;
	       
	}
	
	/**
	 * 将日期 eg. 2017年01月22日18时18分 转换成时间秒数
	 * @param date
	 * @return
	 */
	public static String getDelTime(String date) {
		String time = null;
		// Same as getTime but with hour and minute fields; the pattern has no seconds field, so
		// the parsed time always falls on second 0.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
		Date d1;
		try {
			d1 = format.parse(date);
			long l = d1.getTime();
			time = String.valueOf(l / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;

	}

	
	
		public static String getSystemMillies() {
	        // Returns milliseconds, unlike the second-based strings that the formatters below
	        // expect.
	        return String.valueOf(System.currentTimeMillis());
	    }

	    /**
	     * format MM月dd日
	     *
	     * @param ms 秒
	     * @return 返回格式化的时间
	     */
	    public static String formatMonthDay(String ms) {
	        // The input is in seconds, and ×1000 gives the milliseconds DateFormat expects, so
	        // "90" becomes 90000. A non-numeric or null string throws NumberFormatException.
	        return (String) DateFormat.format("MM月dd日", Long.parseLong(ms) * 1000);
	    }
	    
	    /**
	     * format MM.dd
	     *
	     * @param ms 秒
	     * @return 返回格式化的时间
	     */
	    public static String getMonthDay(String ms) {
	        return (String) DateFormat.format("MM.dd", Long.parseLong(ms) * 1000);
	    }

	    /**
	     * format mm:ss
	     *
	     * @param ms 秒
	     * @return 返回格式化的时间
	     */
	    public static String formatMS(String ms) {
	        // Shows only the minute and second fields of that instant, so the result never goes
	        // above 59:59 and the hour is dropped.
	        return (String) DateFormat.format("mm:ss", Long.parseLong(ms) * 1000);
	    }

	    /**
	     * format HH:mm
	     *
	     * @param ms 秒
	     * @return 返回格式化的时间
	     */
	    public static String formatHHMM(String ms) {
	        return (String) DateFormat.format("HH:mm", Long.parseLong(ms) * 1000);
	    }

	    /**
	     * @param ms 时间戳
	     */
	    public static String formatHHMM(Long ms) {
	        // Takes milliseconds, unlike the String overload, which takes seconds.
	        return (String) DateFormat.format("HH:mm", ms);
	    }

	    /**
	     * format yyyy-MM-dd HH:mm:ss
	     *
	     * @param ms 秒
	     * @return 返回格式化的时间
	     */
	    public static String formatYMDHMS(String ms) {
	        return (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", Long.parseLong(ms) * 1000);
	    }

	    /**
	     * format yyyy-MM-dd
	     *
	     * @param ms 秒
	     * @return 返回格式化的时间
	     */
	    public static String formatYearMonthDay(String ms) {
	        return (String) DateFormat.format("yyyy-MM-dd", Long.parseLong(ms) * 1000);
	    }
	    
	    public static String getCurrentDate() {
	    	// Uses the default time zone, and produces the yyyy-MM-dd form that compare_date and
	    	// compareTwoTime parse.
	    	return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
	    }
	    
	    public static String getWZCurrentDate() {
	    	// Produces the form that getTime parses.
	    	return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis()));
	    }

	    /**
	     * format yyyy年  MM月dd日
	     *
	     * @param time 时间戳
	     */
	    public static String formatWZYearMonthDay(String time) {
	        return (String) DateFormat.format("yyyy年MM月dd日", Long.parseLong(time) * 1000);
	    }

	    /**
	     * format yyyy-MM-dd HH:mm
	     *
	     * @param time 时间戳
	     */
	    public static String formatYearMonthHMDay(long time) {
	        // Takes milliseconds, so there is no ×1000 step.
	        return (String) DateFormat.format("yyyy-MM-dd HH:mm", time);
	    }

	    /**
	     * format yyyy年MM月
	     *
	     * @param time 时间戳
	     */
	    public static String formatYearMonth(String time) {
	        return (String) DateFormat.format("yyyy年MM月", Long.parseLong(time) * 1000);
	    }

	    /**
	     * format MM-dd HH:mm
	     *
	     * @param ms 秒
	     * @return 返回格式化的时间
	     */
	    public static String formatMonthDayHM(String ms) {
	        return (String) DateFormat.format("MM-dd HH:mm", Long.parseLong(ms) * 1000);
	    }

	    /**
	     * 返回友好的时间描述
	     *
	     * @param time 时间戳字符串
	     */
	    public static String format(String time) {
	        String display;
	        // Elapsed milliseconds. time must be in milliseconds; a seconds string makes the
	        // difference close to the current epoch time, which lands in the last branch.
	        long dateTime = new Date().getTime() - Long.valueOf(time);
	        long flag;
	        // For example, 45000 ms gives a flag of 45 plus the seconds suffix. A future time
	        // makes the difference negative, which also lands here and shows 1 because flag is not
	        // above 0.
	        if (dateTime < ONE_MINUTE) {
	            flag = toSeconds(dateTime);
	            display = flag > 0 ? flag + ONE_SECOND_AGO : 1 + ONE_SECOND_AGO;
	        } else if (dateTime < ONE_HOUR) {
	            // Partial units are truncated: 150000 ms gives 2, not 2.5.
	            flag = toMinutes(dateTime);
	            display = flag > 0 ? flag + ONE_MINUTE_AGO : 1 + ONE_MINUTE_AGO;
	        } else if (dateTime < ONE_DAY) {
	            flag = toHours(dateTime);
	            display = flag > 0 ? flag + ONE_HOUR_AGO : 1 + ONE_HOUR_AGO;
	        } else if (dateTime < ONE_DAY * 2) {
	            // Any age from 24 h up to just under 48 h returns this fixed label directly and
	            // skips display.
	            return "昨天";
	        } else if (dateTime < ONE_DAY * 30) {
	            // Beyond one day the computed flag is unused; the time is shown as an MM-dd HH:mm
	            // date of the milliseconds given.
	            flag = toDays(dateTime);
	            display = (String) DateFormat.format("MM-dd HH:mm", Long.valueOf(time));
	        } else if (dateTime < ONE_DAY * 336) {
	            flag = toMonths(dateTime);
	            display = (String) DateFormat.format("MM-dd HH:mm", Long.valueOf(time));
	        } else {
	            flag = toYears(dateTime);
	            display = (String) DateFormat.format("MM-dd HH:mm", Long.valueOf(time));
	        }
	        return display;
	    }

	    private static long toSeconds(long date) {
	        // Each helper truncates before the next division, so toHours(7199999) goes 7199 s,
	        // then 119 min, then 1 hour.
	        return date / 1000L;
	    }

	    private static long toMinutes(long date) {
	        return toSeconds(date) / 60L;
	    }

	    private static long toHours(long date) {
	        return toMinutes(date) / 60L;
	    }

	    private static long toDays(long date) {
	        return toHours(date) / 24L;
	    }

	    private static long toMonths(long date) {
	        // A month is taken as 30 days, so an age of 59 days gives 1.
	        return toDays(date) / 30L;
	    }

	    private static long toYears(long date) {
	        return toMonths(date) / 365L;
	    }
}
