/*
 * Plain data holder for one area in the area filter, with a code, name, numeric level and province
 * code, set through setters and read through getters. Unlike most beans here it does not implement
 * Serializable, so it cannot be passed as a Serializable extra.
 */
package com.ixvorio.agent.bean;

/**
 * desc: 靓号列表地区选择
 */

public class BeautifulAreaBean {
    /**
     * areaCode : GZ
     * areaName : 贵州
     * areaLevel : 1
     * provinceCode : 520000
     */

    private String areaCode;
    private String areaName;
    /**
     * A primitive int, so it reads 0 until set; the sample shows 1.
     */
    private int areaLevel;
    private String provinceCode;

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAreaLevel(int areaLevel) {
        this.areaLevel = areaLevel;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public int getAreaLevel() {
        return areaLevel;
    }

    public String getProvinceCode() {
        return provinceCode;
    }
}
