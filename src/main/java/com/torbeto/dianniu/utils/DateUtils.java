/*
 * Turns server time strings ("yyyy-MM-dd HH:mm:ss") and epoch-second stamps into short labels
 * relative to now, in the default time zone. The string methods parse, then compare calendar year,
 * month and day of month with today to pick a time, a day label, a weekday or a date with or
 * without the year. The stamp methods instead compare the instant with midnight boundaries moved
 * on one Calendar, with the year, month, day and yesterday words taken from string resources
 * through DnApplication. Every method builds its SimpleDateFormat instances per call, so no
 * formatter is shared between threads.
 */
package com.torbeto.dianniu.utils;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.logical.DnApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期转换工具
 */
public class DateUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0; each name ends in a
     * space so the time can follow directly.
     */
    static String[] dayNames = new String[]{"周日 ", "周一 ", "周二 ", "周三 ", "周四 ", "周五 ", "周六 "};

    /**
     * Same day gives "HH:mm", one day back gives "昨天 HH:mm", two to six days back in the same week
     * gives a weekday and time, other dates this year give "M月d日 HH:mm", and other years add the
     * year. Null returns an empty string.
     */
    public static String getNewChatTime(String beginTime) {
        if (beginTime == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // If parsing fails the exception is swallowed and this stays 0, so the label is built for
        // the start of the epoch and normally takes the year format.
        long timesamp = 0;
        try {
            Date date1 = sdf.parse(beginTime);
            timesamp = date1.getTime();
        } catch (Exception e) {
        }
        Calendar todayCalendar = Calendar.getInstance();
        Calendar otherCalendar = Calendar.getInstance();
        otherCalendar.setTimeInMillis(timesamp);
        String timeFormat = "M月d日 HH:mm";
        String yearTimeFormat = "yyyy年M月d日 HH:mm";
        boolean yearTemp = todayCalendar.get(Calendar.YEAR) == otherCalendar.get(Calendar.YEAR);
        if (yearTemp) {
            int todayMonth = todayCalendar.get(Calendar.MONTH);
            int otherMonth = otherCalendar.get(Calendar.MONTH);
            if (todayMonth == otherMonth) {//表示是同一个月
                // The day difference is only taken inside the same month, so a day from the
                // previous month always gets the month-and-day format even when it was yesterday;
                // a later day in this month gives a negative value and also falls to the default.
                int temp = todayCalendar.get(Calendar.DATE) - otherCalendar.get(Calendar.DATE);
                switch (temp) {
                    case 0:
                        return getHourAndMin(timesamp);
                    case 1:
                        return "昨天 " + getHourAndMin(timesamp);
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:

                        // WEEK_OF_MONTH follows the locale's first day of the week. For example,
                        // with today on day 15 and the other on day 12 (temp 3), in the same week
                        // and a Tuesday (DAY_OF_WEEK 3), the result is dayNames[2] "周二 " plus
                        // "HH:mm".
                        int dayOfMonth = otherCalendar.get(Calendar.WEEK_OF_MONTH);
                        int todayOfMonth = todayCalendar.get(Calendar.WEEK_OF_MONTH);
                        if (dayOfMonth == todayOfMonth) {//表示是同一周
                            int dayOfWeek = otherCalendar.get(Calendar.DAY_OF_WEEK);
                            // A Sunday inside the same week gets the month-and-day format instead
                            // of "周日".
                            if (dayOfWeek != 1) {//判断当前是不是星期日
                                return dayNames[otherCalendar.get(Calendar.DAY_OF_WEEK) - 1]
                                        + getHourAndMin(timesamp);
                            } else {
                                return getTime(timesamp, timeFormat);
                            }
                        } else {
                            return getTime(timesamp, timeFormat);
                        }
                    default:
                        return getTime(timesamp, timeFormat);
                }
            } else {
                return getTime(timesamp, timeFormat);
            }
        } else {
            // 不是同一年，显示到年月日
            return getYearTime(timesamp, yearTimeFormat);
        }

    }

    /**
     * These three formatters use the default time zone; getTime and getYearTime do the same thing
     * with whatever pattern they are given.
     */
    public static String getHourAndMin(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(time));
    }

    public static String getTime(long time, String timeFormat) {
        SimpleDateFormat format = new SimpleDateFormat(timeFormat);
        return format.format(new Date(time));
    }

    public static String getYearTime(long time, String yearTimeFormat) {
        SimpleDateFormat format = new SimpleDateFormat(yearTimeFormat);
        return format.format(new Date(time));
    }

    /**
     * Drops the seconds, so a time of 10:05:30 becomes 10:05. Null or unparseable input returns an
     * empty string, the latter after printing the stack trace.
     */
    public static String formatActivityDate(String date) {
        String result = "";

        if (date != null) {

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                result = format.format(sdf.parse(date));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    /**
     * 时间戳转化为时间(按照普通格式)
     *
     * @param timeStamp
     * @return
     */
    public static String getChatTimeStr(long timeStamp) {
        // timeStamp is in seconds and is scaled to milliseconds below; 0 gives an empty string.
        if (timeStamp == 0) return "";
        String str = "";
        Calendar inputTime = Calendar.getInstance();
        inputTime.setTimeInMillis(timeStamp * 1000);
        Date currenTimeZone = inputTime.getTime();
        Calendar calendar = Calendar.getInstance();
        // A stamp that is not before now, that is now or later, gets the full year-month-day
        // without a time.
        if (!calendar.after(inputTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy"+DnApplication.getContext().getResources().getString(R.string.time_year)+"MM"+DnApplication.getContext().getResources().getString(R.string.time_month)+"dd"+DnApplication.getContext().getResources().getString(R.string.time_day));
            str = sdf.format(currenTimeZone);
        } else {
            //当天的
            calendar.set(Calendar.HOUR_OF_DAY, 00);
            calendar.set(Calendar.MINUTE, 00);
            calendar.set(Calendar.SECOND, 00);
            calendar.set(Calendar.MILLISECOND, 0);
            // calendar now holds today's midnight. The test is strict, so a stamp exactly at
            // 00:00:00.000 today is not counted as today; it falls to the yesterday check and gets
            // the yesterday label.
            if (calendar.before(inputTime)) { //当天
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                str = sdf.format(currenTimeZone);
            } else {

                calendar.add(Calendar.DATE, -1);//昨天
                if (calendar.before(inputTime)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    str = DnApplication.getContext().getResources().getString(R.string.time_yesterday)+" "+sdf.format(currenTimeZone);
                } else {
                    // Moves to 1 January, 00:00, in the current year. Later times
                    // show month and day; earlier ones add the year.
                    calendar.add(Calendar.DATE, 1);
                    // The add just above must run first: it undoes the step back to yesterday, so
                    // on the first day of a year these sets land on this year's 1 January rather
                    // than last year's.
                    calendar.set(Calendar.DATE, 1);// 今年1月1日
                    calendar.set(Calendar.MONTH, 0);
                    if (calendar.before(inputTime)) {
                        SimpleDateFormat sdf = new SimpleDateFormat("M"+DnApplication.getContext().getResources().getString(R.string.time_month)+"d"+DnApplication.getContext().getResources().getString(R.string.time_day)+" HH:mm");
                        str = sdf.format(currenTimeZone);
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy"+DnApplication.getContext().getResources().getString(R.string.time_year)+"MM"+DnApplication.getContext().getResources().getString(R.string.time_month)+"dd"+DnApplication.getContext().getResources().getString(R.string.time_day)+" HH:mm");
                        str = sdf.format(currenTimeZone);
                    }
                }
            }
        }


        return str;
    }

    /**
     * Same tiers as getChatTimeStr but with date-only labels; yesterday shows only the resource
     * word without a time.
     */
    public static String getTimeStr(long timeStamp) {
        if (timeStamp == 0) return "";
        String str = "";
        Calendar inputTime = Calendar.getInstance();
        inputTime.setTimeInMillis(timeStamp * 1000);
        Date currenTimeZone = inputTime.getTime();
        Calendar calendar = Calendar.getInstance();
        // Only hour and minute move, so the cut-off keeps the current seconds and milliseconds.
        // Unlike getChatTimeStr, a stamp later today but before this cut-off still shows "HH:mm";
        // only later ones get the full date.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        if (calendar.before(inputTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy"+DnApplication.getContext().getResources().getString(R.string.time_year)+"MM"+DnApplication.getContext().getResources().getString(R.string.time_month)+"dd"+DnApplication.getContext().getResources().getString(R.string.time_day));
            str = sdf.format(currenTimeZone);
        } else {
            //当天的
            calendar.set(Calendar.HOUR_OF_DAY, 00);
            calendar.set(Calendar.MINUTE, 00);
            calendar.set(Calendar.SECOND, 00);
            calendar.set(Calendar.MILLISECOND, 0);
            if (calendar.before(inputTime)) { //当天
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                str = sdf.format(currenTimeZone);
            } else {

                calendar.add(Calendar.DATE, -1);//昨天
                if (calendar.before(inputTime)) {
                    str = DnApplication.getContext().getResources().getString(R.string.time_yesterday);
                } else {
                    // Undoes the step back before jumping to 1 January, for the same year-boundary
                    // reason as in getChatTimeStr.
                    calendar.add(Calendar.DATE, 1);
                    calendar.set(Calendar.DATE, 1);// 今年1月1日
                    calendar.set(Calendar.MONTH, 0);
                    if (calendar.before(inputTime)) {
                        SimpleDateFormat sdf = new SimpleDateFormat("M"+DnApplication.getContext().getResources().getString(R.string.time_month)+"d"+DnApplication.getContext().getResources().getString(R.string.time_day));
                        str = sdf.format(currenTimeZone);
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy"+DnApplication.getContext().getResources().getString(R.string.time_year)+"MM"+DnApplication.getContext().getResources().getString(R.string.time_month)+"dd"+DnApplication.getContext().getResources().getString(R.string.time_day));
                        str = sdf.format(currenTimeZone);
                    }
                }
            }
        }


        return str;
    }


    /**
     * Uses getNewChatTime's year, month and day tests, but one to six days back in the same month
     * become "N天前" with no weekday check, and other labels drop the time; today still shows
     * "HH:mm".
     */
    public static String getFormatChatTime(String beginTime) {
        if (beginTime == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A parse failure leaves 0 here, the start of the epoch, as in getNewChatTime.
        long timesamp = 0;
        try {
            Date date1 = sdf.parse(beginTime);
            timesamp = date1.getTime();
        } catch (Exception e) {
        }
        Calendar todayCalendar = Calendar.getInstance();
        Calendar otherCalendar = Calendar.getInstance();
        otherCalendar.setTimeInMillis(timesamp);
        String timeFormat = "M月d日";
        String yearTimeFormat = "yyyy年M月d日";
        boolean yearTemp = todayCalendar.get(Calendar.YEAR) == otherCalendar.get(Calendar.YEAR);
        if (yearTemp) {
            int todayMonth = todayCalendar.get(Calendar.MONTH);
            int otherMonth = otherCalendar.get(Calendar.MONTH);
            if (todayMonth == otherMonth) {//表示是同一个月
                int temp = todayCalendar.get(Calendar.DATE) - otherCalendar.get(Calendar.DATE);
                switch (temp) {
                    case 0:
                        return getHourAndMin(timesamp);
                    case 1:
                        return "1天前";
                    case 2:
                        return "2天前";
                    case 3:
                        return "3天前";
                    case 4:
                        return "4天前";
                    case 5:
                        return "5天前";
                    case 6:
                        return "6天前";
                    default:
                        return getTime(timesamp, timeFormat);
                }
            } else {
                return getTime(timesamp, timeFormat);
            }
        } else {
            // 不是同一年，显示到年月日
            return getYearTime(timesamp, yearTimeFormat);
        }

    }
}
