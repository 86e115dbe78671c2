package com.ixvorio.agent.methods;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.ixvorio.agent.constant.Constant;

/**
 * 启动页的定位监听：把定位到的省、市、区存进 Constant，自动登录时上传
 */
public class MyLocationListeners extends BDAbstractLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
        saveLocation(location);
    }

    /**
     * 省、市、区都有时才保存，返回是否保存了
     */
    static boolean saveLocation(BDLocation location) {
        // All three fields must be non-empty. Otherwise nothing is written, so values from an
        // earlier fix stay in Constant instead of being partly overwritten.
        if (location == null || isEmpty(location.getProvince()) || isEmpty(location.getCity())
                || isEmpty(location.getDistrict())) {
            return false;
        }
        Constant.locateProvince = location.getProvince();
        Constant.locateCity = location.getCity();
        Constant.locateArea = location.getDistrict();
        return true;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
