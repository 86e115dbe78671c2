package com.ixvorio.agent.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 最近一次获取的短信验证码和获取时间（yyyyMMddHHmmss）
 */
@Table(name = "sms_db")
public class sms_db {

    @Column(name = "id", isId = true)
    private int id;

    /**
     * The code is stored as text, so leading zeros are kept.
     */
    @Column(name = "sms_code")
    private String sms_code;

    /**
     * Fixed-width yyyyMMddHHmmss text, so two times compare correctly as plain strings.
     */
    @Column(name = "sms_time")
    private String sms_time;

    public String getSms_code() {
        return sms_code;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    public String getSms_time() {
        return sms_time;
    }

    public void setSms_time(String sms_time) {
        this.sms_time = sms_time;
    }
}
