package com.renletro.util;

import com.renletro.text.TextDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the 256-byte text block of a mainland resident ID card. The fields are UCS-2 text at
 * fixed places: name 0-30, gender code 30-32, nation code 32-36, birth 36-52, address 52-122,
 * number 122-158, issuing authority 158-188, valid from 188-204, valid to 204-220.
 */
public class IdCardParser {

    private static final String[] NATIONS = {"汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝", "壮", "布依",
            "朝鲜", "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克", "傣", "黎", "傈僳", "佤", "畲", "高山",
            "拉祜", "水", "东乡", "纳西", "景颇", "柯尔克孜", "土", "达斡尔", "仫佬", "羌", "布朗", "撒拉",
            "毛南", "仡佬", "锡伯", "阿昌", "普米", "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克", "德昂",
            "保安", "裕固", "京", "塔塔尔", "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺"};

    /**
     * Fills into (or a new map when it is null) with the ID_ keys and returns it.
     */
    public static Map<String, String> parse(byte[] text, Map<String, String> into) {
        Map<String, String> map = into == null ? new HashMap<String, String>() : into;
        map.put("ID_NAME", TextDecoder.decode(text, 0, 30));
        map.put("ID_GENDER_NAME", genderName(TextDecoder.decode(text, 30, 2)));
        map.put("ID_NATION_NAME", nationName(TextDecoder.decode(text, 32, 4)));
        map.put("ID_BIRTHDAY", TextDecoder.decode(text, 36, 16));
        map.put("ID_ADDRESS", TextDecoder.decode(text, 52, 70));
        map.put("ID_NUMBER", TextDecoder.decode(text, 122, 36));
        map.put("ID_ASSIGN_ORG", TextDecoder.decode(text, 158, 30));
        map.put("ID_VALID_FROM", TextDecoder.decode(text, 188, 16));
        map.put("ID_VALID_TO", TextDecoder.decode(text, 204, 16));
        return map;
    }

    /**
     * Code 1 is male, 2 female, 0 unknown; other codes are "unstated".
     */
    public static String genderName(String code) {
        if ("1".equals(code)) {
            return "男";
        } else if ("2".equals(code)) {
            return "女";
        } else if ("0".equals(code)) {
            return "未知";
        }
        return "未说明";
    }

    /**
     * Codes 01 to 56 are the nations in their standard order; 97 is other, 98 of foreign
     * descent. An unknown code is returned as it is.
     */
    public static String nationName(String code) {
        try {
            int n = Integer.parseInt(code);
            if (n >= 1 && n <= NATIONS.length) {
                return NATIONS[n - 1];
            } else if (n == 97) {
                return "其他";
            } else if (n == 98) {
                return "外国血统中国籍人士";
            }
        } catch (NumberFormatException e) {
            // not a code
        }
        return code;
    }
}
