/*
 * Formats durations as zero-padded clock strings. formatTimeUnit1 and calcTime take whole seconds,
 * updateTime and updateTime2 take milliseconds truncated to seconds, and updateTimes returns a
 * bare seconds count.
 */
package com.dalravik.aefiia.editor.util;

import java.util.ArrayList;
import java.util.Locale;

public class ThisUtils {

    //时间计算  前缀 + 00:00:00
    public static String formatTimeUnit1(String sign, int endTime, int startTime) {
        try {
            // The difference is in seconds, and the hours field is never wrapped: 3725 with sign
            // "+" gives "+01:02:05", while 90000 gives "25:00:00".
            int total = endTime - startTime;
            int hour = total / 3600;
            int min = total % 3600 / 60;
            int second = total % 60;
            return String.format("%s%02d:%02d:%02d", sign, hour, min, second);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String updateTime(int currentCount) {
        // Milliseconds are cut to whole seconds, so 3723500 becomes 3723 s, then 62 min and 1 h,
        // and the result is "01:02:03".
        int time = currentCount / 1000;
        int minute = time / 60;
        int hour = minute / 60;
        minute = minute % 60;
        int second = time % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
    }

    public static String updateTimes(int currentCount) {
        // Whole seconds without padding, so 1999 ms gives "1".
        return currentCount / 1000 + "";
    }

    public static String updateTime2(long currentCount) {
        // Minutes are not folded into hours, so 3723000 ms gives "62:03".
        long time = currentCount / 1000;
        long minute = time / 60;
        long second = time % 60;
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }


    public static String calcTime(String time1, String time2) {
        try {
            // Each input needs three numeric fields separated by colons; missing fields or
            // non-numeric text throw an exception, and the catch then returns "00:00:00".
            String[] timeArray1 = time1.split(":");
            String[] timeArray2 = time2.split(":");
            // The span is taken in seconds, so "00:00:50" to "00:01:10" gives "00:00:20".
            int span = (Integer.parseInt(timeArray2[0]) - Integer.parseInt(timeArray1[0])) * 3600
                    + (Integer.parseInt(timeArray2[1]) - Integer.parseInt(timeArray1[1])) * 60
                    + Integer.parseInt(timeArray2[2]) - Integer.parseInt(timeArray1[2]);
            int hour = span / 3600;
            int min = span % 3600 / 60;
            int second = span % 60;
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, second);
        } catch (Exception e) {
            e.printStackTrace();
            return "00:00:00";
        }
    }

    private static final ArrayList<Integer> stickers = new ArrayList<>();
}
