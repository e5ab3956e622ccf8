/*
 * Plain serializable record of a bank card recognition reply, used as the payload type of
 * GetBankCardResultResponse. Unlike EXBankCardResult, the card number photo is held here as a
 * String rather than a Bitmap. toString prints the recognition fields but leaves out code, msg and
 * retry, so error details have to be read from those fields directly.
 */
package com.tencent.cloud.huiyansdkocr.net;

import java.io.Serializable;

public class ResultOfBank implements Serializable {

    public String code; //错误码
    public String msg; //错误信息
    public String retry;

    public String ocrId;
    public String bankcardNo;
    public String bankcardValidDate;
    public String orderNo;
    public String warning;
    public String warningMsg;
    public String warningCode;
    public String bankcardNoPhoto;
    public String multiWarningCode;
    public String multiWarningMsg;
    public String sign;
    public String clarity;

    @Override
    public String toString() {
        return "ResultOfBank{" +
                "ocrId='" + ocrId + '\'' +
                ", bankcardNo='" + bankcardNo + '\'' +
                ", bankcardValidDate='" + bankcardValidDate + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", warning='" + warning + '\'' +
                ", warningMsg='" + warningMsg + '\'' +
                ", warningCode='" + warningCode + '\'' +
                ", bankcardNoPhoto='" + bankcardNoPhoto + '\'' +
                ", multiWarningCode='" + multiWarningCode + '\'' +
                ", multiWarningMsg='" + multiWarningMsg + '\'' +
                ", sign='" + sign + '\'' +
                ", clarity='" + clarity + '\'' +
                '}';
    }
}
