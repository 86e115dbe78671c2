/*
 * Data holder for one order: order id, status code, service number, special fee, creation time,
 * preemption end time, logistics company and express number. Only the default constructor exists,
 * so fields are filled through setters and read through getters. The class does not implement
 * Serializable.
 */
package com.ixvorio.agent.bean;

public class BeautifulOrderBean {
    /**
     * orderId : 20180210001099
     * status : 09
     * specialFee : 98
     * logisticsCompany : 德邦物流
     * expressNo : 323232332
     */

    private String orderId;
    /**
     * Kept as a String so codes with a leading zero survive: the sample "09" would become 9 if
     * parsed as a number, so comparisons need the string form.
     */
    private String status;
    private String svcNumber;
    private String specialFee;
    /**
     * Both time fields are kept as raw Strings; this class does no parsing or formatting.
     */
    private String createTime;
    private String preemptionEndTime;
    private String logisticsCompany;
    private String expressNo;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSvcNumber(String svcNumber) {
        this.svcNumber = svcNumber;
    }

    public void setSpecialFee(String specialFee) {
        this.specialFee = specialFee;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPreemptionEndTime(String preemptionEndTime) {
        this.preemptionEndTime = preemptionEndTime;
    }

    public void setLogisticsCompany(String logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getStatus() {
        return status;
    }

    public String getSvcNumber() {
        return svcNumber;
    }

    public String getSpecialFee() {
        return specialFee;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPreemptionEndTime() {
        return preemptionEndTime;
    }

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public String getExpressNo() {
        return expressNo;
    }
}
