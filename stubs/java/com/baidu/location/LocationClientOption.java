/*
 * Stand-in for the Baidu location SDK's client options (com.baidu.location.LocationClientOption),
 * which no registry serves: whether GPS may be used and whether the address is looked up.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps = false;
    boolean needAddress = false;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
