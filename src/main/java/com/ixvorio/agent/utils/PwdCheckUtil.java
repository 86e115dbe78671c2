package com.ixvorio.agent.utils;

/**
 * 新密码的规则：不能是纯字母、纯数字，也不能含字母数字以外的字符
 */
public class PwdCheckUtil {

    /** 全部是字母 */
    public static boolean isChar(String str) {
        return str != null && str.matches("[a-zA-Z]+");
    }

    /** 全部是数字 */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }

    /** 含有字母和数字以外的字符（空格、标点、汉字等） */
    public static boolean isSpecialChar(String str) {
        // The * makes an empty string count as not special; null gives false for all three checks.
        return str != null && !str.matches("[a-zA-Z0-9]*");
    }
}
