/*
 * Keeps the fields shared by every encrypted recognition call in statics, which WbCloudOcrSDK.init
 * writes, and builds EnRequestParam bodies from them. The constructor snapshots those statics,
 * reads the image file, base64-encodes it and AES-encrypts the whole JSON map. The statics must
 * therefore be set before a request is built.
 */
package com.tencent.cloud.huiyansdkocr.net;

import android.os.Build;
import android.util.Base64;

import com.google.gson.Gson;
import com.tencent.cloud.huiyansdkocr.tools.AESKeyUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求公共参数：登录时填入，各识别请求共用
 */
public class Param {
    /**
     * Static, so there is one value per process; a second init overwrites them for all later
     * requests.
     */
    private static String appId;
    private static String orderNo;
    private static String ocrId;
    private static String vehicleLicenseSide;

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        Param.appId = appId;
    }

    public static String getOrderNo() {
        return orderNo;
    }

    public static void setOrderNo(String orderNo) {
        Param.orderNo = orderNo;
    }

    public static String getOcrId() {
        return ocrId;
    }

    public static void setOcrId(String ocrId) {
        Param.ocrId = ocrId;
    }

    public static void setVehicleLicenseSide(String vehicleLicenseSide) {
        Param.vehicleLicenseSide = vehicleLicenseSide;
    }

    public static String getDeviceInfo() {
        return "di=" + Build.MODEL + ";dv=" + Build.VERSION.RELEASE;
    }

    /**
     * Gson skips static fields by default, so for an EnRequestParam this holds only
     * encryptedAESKey and requestBody.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * 加密上传的请求体：RSA 加密后的 AES 密钥，以及用该密钥加密的订单、证件面与图片
     */
    public static class EnRequestParam extends Param {
        public String encryptedAESKey;
        public String requestBody;

        /**
         * aesKey is the plain key used here, and enAESKey is its RSA-encrypted form sent beside
         * the body so the server can recover the key.
         */
        EnRequestParam(String aesKey, String enAESKey, String cardType, String imagePath) {
            encryptedAESKey = enAESKey;
            Map<String, String> map = new HashMap<>();
            map.put("appId", getAppId());
            map.put("orderNo", getOrderNo());
            map.put("ocrId", getOcrId());
            map.put("deviceInfo", getDeviceInfo());
            map.put("vehicleLicenseSide", vehicleLicenseSide);
            map.put("cardType", cardType);
            try {
                byte[] image = Files.readAllBytes(new File(imagePath).toPath());
                map.put("image", Base64.encodeToString(image, Base64.NO_WRAP));
                requestBody = AESKeyUtil.encrypt(new Gson().toJson(map), aesKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
