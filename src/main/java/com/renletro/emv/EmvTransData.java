/*
 * Holds the card and terminal details of one EMV transaction and flattens them into a Parcel for a
 * Binder call. writeToParcel and CREATOR.createFromParcel must use the same field order and the
 * same types: strings, one byte, booleans as the ints 1 or 0, plain ints, and finally the kernel
 * and card medium as small integer codes. The class has setters only, so the creator fills a fresh
 * instance through them.
 */
package com.renletro.emv;

import android.os.Parcel;
import android.os.Parcelable;

public class EmvTransData implements Parcelable {

    public static final Creator<EmvTransData> CREATOR = new Creator<EmvTransData>() {
        @Override
        public EmvTransData createFromParcel(Parcel in) {
            // Reads the fields in exactly the sequence writeToParcel emits them. Reading one field
            // out of place or with the wrong type shifts every read after it.
            EmvTransData data = new EmvTransData();
            data.setPan(in.readString());
            data.setFlag(in.readByte());
            data.setTrack2(in.readString());
            data.setTrack3(in.readString());
            data.setTrack1(in.readString());
            // These five flags are read true only for exactly 1, while onlinePin and noCvm below
            // are read true for any non-zero value. Both rules agree with the 1 or 0 that
            // writeToParcel writes.
            data.setForceOnline(in.readInt() == 1);
            data.setCvmRequired(in.readInt() == 1);
            data.setPinBypass(in.readInt() == 1);
            data.setFallback(in.readInt() == 1);
            data.setSignature(in.readInt() == 1);
            data.setAmount(in.readInt());
            data.setCurrency(in.readInt());
            data.setCountry(in.readInt());
            data.setTerminalType(in.readInt());
            data.setTerminalCapability(in.readInt());
            data.setTxnType(in.readInt());
            data.setAid(in.readString());
            data.setOnlinePin(in.readInt() != 0);
            data.setNoCvm(in.readInt() != 0);
            data.setPinTryCount(in.readInt());
            data.setMerchantName(in.readString());
            // Kernel codes 0 to 5 map to SIMPLE, PBOC, ECASH, QPBOC, QPBOC_ONLINE and EC_QUERY,
            // the same numbering writeToParcel uses. Any code outside these cases leaves kernel
            // unset.
            switch (in.readInt()) {
                case 0:
                    data.setKernel(Kernel.SIMPLE);
                    break;
                case 1:
                    data.setKernel(Kernel.PBOC);
                    break;
                case 2:
                    data.setKernel(Kernel.ECASH);
                    break;
                case 3:
                    data.setKernel(Kernel.QPBOC);
                    break;
                case 4:
                    data.setKernel(Kernel.QPBOC_ONLINE);
                    break;
                case 5:
                    data.setKernel(Kernel.EC_QUERY);
                    break;
            }
            // Card medium code 0 means ICC and 1 means PICC. Any other code leaves cardMedia
            // unset.
            switch (in.readInt()) {
                case 0:
                    data.setCardMedia(CardMedia.ICC);
                    break;
                case 1:
                    data.setCardMedia(CardMedia.PICC);
                    break;
            }
            return data;
        }

        @Override
        public EmvTransData[] newArray(int size) {
            return new EmvTransData[size];
        }
    };
    private boolean forceOnline;
    private boolean cvmRequired;
    private boolean pinBypass;
    private boolean fallback;
    private boolean signature;
    /**
     * The string fields may be null, because Parcel.writeString and readString carry null through
     * unchanged.
     */
    private String pan;
    private String track2;
    private String track3;
    private String track1;
    private int amount;
    private int currency;
    private int country;
    private int terminalType;
    private int terminalCapability;
    private int txnType;
    /**
     * Sent as a single byte, second in the parcel layout, right after pan.
     */
    private byte flag;
    
    private String aid;
    private boolean onlinePin;
    private boolean noCvm;
    private int pinTryCount;
    private String merchantName;
    /**
     * These stay null until set, and the parcel then carries -1 for them.
     */
    private Kernel kernel;
    private CardMedia cardMedia;

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCardMedia(CardMedia cardMedia) {
        this.cardMedia = cardMedia;
    }

    public void setKernel(Kernel kernel) {
        this.kernel = kernel;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setForceOnline(boolean forceOnline) {
        this.forceOnline = forceOnline;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setCvmRequired(boolean cvmRequired) {
        this.cvmRequired = cvmRequired;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setPinBypass(boolean bypass) {
        this.pinBypass = bypass;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public void setFallback(boolean fallback) {
        this.fallback = fallback;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void setTerminalCapability(int terminalCapability) {
        this.terminalCapability = terminalCapability;
    }

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    public void setSignature(boolean signature) {
        this.signature = signature;
    }

    public void setTxnType(int txnType) {
        this.txnType = txnType;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public void setOnlinePin(boolean onlinePin) {
        this.onlinePin = onlinePin;
    }

    public void setPinTryCount(int pinTryCount) {
        this.pinTryCount = pinTryCount;
    }

    public void setNoCvm(boolean noCvm) {
        this.noCvm = noCvm;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout starts with pan, flag, track2, track3 and track1. A forceOnline of true
        // therefore becomes the int 1 in the sixth slot.
        dest.writeString(pan);
        dest.writeByte(flag);
        dest.writeString(track2);
        dest.writeString(track3);
        dest.writeString(track1);
        // Booleans go out as ints so that createFromParcel can compare them with 1 or 0.
        dest.writeInt(forceOnline ? 1 : 0);
        dest.writeInt(cvmRequired ? 1 : 0);
        dest.writeInt(pinBypass ? 1 : 0);
        dest.writeInt(fallback ? 1 : 0);
        dest.writeInt(signature ? 1 : 0);
        dest.writeInt(amount);
        dest.writeInt(currency);
        dest.writeInt(country);
        dest.writeInt(terminalType);
        dest.writeInt(terminalCapability);
        dest.writeInt(txnType);
        dest.writeString(aid);
        dest.writeInt(onlinePin ? 1 : 0);
        dest.writeInt(noCvm ? 1 : 0);
        dest.writeInt(pinTryCount);
        dest.writeString(merchantName);
        // An unset kernel or cardMedia is written as -1, which createFromParcel maps back to null.
        if (kernel == null) {
            dest.writeInt(-1);
        } else switch (kernel) {
            case SIMPLE:
                dest.writeInt(0);
                break;
            case PBOC:
                dest.writeInt(1);
                break;
            case ECASH:
                dest.writeInt(2);
                break;
            case QPBOC:
                dest.writeInt(3);
                break;
            case QPBOC_ONLINE:
                dest.writeInt(4);
                break;
            case EC_QUERY:
                dest.writeInt(5);
                break;
        }
        if (cardMedia == null) {
            dest.writeInt(-1);
        } else switch (cardMedia) {
            case ICC:
                dest.writeInt(0);
                break;
            case PICC:
                dest.writeInt(1);
                break;
        }
    }
}
