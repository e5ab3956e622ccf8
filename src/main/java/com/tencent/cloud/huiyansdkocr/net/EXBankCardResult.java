/*
 * Holds one bank card recognition result and carries it between Android components as a
 * Parcelable. The private Parcel constructor reads eleven String fields in exactly the order
 * writeToParcel writes them, so the two lists must change together. The Bitmap field is not part
 * of the parcel. reset clears the scanned values so an instance can be reused, and toString prints
 * only the first seven text fields.
 */
package com.tencent.cloud.huiyansdkocr.net;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class EXBankCardResult implements Parcelable {

    public String ocrId;
    public String bankcardNo;
    public String sign;
    public String bankcardValidDate;
    public String orderNo;
    public String warningMsg;
    public String warningCode;

    /**
     * Decoded image of the card number region; as a Bitmap it stays in this instance only and is
     * neither written to the parcel nor printed by toString.
     */
    public Bitmap bankcardNoPhoto;
    public String bankcardFullPhoto;
    public String multiWarningCode;
    public String multiWarningMsg;
    public String clarity;


    public EXBankCardResult() {

    }

    /**
     * Rebuilds an instance from a parcel. Parcel values are positional, so reading sign seventh
     * here matches writing it seventh in writeToParcel; reordering on one side alone shifts every
     * later field into the wrong variable.
     */
    private EXBankCardResult(Parcel source) {
        this.ocrId = source.readString();
        this.bankcardNo = source.readString();
        this.bankcardValidDate = source.readString();
        this.orderNo = source.readString();
        this.warningMsg = source.readString();
        this.warningCode = source.readString();
        this.sign = source.readString();
        this.bankcardFullPhoto = source.readString();
        this.multiWarningCode = source.readString();
        this.multiWarningMsg = source.readString();
        this.clarity = source.readString();
    }

    /**
     * Nulls the scanned values, including the in-memory Bitmap reference, so a reused instance
     * does not carry the previous scan's data.
     */
    public void reset() {
        ocrId = null;
        bankcardNo = null;
        bankcardValidDate = null;
        orderNo = null;
        warningMsg = null;
        warningCode = null;

        bankcardNoPhoto = null;
        bankcardFullPhoto = null;
        multiWarningCode = null;
        multiWarningMsg = null;
        clarity = null;
    }

    @Override
    public String toString() {
        return "EXBankCardResult{" +
                "ocrId='" + ocrId + '\'' +
                ", bankcardNo='" + bankcardNo + '\'' +
                ", sign='" + sign + '\'' +
                ", bankcardValidDate='" + bankcardValidDate + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", warningMsg='" + warningMsg + '\'' +
                ", warningCode='" + warningCode + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor, the only content flag Parcelable
     * defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ocrId);
        dest.writeString(this.bankcardNo);
        dest.writeString(this.bankcardValidDate);
        dest.writeString(this.orderNo);
        dest.writeString(this.warningMsg);
        dest.writeString(this.warningCode);
        dest.writeString(this.sign);
        dest.writeString(this.bankcardFullPhoto);
        dest.writeString(this.multiWarningCode);
        dest.writeString(this.multiWarningMsg);
        dest.writeString(this.clarity);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild single instances and arrays
     * when unparceling, so it must stay public, static and named CREATOR.
     */
    public static final Creator<EXBankCardResult> CREATOR = new Creator<EXBankCardResult>() {
        @Override
        public EXBankCardResult createFromParcel(Parcel source) {
            return new EXBankCardResult(source);
        }

        @Override
        public EXBankCardResult[] newArray(int size) {
            return new EXBankCardResult[size];
        }
    };
}
