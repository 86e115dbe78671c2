package com.ixvorio.agent.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.Arrays;

/**
 * 18 位居民身份证号码校验（GB 11643）：格式、地区码、出生日期、校验码
 */
public class IdCodeUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";
    /**
     * Must stay sorted ascending, because binarySearch results are undefined on an unsorted array.
     */
    private static final int[] AREAS = {11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37,
            41, 42, 43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82, 91};

    /**
     * 号码有效返回 true；无效时用 Toast 说明原因并返回 false
     */
    public static boolean IDCardValidate(Context context, String idCard) {
        String error = check(idCard);
        if (error == null) {
            return true;
        }
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        return false;
    }

    private static String check(String id) {
        if (id == null || id.length() != 18) {
            return "身份证号码长度应为18位";
        }
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return "身份证号码前17位应为数字，最后一位应为数字或X";
        }
        // parseInt cannot fail here: the regex above guarantees the first two characters are
        // digits.
        if (Arrays.binarySearch(AREAS, Integer.parseInt(id.substring(0, 2))) < 0) {
            return "身份证地区编码错误";
        }
        String birthday = id.substring(6, 14);
        // String comparison orders these dates correctly because all of them are 8-digit yyyyMMdd.
        if (!MachesUtil.IsTime(birthday) || birthday.compareTo("19000101") < 0
                || birthday.compareTo(TimeUtil.getStringDateShort3()) > 0) {
            return "身份证出生日期无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Only the first 17 characters are weighted; the 18th is the check character compared
            // below.
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // sum % 11 indexes CHECK_CODES. For example, remainder 2 means X, and the comparison
        // ignores case.
        if (CHECK_CODES.charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return "身份证号码校验码错误，请核对";
        }
        return null;
    }
}
