/*
 * Declares one no-argument getLocation callback for implementers to run.
 */
package com.ixvorio.agent.interfaces;

//获取地理位置信息接口
public interface locationInterface {
    public void getLocation();
}
