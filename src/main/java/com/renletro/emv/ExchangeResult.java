package com.renletro.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a data exchange callback answers: a result code (0 = go on) and the data to send back.
 */
public class ExchangeResult implements Parcelable {
    public static final Creator<ExchangeResult> CREATOR = new Creator<ExchangeResult>() {
        @Override
        public ExchangeResult createFromParcel(Parcel in) {
            // Reads in the order writeToParcel writes: code, then data. Change both together.
            return new ExchangeResult(in.readInt(), in.createByteArray());
        }

        @Override
        public ExchangeResult[] newArray(int size) {
            return new ExchangeResult[size];
        }
    };

    private final int code;
    private final byte[] data;

    public ExchangeResult(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        // A null array is written as null and read back as null.
        dest.writeByteArray(data);
    }
}
