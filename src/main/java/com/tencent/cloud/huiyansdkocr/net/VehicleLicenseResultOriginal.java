/*
 * Holds the recognition results for one vehicle license side, the same fields that
 * VehicleLicenseResult keeps for it, plus a warning flag, one image source, retry and sign. Unlike
 * the transcript and combined classes it does not implement Serializable. reset nulls the
 * recognition fields, imageSrc and retry and sets hasWarning back to false so the object can be
 * refilled. toString prints every declared field.
 */
package com.tencent.cloud.huiyansdkocr.net;

/**
 * 车辆行驶证正本识别信息
 */
public class VehicleLicenseResultOriginal {


    public String orderNo;
    public String ocrId;
    /**
     * The only non-String field; as a primitive it cannot be null, so reset sets it back to its
     * declared default of false.
     */
    public boolean hasWarning = false;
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
    public String vehicleLicenseSide;

    /**
     * A single image source, since this class holds only one side.
     */
    public String imageSrc;
    public String retry;
    public String sign;

    public void reset() {
        orderNo = null;
        ocrId = null;
        plateNo = null;
        vehicleType = null;
        vehicleLicenseSide = null;
        owner = null;
        address = null;
        useCharacter = null;
        model = null;
        vin = null;
        engineNo = null;
        registeDate = null;
        issueDate = null;
        licenseStamp = null;

        imageSrc = null;
        retry = null;
        hasWarning = false;
    }


    /**
     * Prints hasWarning unquoted as true or false, while each String is wrapped in single quotes
     * and a null String shows as the text null.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("VehicleLicenseResultOriginal{");
        sb.append("orderNo='").append(orderNo).append('\'');
        sb.append(", ocrId='").append(ocrId).append('\'');
        sb.append(", hasWarning=").append(hasWarning);
        sb.append(", vehicleLicenseSide='").append(vehicleLicenseSide).append('\'');
        sb.append(", imageSrc='").append(imageSrc).append('\'');
        sb.append(", retry='").append(retry).append('\'');
        sb.append(", sign='").append(sign).append('\'');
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
        sb.append('}');
        return sb.toString();
    }

}
