/*
 * Serializable data holder for one store product entry. It uses the same field names as BeanMall
 * without city, card number and status, but holds telecomId as a String and minFee as a boxed
 * Integer. It is filled through its full constructor, a four-field constructor or setters, and
 * read through getters.
 */
package com.ixvorio.agent.bean;

import java.io.Serializable;

public class BeanMallStore implements Serializable {


    /**
     * areaName : 混合号段
     * telecomId : 0
     * minFee : 0
     * productName : 0元掌上商城（存送188元话费无合约）
     * productFee : 0
     * productDesc : 存话费送188元电费,无底价
     * proto : 2016110740896217
     * preAmount : 188
     * isFavorite : N
     */

    private String svcNumber;
    private String areaName;
    /**
     * A String here, unlike the int telecomId in BeanMall, so values copied between the two
     * classes need converting.
     */
    private String telecomId;
    /**
     * A boxed Integer, so it can be null when unset; the sample value is 0.
     */
    private Integer minFee;
    private String productName;
    private String productFee;
    private String productDesc;
    private String proto;
    private String preAmount;
    private String isFavorite;

    public BeanMallStore(String svcNumber, String areaName, String telecomId, Integer minFee, String productName, String productFee, String productDesc, String proto, String preAmount, String isFavorite) {
        this.svcNumber = svcNumber;
        this.areaName = areaName;
        this.telecomId = telecomId;
        this.minFee = minFee;
        this.productName = productName;
        this.productFee = productFee;
        this.productDesc = productDesc;
        this.proto = proto;
        this.preAmount = preAmount;
        this.isFavorite = isFavorite;
    }

    /**
     * Sets only svcNumber, areaName, preAmount and isFavorite, and every other field stays null.
     * That includes minFee, so unboxing getMinFee into an int would throw a NullPointerException.
     */
    public BeanMallStore(String svcNumber, String areaName, String preAmount, String isFavorite) {
        this.svcNumber = svcNumber;
        this.areaName = areaName;
        this.preAmount = preAmount;
        this.isFavorite = isFavorite;
    }

    /**
     * Leaves every field null.
     */
    public BeanMallStore() {
    }

    public String getSvcNumber() {
        return svcNumber;
    }

    public void setSvcNumber(String svcNumber) {
        this.svcNumber = svcNumber;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getTelecomId() {
        return telecomId;
    }

    public void setTelecomId(String telecomId) {
        this.telecomId = telecomId;
    }

    public Integer getMinFee() {
        return minFee;
    }

    public void setMinFee(Integer minFee) {
        this.minFee = minFee;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductFee() {
        return productFee;
    }

    public void setProductFee(String productFee) {
        this.productFee = productFee;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProto() {
        return proto;
    }

    public void setProto(String proto) {
        this.proto = proto;
    }

    public String getPreAmount() {
        return preAmount;
    }

    public void setPreAmount(String preAmount) {
        this.preAmount = preAmount;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }
}
