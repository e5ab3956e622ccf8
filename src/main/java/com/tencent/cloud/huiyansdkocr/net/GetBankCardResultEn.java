/*
 * Posts an encrypted bank card image to the given url. The body is an EnRequestParam with no card
 * type, and the reply's enMsg holds the AES-encrypted result that ResponseDecryptor turns back
 * into an object with the same aesKey.
 */
package com.tencent.cloud.huiyansdkocr.net;

import com.tencent.cloud.huiyansdkface.normal.net.BaseResponse;
import com.tencent.cloud.huiyansdkface.wehttp2.WeOkHttp;
import com.tencent.cloud.huiyansdkface.wehttp2.WeReq;

/**
 * 银行卡识别（加密上传）
 */
public class GetBankCardResultEn {

    public static void requestExec(WeOkHttp weOkHttp, String url, String aesKey, String enAESKey, String imagePath,
                                   WeReq.Callback<GetBankCardResultEnResponse> callback) {
        weOkHttp.post(url).body(new Param.EnRequestParam(aesKey, enAESKey, null, imagePath)).execute(callback);
    }

    public static class GetBankCardResultEnResponse extends BaseResponse<Object> {
        public String enMsg;
    }
}
