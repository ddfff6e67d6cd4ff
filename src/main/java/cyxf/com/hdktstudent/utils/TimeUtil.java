/*
 * Converts server timestamps in yyyy-MM-dd HH:mm:ss form to a Calendar, a short display string or
 * a five-minute window check, and formats the current date. Every conversion goes through parse,
 * which logs unreadable or null text and falls back to the current time instead of throwing.
 */
package cyxf.com.hdktstudent.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具, 服务端时间格式为 yyyy-MM-dd HH:mm:ss
 */
public class TimeUtil {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static Calendar string2Calendar(String time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(time));
        return calendar;
    }

    //签到记录显示的时间
    public static String changeFormat(String time) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(parse(time));
    }

    public static String getNowDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    //now在start之后5分钟以内(签到进行中)
    public static boolean compareMin5(String start, String now) {
        // The difference is in milliseconds. For example, start 10:00:00 and now 10:04:59 gives
        // 299000, which is within 300000, so the result is true; a now before start gives a
        // negative difference and false.
        long diff = parse(now).getTime() - parse(start).getTime();
        return diff >= 0 && diff <= 5 * 60 * 1000;
    }

    private static Date parse(String time) {
        try {
            // A new formatter is built on each call, so no SimpleDateFormat instance is shared
            // between threads.
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException | NullPointerException e) {
            StaticMethod.debugE("时间格式错误: " + time);
            return new Date();
        }
    }
}
