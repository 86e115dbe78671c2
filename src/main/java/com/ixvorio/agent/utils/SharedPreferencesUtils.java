package com.ixvorio.agent.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的共享参数文件 HXSHAREPREFERENCE（登录名、密码、token 等都存在这里）
 */
public class SharedPreferencesUtils {

    public static final String SHARENAME = "HXSHAREPREFERENCE";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
    }

    /**
     * 删除一项保存的值，例如退出登录时删除 SHARELOGINPWD
     */
    public static void removeShareValue(Context context, String key) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.remove(key);
        // commit writes synchronously on the calling thread, so the key is gone from storage when
        // this returns.
        editor.commit();
    }
}
