package com.ixvorio.agent.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识：能读到 IMEI 就用 IMEI，否则用 ANDROID_ID，都没有时生成一个 UUID 并保存，之后一直用它。
 * StartActivity 把结果做 MD5 后作为 Constant.DEVICEID 随请求发出。
 */
public class DeviceIdUtil {

    private static final String SHAREDEVICEUUID = "SHAREDEVICEUUID";

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            // Android 10 起普通应用读不到 IMEI
        }
        // Each fallback runs only when the earlier source gave null or empty.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            SharedPreferences preferences = SharedPreferencesUtils.getPreferences(context);
            id = preferences.getString(SHAREDEVICEUUID, "");
            if (TextUtils.isEmpty(id)) {
                // Generated once and committed synchronously, so every later call reads the same
                // UUID. Clearing the app data produces a new one.
                id = UUID.randomUUID().toString();
                preferences.edit().putString(SHAREDEVICEUUID, id).commit();
            }
        }
        return id;
    }
}
