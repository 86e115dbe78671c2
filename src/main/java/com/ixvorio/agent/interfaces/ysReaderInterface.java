/*
 * Declares one callback through which the implementer receives a MAC string.
 */
package com.ixvorio.agent.interfaces;

public interface ysReaderInterface {
    public void macSelectioned(String mac);//获得当前添加的设备MAC地址
}
