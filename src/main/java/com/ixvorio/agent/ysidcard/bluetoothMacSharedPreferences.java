/*
 * Keeps one Bluetooth MAC address under a fixed key in a private SharedPreferences file. The save
 * and get methods share the same file name and key, so a device chosen once is still available for
 * later card reads.
 */
package com.ixvorio.agent.ysidcard;

import android.content.Context;
import android.content.SharedPreferences;

public class bluetoothMacSharedPreferences {


    public static final String HX_YSMACSHARE="HX_YSMACSHARE";

    public static final String YSMAC="YSMAC";


    public static void saveBluetoothMac(Context context , String macaddress){
        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                HX_YSMACSHARE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        editor.putString(YSMAC, macaddress);
        // commit writes synchronously, so the getBluetoothMac call made right after saving in
        // showMacdialog reads the new value.
        editor.commit();
    }

    public static String getBluetoothMac(Context context){
        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                HX_YSMACSHARE, Context.MODE_PRIVATE);

        // Returns an empty string when nothing has been saved. ysStartRead rejects that because it
        // is shorter than 10 characters.
        return mSharedPreferences.getString(YSMAC,"");
    }
}
