/*
 * Pairs a serializable holder of per-phone settings with a helper that uploads a bank card image
 * for recognition. requestExec fills a RequestParam with device info and the image file, posts it
 * to the given URL through WeOkHttp, and hands the outcome to the callback as a
 * GetBankCardResultResponse whose payload type is ResultOfBank.
 */
package com.tencent.cloud.huiyansdkocr.net;

import com.tencent.cloud.huiyansdkface.normal.net.BaseResponse;
import com.tencent.cloud.huiyansdkface.wehttp2.WeOkHttp;
import com.tencent.cloud.huiyansdkface.wehttp2.WeReq;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetCdnInfoResponse implements Serializable {

    public CommonPhoneControlInfo other_phones;
    public SpecialPhoneControlInfo[] special_phones;


    public static class GetBankCardResult {

        /**
         * Returns right after handing the request to execute; the result reaches the caller only
         * through the callback.
         */
        public static void requestExec(WeOkHttp weOkHttp,String url, File bankCardFile, WeReq.Callback<GetBankCardResultResponse> callback) {
            RequestParam param = new RequestParam();
            param.deviceInfo =Param.getDeviceInfo();
            param.bankcardImage = bankCardFile;
            weOkHttp.post(url).body(param).execute(callback);
        }

        public static class RequestParam extends Param {

            /**
             * orderNo and ocrId are final and taken from Param when the parameter object is
             * constructed, so each RequestParam keeps the values current at its creation.
             */
            public final String orderNo = getOrderNo();
            public final String ocrId = getOcrId();
            public File bankcardImage;
            public String deviceInfo ;
            public final String force = "0";
            /**
             * Serializes only orderNo, deviceInfo, ocrId and force into the JSON object;
             * bankcardImage is not part of this string.
             */
            @Override
            public String toJson() {
                Map<Object, Object> map = new HashMap<>();
                map.put("orderNo", orderNo);
                map.put("deviceInfo", deviceInfo);
                map.put("ocrId", ocrId);
                map.put("force", force);
                return new JSONObject(map).toString();
            }
        }
        public static class GetBankCardResultResponse extends BaseResponse<ResultOfBank> {}


    }
}
