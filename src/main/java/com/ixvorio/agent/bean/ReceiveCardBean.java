/*
 * Holds one record of six fields and passes it between Android components as a Parcelable. The
 * order in writeToParcel is the order CREATOR reads. It is also the parameter order of the
 * six-argument constructor that createFromParcel calls, so a change to one needs the same change
 * to the other two.
 */
package com.ixvorio.agent.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReceiveCardBean implements Parcelable{

    public String allotid;
    public int count;
    public String sourceStorageName;
    public String orderStorageName;
    public String allottime;
    public String allotCode;

    public String getAllotid() {
        return allotid;
    }

    public void setAllotid(String allotid) {
        this.allotid = allotid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSourceStorageName() {
        return sourceStorageName;
    }

    public void setSourceStorageName(String sourceStorageName) {
        this.sourceStorageName = sourceStorageName;
    }

    public String getOrderStorageName() {
        return orderStorageName;
    }

    public void setOrderStorageName(String orderStorageName) {
        this.orderStorageName = orderStorageName;
    }

    public String getAllotCode() {
        return allotCode;
    }

    public void setAllotCode(String allotCode) {
        this.allotCode = allotCode;
    }

    public String getAllottime() {
        return allottime;
    }

    public void setAllottime(String allottime) {
        this.allottime = allottime;
    }

    /**
     * Leaves all strings null and count at 0 until setters or public field writes fill them.
     */
    public ReceiveCardBean() {
    }

    public ReceiveCardBean(String allotid, int count, String sourceStorageName, String orderStorageName,  String allottime, String allotCode) {
        this.allotid = allotid;
        this.count = count;
        this.sourceStorageName = sourceStorageName;
        this.orderStorageName = orderStorageName;
        this.allottime = allottime;
        this.allotCode = allotCode;
    }

    @Override
    public int describeContents() {
        // Returns 0 since no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a string, an int, then four strings; createFromParcel reads exactly that
        // sequence.
        dest.writeString(this.allotid);
        dest.writeInt(this.count);
        dest.writeString(this.sourceStorageName);
        dest.writeString(this.orderStorageName);
        dest.writeString(this.allottime);
        dest.writeString(this.allotCode);
    }

    public static final Creator<ReceiveCardBean> CREATOR = new Creator<ReceiveCardBean>() {
        @Override
        public ReceiveCardBean createFromParcel(Parcel source) {
            // Arguments are evaluated left to right, so the reads map onto allotid, count,
            // sourceStorageName, orderStorageName, allottime and allotCode in turn.
            return new ReceiveCardBean(source.readString(),source.readInt(),source.readString(),source.readString(),
                    source.readString(),source.readString());
        }

        @Override
        public ReceiveCardBean[] newArray(int size) {
            // Allocates an array of nulls of the requested size for list unparcelling.
            return new ReceiveCardBean[size];
        }
    };
}
