/*
 * Serializable record of a driver license recognition reply, holding the scanned license fields
 * alongside an error code and message. reset nulls the scanned fields so one instance can be
 * refilled, and toString builds a single-line summary with a StringBuffer.
 */
package com.tencent.cloud.huiyansdkocr.net;

import java.io.Serializable;

public class ResultOfDriverLicense implements Serializable {


    public String ocrId;
    public String orderNo;
    public String name;
    public String sex;
    public String retry;
    public String nationality;
    public String birth;
    public String address;
    public String fetchDate;
    public String driveClass;
    public String validDateFrom;
    public String validDateTo;
    public String licenseStamp;
    public String licenseNo;
    public String imageSrc;
    public String sign;
    public String code; //错误码
    public String msg; //错误信息


    /**
     * Nulls fifteen fields, retry and imageSrc among them, so a refilled instance starts without
     * the earlier scan's values.
     */
    public void reset() {
        ocrId = null;
        orderNo = null;
        name = null;
        sex = null;
        retry = null;
        nationality = null;
        birth = null;
        address = null;
        fetchDate = null;
        driveClass = null;
        validDateFrom = null;
        validDateTo = null;
        licenseStamp = null;
        licenseNo = null;
        imageSrc = null;
    }

    /**
     * Appends each field as name='value', with null shown as the text null; retry, imageSrc, code
     * and msg are left out of the summary.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ResultOfDriverLicense{");
        sb.append("ocrId='").append(ocrId).append('\'');
        sb.append("sign='").append(sign).append('\'');
        sb.append(", orderNo='").append(orderNo).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", sex='").append(sex).append('\'');
        sb.append(", nationality='").append(nationality).append('\'');
        sb.append(", birth='").append(birth).append('\'');
        sb.append(", address='").append(address).append('\'');
        sb.append(", fetchDate='").append(fetchDate).append('\'');
        sb.append(", driveClass='").append(driveClass).append('\'');
        sb.append(", validDateFrom='").append(validDateFrom).append('\'');
        sb.append(", validDateTo='").append(validDateTo).append('\'');
        sb.append(", licenseStamp='").append(licenseStamp).append('\'');
        sb.append(", licenseNo='").append(licenseNo).append('\'');

        sb.append('}');
        return sb.toString();
    }
}
