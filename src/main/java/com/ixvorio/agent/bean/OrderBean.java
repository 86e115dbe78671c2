package com.ixvorio.agent.bean;

/**
 * desc: 终端销售订单；state 为 0 时收起详情，为 1 时展开
 */

public class OrderBean {

    private String orderId;
    private String salesTime;
    private String mobileName;
    private String mobileColor;
    /**
     * The price is kept as text, and no unit is fixed in this class.
     */
    private String mobilePrice;
    private String imei;
    private String mobileType;
    private String mobileModel;
    /**
     * iccid and svcNumber are the card and the number recorded on the same order as the handset's
     * imei.
     */
    private String iccid;
    private String svcNumber;
    /**
     * state only drives the list row: 0 collapses the details and 1 expands them. It is not the
     * order's business status.
     */
    private int state;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSalesTime(String salesTime) {
        this.salesTime = salesTime;
    }

    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }

    public void setMobileColor(String mobileColor) {
        this.mobileColor = mobileColor;
    }

    public void setMobilePrice(String mobilePrice) {
        this.mobilePrice = mobilePrice;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setSvcNumber(String svcNumber) {
        this.svcNumber = svcNumber;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSalesTime() {
        return salesTime;
    }

    public String getMobileName() {
        return mobileName;
    }

    public String getMobileColor() {
        return mobileColor;
    }

    public String getMobilePrice() {
        return mobilePrice;
    }

    public String getImei() {
        return imei;
    }

    public String getMobileType() {
        return mobileType;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public String getIccid() {
        return iccid;
    }

    public String getSvcNumber() {
        return svcNumber;
    }

    public int getState() {
        return state;
    }
}
