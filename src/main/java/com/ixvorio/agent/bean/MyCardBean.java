package com.ixvorio.agent.bean;

/**
 * desc: 我的卡：序号、ICCID、状态和入库时间
 */

public class MyCardBean {
    /**
     * cardNumber : ICCID
     * numberStatus : 卡状态
     * receiveTime : 入库时间
     */

    private int key;
    /**
     * The field notes name the reply keys cardNumber, numberStatus and receiveTime. Filling these
     * fields by key name would not match them.
     */
    private String iccid;
    private String state;
    private String intime;

    /**
     * key is the row's sequence number, not an id from the server.
     */
    public void setKey(int key) {
        this.key = key;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }

    public int getKey() {
        return key;
    }

    public String getIccid() {
        return iccid;
    }

    public String getState() {
        return state;
    }

    public String getIntime() {
        return intime;
    }
}
