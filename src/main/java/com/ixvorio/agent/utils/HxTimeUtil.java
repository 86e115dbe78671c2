package com.ixvorio.agent.utils;

/**
 * 服务器的时间是 yyyyMMddHHmmss（或 yyyyMMdd）数字串，显示时加上分隔符
 */
public class HxTimeUtil {

    /**
     * 20240305143015 -> 2024-03-05 14:30:15，20240305 -> 2024-03-05；其他形式原样返回，null 返回 ""
     */
    public static String GetNewTime(String time) {
        if (time == null) {
            return "";
        }
        String t = time.trim();
        if (!t.matches("\\d{8}|\\d{14}")) {
            return t;
        }
        String date = t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8);
        if (t.length() == 8) {
            return date;
        }
        return date + " " + t.substring(8, 10) + ":" + t.substring(10, 12) + ":" + t.substring(12, 14);
    }
}
