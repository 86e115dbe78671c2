/*
 * Serializable value object with seven string filter fields, each starting as an empty string, so
 * getters return null only after a setter was passed null. It carries the fields of QueryBean plus
 * numberSeg, but the two are unrelated types, so one cannot be cast to or substituted for the
 * other.
 */
package com.ixvorio.agent.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {
    private String beautifulPhone = "";
    private String numberLevel = "";
    private String numberSeg = "";
    private String telecomId = "";
    private String releaseStartTime = "";
    private String releaseEndTime = "";
    private String regionId = "";

    public void setBeautifulPhone(String beautifulPhone) {
        this.beautifulPhone = beautifulPhone;
    }

    public void setNumberLevel(String numberLevel) {
        this.numberLevel = numberLevel;
    }

    public void setTelecomId(String telecomId) {
        this.telecomId = telecomId;
    }

    public void setReleaseStartTime(String releaseStartTime) {
        this.releaseStartTime = releaseStartTime;
    }

    public void setReleaseEndTime(String releaseEndTime) {
        this.releaseEndTime = releaseEndTime;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getBeautifulPhone() {
        return beautifulPhone;
    }

    public String getNumberLevel() {
        return numberLevel;
    }

    public String getTelecomId() {
        return telecomId;
    }

    public String getReleaseStartTime() {
        return releaseStartTime;
    }

    public String getReleaseEndTime() {
        return releaseEndTime;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getNumberSeg() {
        return numberSeg;
    }

    /**
     * Stores the value as given, like the other setters; no method here reads or combines
     * numberSeg with the other filters.
     */
    public void setNumberSeg(String numberSeg) {
        this.numberSeg = numberSeg;
    }
}
