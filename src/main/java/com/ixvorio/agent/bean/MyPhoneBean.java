package com.ixvorio.agent.bean;

/**
 * desc: 我的号码：序号、号码、预存（元）、产品名和入库时间
 */

public class MyPhoneBean {
    /**
     * svcNumber : 号码
     * productName : 产品名称
     * preAmount : 预存金额（分）
     * receiveTime : 入库时间
     */

    private int key;
    private String phone;
    /**
     * presave is in yuan, while the reply's preAmount is in fen. For example, 5000 fen shows as
     * 50. No conversion happens in this class.
     */
    private String presave;
    private String productname;
    private String intime;

    /**
     * key is the display sequence number.
     */
    public void setKey(int key) {
        this.key = key;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPresave(String presave) {
        this.presave = presave;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }

    public int getKey() {
        return key;
    }

    public String getPhone() {
        return phone;
    }

    public String getPresave() {
        return presave;
    }

    public String getProductname() {
        return productname;
    }

    public String getIntime() {
        return intime;
    }
}
