/*
 * Holds one record of eight fields in private storage, reached only through getters and setters.
 * Unlike the Parcelable beans, it has no constructor with arguments and implements no
 * serialization interface. Strings start null and count starts at 0 until a setter runs. state is
 * kept as a free string, and nothing checks its value.
 */
package com.ixvorio.agent.bean;

public class TerminalReceiveBean {
    private String allotId;
    private String allotCode;
    private int count;
    private String sourceStorageName;
    private String orderStorageName;
    private String receiveTime;
    private String allotTime;
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAllotId() {
        return allotId;
    }

    public void setAllotId(String allotId) {
        this.allotId = allotId;
    }

    public String getAllotCode() {
        return allotCode;
    }

    public void setAllotCode(String allotCode) {
        this.allotCode = allotCode;
    }

    public int getCount() {
        return count;
    }

    /**
     * Accepts any int, including zero and negatives; there is no range check.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getSourceStorageName() {
        return sourceStorageName;
    }

    public void setSourceStorageName(String sourceStorageName) {
        this.sourceStorageName = sourceStorageName;
    }


    public String getAllotTime() {
        return allotTime;
    }

    public void setAllotTime(String allotTime) {
        this.allotTime = allotTime;
    }

    public String getOrderStorageName() {
        return orderStorageName;
    }

    public void setOrderStorageName(String orderStorageName) {
        this.orderStorageName = orderStorageName;
    }


    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }
}
