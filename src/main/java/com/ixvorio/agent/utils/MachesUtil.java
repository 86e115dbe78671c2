package com.ixvorio.agent.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 页面上的格式校验
 */
public class MachesUtil {

    /** 11 位手机号：1 开头，第二位 3-9 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean IsPhone(String phone) {
        // Leading and trailing spaces are ignored before matching.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * 是否是真实存在的 yyyyMMdd 日期，例如 20240229 是，20230229 和 2024-1-1 不是
     */
    public static boolean IsTime(String time) {
        if (time == null || !time.matches("\\d{8}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects 20230229 instead of rolling it over to March 1.
        format.setLenient(false);
        try {
            format.parse(time);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
