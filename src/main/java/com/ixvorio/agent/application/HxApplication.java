/*
 * Sets up shared libraries once when the process starts: xUtils with debug logging off, Umeng with
 * manual page collection, and a reflective flag change on ActivityThread. It then creates a
 * LocationService and gets the vibrator service, both kept in public fields. Finally it
 * initializes the Baidu map SDK with BD09LL coordinates and installs MultiDex.
 */
package com.ixvorio.agent.application;

import android.app.Service;
import android.os.Vibrator;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.ixvorio.agent.service.LocationService;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xutils.x;

public class HxApplication extends MultiDexApplication {
    public LocationService locationService;
    public Vibrator mVibrator;

    @Override
    public void onCreate() {
        super.onCreate();
        initxutils();
        initUmeng();
        closeAndroidPDialog();
        /***
         * 初始化定位sdk，建议在Application中创建
         */
        locationService = new LocationService(getApplicationContext());
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
        SDKInitializer.initialize(getApplicationContext());
        SDKInitializer.setCoordType(CoordType.BD09LL);

        //解决65535问题
        MultiDex.install(this);
    }



    private void initxutils() {
        x.Ext.init(this);
        x.Ext.setDebug(false); // 是否输出debug日志
    }

    private void initUmeng() {
        // Manual mode means pages are reported only by explicit calls, such as the onPageStart and
        // onPageEnd calls in BaseFragment.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }

    private void closeAndroidPDialog(){
        // Looks up the String constructor of PackageParser$Package and makes it accessible; the
        // result is not kept.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in its own try so a failure in the first lookup does not skip this one; any
        // reflection error is printed and swallowed, and onCreate carries on.
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver; the instance
            // it returns is the one whose mHiddenApiWarningShown field is set to true.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
