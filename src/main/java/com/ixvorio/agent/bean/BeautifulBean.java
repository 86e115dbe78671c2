/*
 * Serializable data holder for one list entry: service number, region id, telecom id, special fee,
 * minimum fee, product name and description, a proto code and a card number. It has only the
 * default constructor, so every field is filled through its setter and read through its getter.
 */
package com.ixvorio.agent.bean;

import java.io.Serializable;

public class BeautifulBean implements Serializable {

    /**
     * regionId : null
     * telecomId : 0
     * specialFee : 98
     * minFee : null
     * productName : null
     * productDesc : 现金 , 掌厅抵
     * proto : 2016090640180718
     * cardNumber : 三优基础1
     */

    private String svcNumber;
    private String regionId;
    /**
     * The only primitive field, so it stays 0 until set, while the others stay null.
     */
    private int telecomId;
    /**
     * Fees are kept as Strings; the sample shows 98.
     */
    private String specialFee;
    /**
     * A String, so the null seen in the sample data can be held.
     */
    private String minFee;
    private String productName;
    private String productDesc;
    /**
     * Kept as a String; the sample's sixteen digits exceed the int range.
     */
    private String proto;
    private String cardNumber;

    public void setSvcNumber(String svcNumber) {
        this.svcNumber = svcNumber;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setTelecomId(int telecomId) {
        this.telecomId = telecomId;
    }

    public void setSpecialFee(String specialFee) {
        this.specialFee = specialFee;
    }

    public void setMinFee(String minFee) {
        this.minFee = minFee;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProto(String proto) {
        this.proto = proto;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getSvcNumber() {
        return svcNumber;
    }

    public String getRegionId() {
        return regionId;
    }

    public int getTelecomId() {
        return telecomId;
    }

    public String getSpecialFee() {
        return specialFee;
    }

    public String getMinFee() {
        return minFee;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProto() {
        return proto;
    }

    public String getCardNumber() {
        return cardNumber;
    }
}
