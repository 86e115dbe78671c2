package com.ixvorio.agent.bean;

/**
 * desc: 读卡器读出的身份证信息
 */

public class IDCardBean {
    /**
     * birthday : 1990年01月01日，显示前去掉年月日
     * starttime : 有效期起
     * endtime : 有效期止
     */

    private String name;
    /**
     * Every field holds the reader's text as read. Nothing here parses or validates it.
     */
    private String sex;
    private String nation;
    /**
     * The full form is kept. Stripping 年, 月 and 日 only when shown turns "1990年01月01日" into
     * "19900101".
     */
    private String birthday;
    private String address;
    /**
     * The ID number is a String, so leading zeros and a trailing letter survive.
     */
    private String number;
    private String issuing;
    /**
     * The validity start and end are kept as text and are never compared as dates here.
     */
    private String starttime;
    private String endtime;

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setIssuing(String issuing) {
        this.issuing = issuing;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNation() {
        return nation;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getNumber() {
        return number;
    }

    public String getIssuing() {
        return issuing;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }
}
