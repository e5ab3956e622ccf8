/*
 * Serializable holder for a decrypted ID card reply: error fields, portrait-side fields,
 * emblem-side fields, then the warning, clarity, sign and identifier fields.
 */
package com.tencent.cloud.huiyansdkocr.net;

import java.io.Serializable;

/**
 * 身份证识别结果（解密后的回包）
 */
public class Result implements Serializable {

    public String code; //错误码
    public String msg; //错误信息
    public String retry;
    public String multiWarning;

    public String name;
    public String sex;
    public String nation;
    public String birth;
    public String address;
    public String idcard;
    public String frontCrop;

    public String authority;
    public String validDate;
    public String backCrop;

    public String warning;
    public String clarity;
    public String sign;
    public String orderNo;
    public String ocrId;
}
