/*
 * Holds an identity card recognition result for the front side, the back side or both, and passes
 * it between Android components as a Parcelable. The type field selects which side's fields
 * getText reports, while toString prints one fixed set whatever type is. writeToParcel writes type
 * as an int followed by twenty-one strings, and the private constructor reads them back in the
 * same order. reset nulls the String fields so an instance can be refilled.
 */
package com.tencent.cloud.huiyansdkocr.net;

import android.os.Parcel;
import android.os.Parcelable;

public class EXIDCardResult implements Parcelable {
    /**
     * Used only by getText; any value other than 0, 1 or 2 makes getText return an empty string.
     */
    public int type; //1 正面 2 反面 0 正反面

    public String cardNum, birth, name, sex, address, nation; //正面
    public String frontFullImageSrc; //正面fullimage
    public String office, validDate; //反面
    public String backFullImageSrc; //反面fullimage

    public String sign;
    public String orderNo;
    public String ocrId;

    public String frontWarning;
    public String backWarning;

    public String frontMultiWarning;
    public String backMultiWarning;

    public String frontClarity;
    public String backClarity;

    public String frontCrop;
    public String backCrop;

    /**
     * Builds a multi-line report by starting from the first label and appending one
     * newline-prefixed label per field, so a non-empty result always begins with a newline, and
     * null fields appear as the text null. For example, type 1 with name A and cardNum 123 begins
     * with a newline, name:A, a newline, number:123, and ends with the frontCrop line.
     */
    public String getText(){
        String string="";
        if (type == 1) {
            string="\n"+"name:" + name;
            string+="\n"+"number:" + cardNum;
            string+="\n"+"sex:" + sex;
            string+="\n"+"nation:" + nation;
            string+="\n"+"address:" + address;

            string+="\n"+"sign"+sign;
            string+="\n"+"orderNo"+orderNo;
            string+="\n"+"ocrId"+ocrId;

            string+="\n"+"frontWarning"+frontWarning;
            string+="\n"+"frontMultiWarning"+frontMultiWarning;
            string+="\n"+"frontClarity"+frontClarity;
            string+="\n"+"frontCrop"+frontCrop;
        }
        else if (type==2) {
            string="\n"+"office:" + office;
            string+="\n"+"ValDate:" + validDate;

            string+="\n"+"sign:"+sign;
            string+="\n"+"orderNo"+orderNo;
            string+="\n"+"ocrId"+ocrId;
            string+="\n"+"backWarning"+backWarning;
            string+="\n"+"backMultiWarning"+backMultiWarning;
            string+="\n"+"backClarity"+backClarity;
            string+="\n"+"backCrop"+backCrop;
        }
        else if (type == 0) {
            string="\n"+"name:" + name;
            string+="\n"+"number:" + cardNum;
            string+="\n"+"sex:" + sex;
            string+="\n"+"nation:" + nation;
            string+="\n"+"address:" + address;
            string+="\n"+"sign"+sign;

            string+="\n"+"office:" +office;
            string+="\n"+"ValDate:" + validDate;
            string+="\n"+"orderNo"+orderNo;
            string+="\n"+"ocrId"+ocrId;
            string+="\n"+"frontWarning"+frontWarning;
            string+="\n"+"backWarning"+backWarning;
            string+="\n"+"frontMultiWarning"+frontMultiWarning;
            string+="\n"+"backMultiWarning"+backMultiWarning;
            string+="\n"+"frontClarity"+frontClarity;
            string+="\n"+"backClarity"+backClarity;
            string+="\n"+"frontCrop"+frontCrop;
            string+="\n"+"backCrop"+backCrop;
        }
        return string;
    }

    /**
     * Nulls all twenty-one String fields; type keeps its value, so getText picks the same branch
     * until type is reassigned.
     */
    public void reset() {
        cardNum = null;
        name = null;
        sex = null;
        address = null;
        nation = null;
        birth = null;
        office = null;
        validDate = null;
        frontFullImageSrc = null;
        backFullImageSrc = null;
        sign = null;
        orderNo = null;
        ocrId = null;

        frontWarning = null;
        backWarning = null;

        frontMultiWarning = null;
        backMultiWarning = null;

        frontClarity = null;
        backClarity = null;

        frontCrop = null;
        backCrop = null;

    }

    /**
     * Joins fields with tabs and newlines and no labels, in a fixed order independent of type;
     * ocrId, type and the two full image sources are not included.
     */
    @Override
    public String toString() {
        return name + "\t" + sex + "\t" + nation + "\t" + birth + "\n" + address + "\t" + cardNum + "\n" + office
                + "\t" + validDate + "\n" + sign+ "\n" + orderNo
                +"\n"+frontWarning+"\n"+ backWarning+"\n"+frontMultiWarning+"\n"+backMultiWarning+"\n"+frontClarity+"\n"+backClarity+"\n"+frontCrop+"\n"+ backCrop;
    }

    public EXIDCardResult() {

    }

    /**
     * Reads type first, then the strings in the exact order writeToParcel emits them. Parcel has
     * no field names, so inserting or moving a field on only one side corrupts every later value.
     */
    private EXIDCardResult(Parcel source) {
        this.type = source.readInt();

        this.cardNum = source.readString();
        this.birth = source.readString();
        this.name = source.readString();
        this.sex = source.readString();
        this.address = source.readString();
        this.nation = source.readString();
        this.frontFullImageSrc = source.readString();

        this.office = source.readString();
        this.validDate = source.readString();
        this.backFullImageSrc = source.readString();
        this.sign = source.readString();
        this.orderNo = source.readString();
        this.ocrId = source.readString();
        this.frontWarning = source.readString();
        this.backWarning = source.readString();
        this.frontMultiWarning = source.readString();
        this.backMultiWarning = source.readString();

        this.frontClarity = source.readString();
        this.backClarity = source.readString();

        this.frontCrop = source.readString();
        this.backCrop = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first because the constructor reads the int before any string.
        dest.writeInt(this.type);

        dest.writeString(this.cardNum);
        dest.writeString(this.birth);
        dest.writeString(this.name);
        dest.writeString(this.sex);
        dest.writeString(this.address);
        dest.writeString(this.nation);
        dest.writeString(this.frontFullImageSrc);

        dest.writeString(this.office);
        dest.writeString(this.validDate);
        dest.writeString(this.backFullImageSrc);
        dest.writeString(this.sign);
        dest.writeString(this.orderNo);
        dest.writeString(this.ocrId);
        dest.writeString(this.frontWarning);
        dest.writeString(this.backWarning);
        dest.writeString(this.frontMultiWarning);
        dest.writeString(this.backMultiWarning);

        dest.writeString(this.frontClarity);
        dest.writeString(this.backClarity);

        dest.writeString(this.frontCrop);
        dest.writeString(this.backCrop);
    }

    /**
     * Android finds this static CREATOR field by name to rebuild instances and arrays from a
     * parcel.
     */
    public static final Creator<EXIDCardResult> CREATOR = new Creator<EXIDCardResult>() {
        @Override
        public EXIDCardResult createFromParcel(Parcel source) {
            return new EXIDCardResult(source);
        }

        @Override
        public EXIDCardResult[] newArray(int size) {
            return new EXIDCardResult[size];
        }
    };
}
