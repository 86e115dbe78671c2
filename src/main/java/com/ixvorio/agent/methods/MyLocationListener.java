package com.ixvorio.agent.methods;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.ixvorio.agent.interfaces.locationInterface;
import com.ixvorio.agent.utils.LogUtils;

/**
 * 登录页的定位监听：保存省、市、区后通知登录页（locationinterface.getLocation 接着登录）
 */
public class MyLocationListener extends BDAbstractLocationListener {
    /**
     * Public field that must be set before locating starts. Otherwise the location is saved but
     * nobody is told.
     */
    public locationInterface locationinterface;

    @Override
    public void onReceiveLocation(BDLocation location) {
        // On a failed fix, getLocation is never called, so nothing continues from this result.
        if (!MyLocationListeners.saveLocation(location)) {
            LogUtils.d("MyLocationListener", "定位失败");
            return;
        }
        if (locationinterface != null) {
            locationinterface.getLocation();
        }
    }
}
