package com.ixvorio.agent.bean;

/**
 * desc: 共享靓号订单
 */

public class ShareBeautifulOrderBean {
    /**
     * totalAmount : 订单金额，存入 payFee
     * activeTime : 激活期限，存入 recoveryTime
     * expressNo : 快递单号，存入 logisticsOrder
     */

    private String svcNumber;
    /**
     * status is free text, and this class defines no fixed set of values for it.
     */
    private String status;
    private String orderId;
    /**
     * payFee holds the reply's totalAmount, recoveryTime holds activeTime, and logisticsOrder
     * holds expressNo. Because the names differ from the reply keys, filling by key name would
     * leave these three fields null.
     */
    private String payFee;
    private String createTime;
    private String recoveryTime;
    private String preemptionEndTime;
    private String logisticsCompany;
    private String logisticsOrder;

    public void setSvcNumber(String svcNumber) {
        this.svcNumber = svcNumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayFee(String payFee) {
        this.payFee = payFee;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setRecoveryTime(String recoveryTime) {
        this.recoveryTime = recoveryTime;
    }

    public void setPreemptionEndTime(String preemptionEndTime) {
        this.preemptionEndTime = preemptionEndTime;
    }

    public void setLogisticsCompany(String logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }

    public void setLogisticsOrder(String logisticsOrder) {
        this.logisticsOrder = logisticsOrder;
    }

    public String getSvcNumber() {
        return svcNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayFee() {
        return payFee;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getRecoveryTime() {
        return recoveryTime;
    }

    public String getPreemptionEndTime() {
        return preemptionEndTime;
    }

    public String getLogisticsOrder() {
        return logisticsOrder;
    }
}
