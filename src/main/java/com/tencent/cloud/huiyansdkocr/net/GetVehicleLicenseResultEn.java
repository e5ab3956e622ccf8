/*
 * Posts an encrypted vehicle license image with no cardType. The side travels as
 * vehicleLicenseSide, which the constructor reads from Param's static when the request is built,
 * so the side must be set before this call.
 */
package com.tencent.cloud.huiyansdkocr.net;

import com.tencent.cloud.huiyansdkface.normal.net.BaseResponse;
import com.tencent.cloud.huiyansdkface.wehttp2.WeOkHttp;
import com.tencent.cloud.huiyansdkface.wehttp2.WeReq;

/**
 * 行驶证识别（加密上传），正页或副页见 Param.setVehicleLicenseSide
 */
public class GetVehicleLicenseResultEn {

    public static void requestExec(WeOkHttp weOkHttp, String url, String aesKey, String enAESKey, String imagePath,
                                   WeReq.Callback<GetVehicleLicenseResultResponseEn> callback) {
        weOkHttp.post(url).body(new Param.EnRequestParam(aesKey, enAESKey, null, imagePath)).execute(callback);
    }

    public static class GetVehicleLicenseResultResponseEn extends BaseResponse<Object> {
        public String enMsg;
    }
}
