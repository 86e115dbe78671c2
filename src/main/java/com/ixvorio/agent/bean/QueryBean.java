/*
 * Carries six string query filters as a Serializable value object. Every field starts as an empty
 * string rather than null, so a getter returns null only after a setter was given null. Setters
 * store values exactly as given, with no trimming or validation.
 */
package com.ixvorio.agent.bean;

import java.io.Serializable;

public class QueryBean implements Serializable {
    private String beautifulPhone = "";
    private String numberLevel = "";
    private String telecomId = "";
    private String releaseStartTime = "";
    private String releaseEndTime = "";
    private String regionId = "";

    /**
     * Passing null here replaces the empty-string default with null.
     */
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
}
