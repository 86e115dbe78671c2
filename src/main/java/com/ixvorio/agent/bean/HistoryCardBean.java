/*
 * Holds one history record of ten fields and passes it between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order. CREATOR reads them back in that same order,
 * straight into the ten-argument constructor, whose parameter order matches. Adding, removing or
 * reordering a field means changing all three places together; otherwise values land in the wrong
 * fields or types mismatch on read. The getters and setters read and write the same public fields
 * that callers can also reach directly.
 */
package com.ixvorio.agent.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryCardBean implements Parcelable{

    public String receiveTime;
    public String allotId;
    public String receiveUserName;
    public int count;
    public String sourceStorageName;
    public String orderStorageName;
    public String allotTime;
    public int sourceStorageId;
    public int orderStorageId;
    public String allotCode;

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getAllotCode() {
        return allotCode;
    }

    public void setAllotCode(String allotCode) {
        this.allotCode = allotCode;
    }


    public String getReceiveUserName() {
        return receiveUserName;
    }

    public void setReceiveUserName(String receiveUserName) {
        this.receiveUserName = receiveUserName;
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

    public int getOrderStorageId() {
        return orderStorageId;
    }

    public void setOrderStorageId(int orderStorageId) {
        this.orderStorageId = orderStorageId;
    }

    public String getAllotId() {
        return allotId;
    }

    public void setAllotId(String allotId) {
        this.allotId = allotId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSourceStorageId() {
        return sourceStorageId;
    }

    public void setSourceStorageId(int sourceStorageId) {
        this.sourceStorageId = sourceStorageId;
    }


    public String getAllotTime() {
        return allotTime;
    }

    public void setAllotTime(String allotTime) {
        this.allotTime = allotTime;
    }

    /**
     * Leaves every string null and both ids and count at 0, for callers that fill the record
     * through setters or direct field writes.
     */
    public HistoryCardBean() {
    }

    /**
     * Parameter order equals both the field declaration order and the parcel order. For example,
     * the fourth argument is the int count, which createFromParcel fills from the fourth value
     * read, a readInt.
     */
    public HistoryCardBean(String receiveTime, String allotId, String receiveUserName, int count, String sourceStorageName, String orderStorageName, String allotTime, int sourceStorageId, int orderStorageId, String allotCode) {
        this.receiveTime = receiveTime;
        this.allotId = allotId;
        this.receiveUserName = receiveUserName;
        this.count = count;
        this.sourceStorageName = sourceStorageName;
        this.orderStorageName = orderStorageName;
        this.allotTime = allotTime;
        this.sourceStorageId = sourceStorageId;
        this.orderStorageId = orderStorageId;
        this.allotCode = allotCode;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so no special marshalling flag is
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with createFromParcel. Strings and ints are
        // interleaved, so reading them in any other order mismatches both types and values.
        dest.writeString(this.receiveTime);
        dest.writeString(this.allotId);
        dest.writeString(this.receiveUserName);
        dest.writeInt(this.count);
        dest.writeString(this.sourceStorageName);
        dest.writeString(this.orderStorageName);
        dest.writeString(this.allotTime);
        dest.writeInt(this.sourceStorageId);
        dest.writeInt(this.orderStorageId);
        dest.writeString(this.allotCode);
    }

    public static final Creator<HistoryCardBean> CREATOR = new Creator<HistoryCardBean>() {
        @Override
        public HistoryCardBean createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so each read takes the next value in write
            // order: three strings, an int, three strings, two ints, then a string.
            return new HistoryCardBean(source.readString(),source.readString(),source.readString(),source.readInt(),
                    source.readString(),source.readString(),source.readString(),source.readInt(),source.readInt(),source.readString());
        }

        @Override
        public HistoryCardBean[] newArray(int size) {
            // Lets the platform allocate typed arrays when unparcelling lists of these records;
            // every element starts null.
            return new HistoryCardBean[size];
        }
    };
}
