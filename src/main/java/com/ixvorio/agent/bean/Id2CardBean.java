package com.ixvorio.agent.bean;

import java.io.Serializable;

/**
 * desc: 开户时录入的证件信息，随 Intent 传给人脸识别页面
 */

public class Id2CardBean implements Serializable {

    /**
     * Serializable so an instance can go into an Intent extra for the face-recognition page. Any
     * field added must also be Serializable, or putting it into the Intent fails at runtime.
     */
    private String custname;
    private String gender;
    private String address;
    private String custcertno;
    private String birthdayDate;
    private String nation;
    private String issuingauthority;
    private String certvalidDate;
    private String certexpDate;

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCustcertno(String custcertno) {
        this.custcertno = custcertno;
    }

    public void setBirthdayDate(String birthdayDate) {
        this.birthdayDate = birthdayDate;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setIssuingauthority(String issuingauthority) {
        this.issuingauthority = issuingauthority;
    }

    public void setCertvalidDate(String certvalidDate) {
        this.certvalidDate = certvalidDate;
    }

    public void setCertexpDate(String certexpDate) {
        this.certexpDate = certexpDate;
    }
}
