/*
 * Serializable data holder for one mall entry: service number, city and area names, telecom id,
 * fees, product name and description, a proto code, prestore amount, favourite flag, card number
 * and number status. Three constructors fill growing subsets of the fields, and getters and
 * setters expose every field. numberStatus can be set only through its setter.
 */
package com.ixvorio.agent.bean;

import java.io.Serializable;

public class BeanMall implements Serializable {

    /**
     * cityName : 贵阳
     * areaName : 混合号段
     * telecomId : 0
     * minFee : null
     * productName : 贵阳联通混搭卡非空闲预约预存0元送188元话费
     * productFee : 6
     * productDesc : 非空闲预约预存0元送188元话费,月租6元
     * proto : 2017084657147304
     * preAmount : 0
     * isFavorite : N
     */

    private String svcNumber;
    private String cityName;
    private String areaName;
    /**
     * The only primitive field, so it reads 0 when never assigned, while every other field reads
     * null.
     */
    private int telecomId;
    /**
     * Held as a String so the null value seen in the sample data can be kept as is.
     */
    private String minFee;
    private String productName;
    private String productFee;
    private String productDesc;
    /**
     * Kept as a String; the sample value has sixteen digits, which a Java int cannot hold.
     */
    private String proto;
    private String preAmount;
    private String isFavorite;
    private String cardNumber;
    private String numberStatus;

    /**
     * No constructor sets numberStatus, so it stays null until setNumberStatus is called.
     */
    public String getNumberStatus() {
        return numberStatus;
    }

    public void setNumberStatus(String numberStatus) {
        this.numberStatus = numberStatus;
    }

    /**
     * Leaves cityName, cardNumber and numberStatus null.
     */
    public BeanMall(String svcNumber, String areaName, int telecomId, String minFee, String productName, String productFee, String productDesc, String proto, String preAmount, String isFavorite) {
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
     * Takes the same arguments as the ten-argument constructor, with cityName added as the second
     * one; cardNumber and numberStatus stay null.
     */
    public BeanMall(String svcNumber, String cityName, String areaName, int telecomId, String minFee, String productName, String productFee, String productDesc, String proto, String preAmount, String isFavorite) {
        this.svcNumber = svcNumber;
        this.cityName = cityName;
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
     * Sets every field except numberStatus, with cardNumber as the last argument.
     */
    public BeanMall(String svcNumber, String cityName, String areaName, int telecomId, String minFee, String productName, String productFee, String productDesc, String proto, String preAmount, String isFavorite, String cardNumber) {
        this.svcNumber = svcNumber;
        this.cityName = cityName;
        this.areaName = areaName;
        this.telecomId = telecomId;
        this.minFee = minFee;
        this.productName = productName;
        this.productFee = productFee;
        this.productDesc = productDesc;
        this.proto = proto;
        this.preAmount = preAmount;
        this.isFavorite = isFavorite;
        this.cardNumber = cardNumber;
    }

    /**
     * Leaves every String field null and telecomId at 0, for filling through setters.
     */
    public BeanMall() {
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getSvcNumber() {
        return svcNumber;
    }

    public void setSvcNumber(String svcNumber) {
        this.svcNumber = svcNumber;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getTelecomId() {
        return telecomId;
    }

    public void setTelecomId(int telecomId) {
        this.telecomId = telecomId;
    }

    public String getMinFee() {
        return minFee;
    }

    public void setMinFee(String minFee) {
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
