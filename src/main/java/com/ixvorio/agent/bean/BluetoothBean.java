package com.ixvorio.agent.bean;

/**
 * desc: 搜索到的蓝牙设备
 */

public class BluetoothBean {

    private String name;
    /**
     * address is the Bluetooth hardware address; check is list state only and starts false.
     */
    private String address;
    //是否选中
    private boolean check = false;

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public boolean isCheck() {
        return check;
    }
}
