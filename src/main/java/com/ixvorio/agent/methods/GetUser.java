package com.ixvorio.agent.methods;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ixvorio.agent.utils.SharedPreferencesUtils;

import java.io.File;

/**
 * 读取登录时保存的用户信息
 */
public class GetUser {

    private static String get(Context context, String key) {
        SharedPreferences preferences = SharedPreferencesUtils.getPreferences(context);
        // A missing key gives "" rather than null, so callers should test for emptiness, not null.
        return preferences.getString(key, "");
    }

    public static String getLoginName(Context context) {
        return get(context, "SHARELOGINNAME");
    }

    public static String getUserName(Context context) {
        return get(context, "SHARENAME");
    }

    public static String getChnlName(Context context) {
        return get(context, "SHARECHNLNAME");
    }

    public static String getChnlCode(Context context) {
        return get(context, "SHARECHNLCODE");
    }

    /** 预留手机号 */
    public static String getPrePhone(Context context) {
        return get(context, "SHAREPHONE");
    }

    public static String getLastLoginTime(Context context) {
        return get(context, "SHARELASTLOGINTIME");
    }

    /** 用户头像文件路径，每个登录名一个 */
    public static String getUserHead(Context context) {
        // The path is derived from the login name, not read from storage, so the file may not
        // exist yet.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "hx/head"
                + File.separator + getLoginName(context) + ".jpg";
    }
}
