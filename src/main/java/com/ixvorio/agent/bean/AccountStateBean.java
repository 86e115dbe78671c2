package com.ixvorio.agent.bean;

/**
 * desc: 开户订单审核状态列表
 */

public class AccountStateBean {
    /**
     * orderId : 订单号
     * svcNumber : 号码
     * auditTime : 审核时间
     * auditStatus : 审核状态，2、4 为不通过，10 为预约，9 为取消
     * auditDesc : 审核意见
     * custname : 客户姓名
     */

    private String orderId;
    private String phone;
    private String time;
    /**
     * The audit status is kept as text, so compare it with "2", "4", "9" or "10" as strings, not
     * numbers.
     */
    private String state;
    private String reason;
    private String name;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPhone() {
        return phone;
    }

    public String getState() {
        return state;
    }

    public String getReason() {
        return reason;
    }

    public String getName() {
        return name;
    }
}
