package com.ixvorio.agent.bean;

/**
 * desc: 审核消息，state 为 0 表示通过，其它为不通过
 */

public class MessageReviewBean {

    private String type;
    /**
     * 0 means approved and any other value means rejected, so test for state == 0, not for one
     * particular rejection code.
     */
    private int state;
    private String audit_desc;
    private String audit_time;
    private String phone;
    private String audituser;

    public void setType(String type) {
        this.type = type;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setAudit_desc(String audit_desc) {
        this.audit_desc = audit_desc;
    }

    public void setAudit_time(String audit_time) {
        this.audit_time = audit_time;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAudituser(String audituser) {
        this.audituser = audituser;
    }

    public int getState() {
        return state;
    }

    public String getAudit_desc() {
        return audit_desc;
    }

    public String getAudit_time() {
        return audit_time;
    }

    public String getPhone() {
        return phone;
    }

    public String getAudituser() {
        return audituser;
    }
}
