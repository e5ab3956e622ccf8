/*
 * Serializable record that carries both vehicle license sides in one object. Its recognition
 * fields are the union of those in VehicleLicenseResultOriginal and
 * VehicleLicenseResultTranscript, with a single shared vehicleLicenseSide, separate front and back
 * image sources, and an error code, message and retry. reset nulls the recognition fields, both
 * image sources and retry so an instance can be reused. toString prints orderNo, ocrId and the
 * recognition fields only.
 */
package com.tencent.cloud.huiyansdkocr.net;

import android.os.Parcel;

import java.io.Serializable;

/**
 * 车辆行驶证识别信息（正本和副本）
 */
public class VehicleLicenseResult implements Serializable {

    public String orderNo;
    public String ocrId;
    public String plateNo;
    public String vehicleType;
    public String owner;
    public String address;
    public String useCharacter;
    public String model;
    public String vin;
    public String engineNo;
    public String registeDate;
    public String issueDate;
    public String licenseStamp;
    /**
     * A single side marker shared by the whole object, although the fields above and below it come
     * from both sides.
     */
    public String vehicleLicenseSide;
    public String authorizedCarryCapacity;
    public String authorizedLoadQuality;
    public String fileNumber;
    public String total;
    public String inspectionRecord;
    public String externalDimensions;
    public String totalQuasiTractionMass;
    public String curbWeright;
    public String licensePlateNum;
    /**
     * Two image sources, one per side, because this object carries both sides at once, unlike the
     * single imageSrc in the per-side classes.
     */
    public String frontFullImageSrc;
    public String backFullImageSrc;
    public String sign;
    public String code; //错误码
    public String msg; //错误信息
    public String retry;

    /**
     * Nulls twenty-six fields, both image sources and retry among them, so a reused instance
     * starts without the earlier scan's values.
     */
    public void reset() {
        orderNo = null;
        ocrId = null;
        plateNo = null;
        vehicleType = null;
        owner = null;
        address = null;
        useCharacter = null;
        model = null;
        vin = null;
        engineNo = null;
        registeDate = null;
        issueDate = null;
        licenseStamp = null;
        vehicleLicenseSide = null;
        authorizedCarryCapacity = null;
        authorizedLoadQuality = null;
        fileNumber = null;
        total = null;
        inspectionRecord = null;
        externalDimensions = null;
        totalQuasiTractionMass = null;
        curbWeright = null;
        licensePlateNum = null;
        frontFullImageSrc = null;
        backFullImageSrc = null;
        retry = null;
    }


    private VehicleLicenseResult(Parcel source) {


    }

    /**
     * Leaves every field null until it is filled.
     */
    public VehicleLicenseResult() {

    }


    /**
     * Prints orderNo, ocrId and every recognition field in declaration order as name='value', with
     * null shown as the text null; the image sources, sign, code, msg and retry are not included.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("VehicleLicenseResult{");
        sb.append("orderNo='").append(orderNo).append('\'');
        sb.append(", ocrId='").append(ocrId).append('\'');
        sb.append(", plateNo='").append(plateNo).append('\'');
        sb.append(", vehicleType='").append(vehicleType).append('\'');
        sb.append(", owner='").append(owner).append('\'');
        sb.append(", address='").append(address).append('\'');
        sb.append(", useCharacter='").append(useCharacter).append('\'');
        sb.append(", model='").append(model).append('\'');
        sb.append(", vin='").append(vin).append('\'');
        sb.append(", engineNo='").append(engineNo).append('\'');
        sb.append(", registeDate='").append(registeDate).append('\'');
        sb.append(", issueDate='").append(issueDate).append('\'');
        sb.append(", licenseStamp='").append(licenseStamp).append('\'');
        sb.append(", vehicleLicenseSide='").append(vehicleLicenseSide).append('\'');
        sb.append(", authorizedCarryCapacity='").append(authorizedCarryCapacity).append('\'');
        sb.append(", authorizedLoadQuality='").append(authorizedLoadQuality).append('\'');
        sb.append(", fileNumber='").append(fileNumber).append('\'');
        sb.append(", total='").append(total).append('\'');
        sb.append(", inspectionRecord='").append(inspectionRecord).append('\'');
        sb.append(", externalDimensions='").append(externalDimensions).append('\'');
        sb.append(", totalQuasiTractionMass='").append(totalQuasiTractionMass).append('\'');
        sb.append(", curbWeright='").append(curbWeright).append('\'');
        sb.append(", licensePlateNum='").append(licensePlateNum).append('\'');

        sb.append('}');
        return sb.toString();
    }

}
