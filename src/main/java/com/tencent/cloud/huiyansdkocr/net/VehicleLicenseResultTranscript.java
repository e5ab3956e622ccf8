/*
 * Holds the recognition results for the other vehicle license side, the load, dimension and
 * inspection fields that VehicleLicenseResult also keeps, with a warning flag, one image source,
 * retry and sign. It implements Serializable and mirrors VehicleLicenseResultOriginal in shape.
 * reset nulls the recognition fields, imageSrc and retry and clears hasWarning. toString prints
 * all sixteen declared fields.
 */
package com.tencent.cloud.huiyansdkocr.net;

import java.io.Serializable;

/**
 * 车辆行驶证副本识别信息
 */
public class VehicleLicenseResultTranscript implements Serializable {

    public String orderNo;
    public String ocrId;
    /**
     * Primitive flag, so it starts false and reset restores false rather than null.
     */
    public boolean hasWarning = false;
    public String authorizedCarryCapacity;
    public String authorizedLoadQuality;
    public String fileNumber;
    public String total;
    public String vehicleLicenseSide;
    public String inspectionRecord;
    public String externalDimensions;
    public String totalQuasiTractionMass;
    public String curbWeright;
    public String licensePlateNum;

    public String imageSrc;
    public String retry;
    public String sign;

    /**
     * Clears hasWarning along with the recognition values, imageSrc and retry, so a refilled
     * instance starts without the earlier scan's warning or data.
     */
    public void reset() {
        orderNo = null;
        ocrId = null;
        hasWarning = false;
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

        retry = null;
        imageSrc = null;
    }

    /**
     * Prints hasWarning unquoted as true or false, while each String is wrapped in single quotes
     * and a null String shows as the text null.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("VehicleLicenseResultTranscript{");
        sb.append("orderNo='").append(orderNo).append('\'');
        sb.append(", ocrId='").append(ocrId).append('\'');
        sb.append(", hasWarning=").append(hasWarning);
        sb.append(", vehicleLicenseSide='").append(vehicleLicenseSide).append('\'');
        sb.append(", sign='").append(sign).append('\'');

        sb.append(", retry='").append(retry).append('\'');
        sb.append(", imageSrc='").append(imageSrc).append('\'');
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
