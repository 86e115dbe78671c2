/*
 * Serializable holder for one fee line of an order, with detail id, order id, fee type id and
 * total fee, all as Strings. It can be built empty and filled by setters, or built in one step by
 * the four-argument constructor, which takes its arguments in field order.
 */
package com.ixvorio.agent.bean;

import java.io.Serializable;

public class FeeDetailBean implements Serializable {
    private String  feeDetailId;//业务环节费用明细编号
    private String orderId;//入网受理单号
    private String feeItemId;//费用类型编号
    /**
     * The total stays a String, so any arithmetic on it needs the caller to parse it first.
     */
    private String totalFee;//费用总金额

    public FeeDetailBean() {
    }

    public FeeDetailBean(String feeDetailId, String orderId, String feeItemId, String totalFee) {
        this.feeDetailId = feeDetailId;
        this.orderId = orderId;
        this.feeItemId = feeItemId;
        this.totalFee = totalFee;
    }

    public String getFeeDetailId() {
        return feeDetailId;
    }

    public void setFeeDetailId(String feeDetailId) {
        this.feeDetailId = feeDetailId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getFeeItemId() {
        return feeItemId;
    }

    public void setFeeItemId(String feeItemId) {
        this.feeItemId = feeItemId;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }
}
