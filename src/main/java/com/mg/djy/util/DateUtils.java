/*
 * Static helpers that read fields of the current device-local time and format epoch timestamps
 * with three shared SimpleDateFormat patterns. Each getter builds its own Calendar. Each formatter
 * treats a non-positive timestamp as absent and returns a fixed placeholder instead of formatting
 * it.
 */
package com.mg.djy.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * A SimpleDateFormat built from a pattern alone uses the default locale and time zone, so
     * output follows the device's zone.
     */
    private static SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static SimpleDateFormat simpleDateFormathms=new SimpleDateFormat("HH:mm:ss");
    private static SimpleDateFormat  simpleDateFormatymd=new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 得到当前年份
     * @return
     */
    public static int getYear(){
        Calendar calendar= Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }
    /**
     * 获取当前的时分秒。
     * @return
     */
    public static int getSFMInt(){
        int hour=getHour();
        int minute=getMinute();
        // Packs hour and minute as HHMMSS with the seconds fixed at 00, e.g. 14:05 gives 140500;
        // hour and minute come from separate Calendar reads.
        return hour*10000+minute*100;
    }


    /**
     * 获取当前月
     * @return
     */
    public static int getMonth(){
        Calendar calendar= Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January's 0 becomes 1.
        return calendar.get(Calendar.MONTH)+1;
    }

    /**
     * 获取日期
     * @return
     */
    public static int getDay(){
        Calendar calendar= Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取时间，24小时
     * @return
     */
    public static int getHour(){
        Calendar calendar= Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 获取分钟
     * @return
     */
    public static int getMinute(){
        Calendar calendar= Calendar.getInstance();
        return calendar.get(Calendar.MINUTE);
    }

    public static long getCurrentTimeMillis(){
        return System.currentTimeMillis();
    }

    public static String getFormartTime(long timesamp, boolean isSenconds){
        // Non-positive timestamps return "随时" (any time) instead of a formatted epoch date.
        if(timesamp<=0)
            return "随时";
        if(isSenconds){
            // isSenconds marks epoch seconds, which are scaled to milliseconds, e.g. 90 becomes
            // 90000.
            return simpleDateFormat.format(new Date(timesamp*1000));
        }else
            return simpleDateFormat.format(new Date(timesamp));
    }
    public static String getFormartHMS(long timesamp, boolean isSenconds){
        if(timesamp<=0)
            return "00:00:00";
        if(isSenconds){
            return simpleDateFormathms.format(new Date(timesamp*1000));
        }else
            return simpleDateFormathms.format(new Date(timesamp));
    }

    public static String getFormartYMD(long timesamp, boolean isSenconds){
        if(timesamp<=0)
            return "00-00-00";
        if(isSenconds){
            return simpleDateFormatymd.format(new Date(timesamp*1000));
        }else
            return simpleDateFormatymd.format(new Date(timesamp));
    }
}
