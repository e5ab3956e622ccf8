/*
 * Builds and posts the encrypted ID card request, turning the frontSide flag into the cardType
 * string inside the encrypted body.
 */
package com.tencent.cloud.huiyansdkocr.net;

import com.tencent.cloud.huiyansdkface.normal.net.BaseResponse;
import com.tencent.cloud.huiyansdkface.wehttp2.WeOkHttp;
import com.tencent.cloud.huiyansdkface.wehttp2.WeReq;

/**
 * 身份证识别（加密上传），cardType 0 人像面，1 国徽面
 */
public class GetIDCardResultEn {

    public static void requestExec(WeOkHttp weOkHttp, String url, String aesKey, String enAESKey, boolean frontSide,
                                   String imagePath, WeReq.Callback<GetIDCardResultEnResponse> callback) {
        // cardType is encrypted together with the rest of the map, so it does not appear in the
        // outer request.
        weOkHttp.post(url).body(new Param.EnRequestParam(aesKey, enAESKey, frontSide ? "0" : "1", imagePath))
                .execute(callback);
    }

    public static class GetIDCardResultEnResponse extends BaseResponse<Object> {
        public String enMsg;
    }
}
