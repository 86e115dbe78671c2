package com.ixvorio.agent.bean;

/**
 * desc: 终端资源（手机串号）
 */

public class TerminalResourcestBean {

    /**
     * All four values stay as the server's text. receiveTime is not parsed into a date, and status
     * has no fixed set of values here.
     */
    private String imei;
    private String mobileType;
    private String receiveTime;
    private String status;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImei() {
        return imei;
    }

    public String getMobileType() {
        return mobileType;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public String getStatus() {
        return status;
    }
}
