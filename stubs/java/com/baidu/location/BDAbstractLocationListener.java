/*
 * Stand-in for the Baidu location SDK's listener base class (com.baidu.location), which no
 * registry serves: the stand-in LocationClient hands each location it gets to onReceiveLocation.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
