/*
 * Bridges a uni-app page to the WbCloudOcrSDK ID card scanner. startOCR reads credentials and a
 * config.SDKType value from the JS message, wraps them in an InputData inside a Bundle, and passes
 * them to initOcrSDK. initOcrSDK logs in to the SDK, then opens the scan activity in the mode
 * chosen from sdkType. A successful scan returns a JSON object with scene and res keys through the
 * same JSCallback, where res holds the card fields and Base64 data URIs of the captured images; a
 * login or scan failure returns a code and desc pair instead. Before encoding, getCompressedImage
 * and compressImage downsample each image file and rewrite it in place as a low-quality JPEG.
 */
package com.tencent.cloud.huiyansdkocr.dc_wbocrservice;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WBOCRServiceModule extends UniDestroyableModule {
    public static final String TITLE_BAR_CONTENT = "title_bar_content";
    public static final String TITLE_BAR_COLOR = "title_bar_color";
    public static final String WATER_MASK_TEXT = "water_mask_text";
    // 是否需要识别证件正反面
    public static final String NEED_BOTH_SIDES_RECOGNIZED = "needBothSidesRecognized";
    /**
     * Key read from the config object. The value 1 selects front-side mode, 2 selects back-side
     * mode, and any other value selects normal mode.
     */
    public static final String SDK_TYPE = "SDKType";
    public static final String SCAN_TIME = "scan_time";
    public static final String OCR_FLAG = "ocr_flag";

    /**
     * Bundle key under which the InputData reaches WbCloudOcrSDK.init.
     */
    public static final String INPUT_DATA = "inputData";

    private static final String TAG = "WBOCRServiceModule";

    /**
     * JSON keys read from the startOCR message. They are instance fields, not constants.
     */
    public String APP_ID = "appId";
    public String NONCE = "nonce";
    public String USER_ID = "userId";
    public String SIGN = "sign";
    public String VERSION = "version";
    public String ORDERNO = "orderNo";
    public String CONFIG = "config";

    public String startSucceed = "startSucceed";
    public String recognizeSucceed = "recognizeSucceed";
    public String failed = "failed";

    @UniJSMethod(uiThread = true)
    public void startOCR(JSONObject msg, final JSCallback jsCallback) {
        Bundle bundle = new Bundle();
        // The module proceeds only when its host context is an Activity; otherwise the method
        // returns without invoking jsCallback.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            String appId = msg.getString(APP_ID);
            String orderNo = msg.getString(ORDERNO);
            String nonce = msg.getString(NONCE);
            String userId = msg.getString(USER_ID);
            String version = msg.getString(VERSION);
            String sign = msg.getString(SIGN);
            // The config object must be present, or the next line dereferences null. fastjson
            // getIntValue returns 0 for a missing SDKType, which falls through to normal mode.
            JSONObject jsonObject = msg.getJSONObject(CONFIG);
            int sdkType = jsonObject.getIntValue(SDK_TYPE);
            bundle.putSerializable(INPUT_DATA,
                    new WbCloudOcrSDK.InputData(orderNo, appId, version, nonce, userId, sign));

            initOcrSDK(bundle, jsCallback, sdkType);
        }
    }

    private void initOcrSDK(Bundle bundle, final JSCallback jsCallback, final int sdkType) {
        // Login runs inside the SDK, and its outcome arrives through the listener. The scan can
        // start only after onLoginSuccess.
        WbCloudOcrSDK.getInstance().init(mWXSDKInstance.getContext(), bundle, new WbCloudOcrSDK.OcrLoginListener() {

            @Override
            public void onLoginSuccess() {
                Log.d(TAG, "onLoginSuccess11()");
                WbCloudOcrSDK.WBOCRTYPEMODE wbocrtypemode = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal;
                // For example, SDKType 2 maps to WBOCRSDKTypeBackSide, while 0 or 3 keep
                // WBOCRSDKTypeNormal.
                if (sdkType == 1) {
                    wbocrtypemode = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide;
                } else if (sdkType == 2) {
                    wbocrtypemode = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide;
                }
                WbCloudOcrSDK.getInstance().startActivityForOcr(mWXSDKInstance.getContext(), new WbCloudOcrSDK.IDCardScanResultListener() {
                    @Override
                    public void onFinish(String code, String msg) {
                        Log.d(TAG, "onFinish()" + code + " msg:" + msg);
                        // 识别成功，按 sdkType 返回正面、反面或两面的结果
                        if ("0".equals(code)) {
                            // The SDK singleton holds the scan result, so it is read only after a
                            // "0" code.
                            EXIDCardResult exidCardResult = WbCloudOcrSDK.getInstance().getResultReturn();
                            JSONObject params = new JSONObject();
                            params.put("scene", "recognize_callback_success");
                            JSONObject res = new JSONObject();
                            // 正面识别结果map
                            if (sdkType != 2) {
                                String frontFullImgBase64 = null;
                                try {
                                    // The file is compressed in place first, so the bytes read
                                    // next are the rewritten JPEG. Any exception leaves
                                    // frontFullImg null, but the text fields are still returned.
                                    getCompressedImage(exidCardResult.frontFullImageSrc);
                                    byte[] imgBytes = fileToByte(exidCardResult.frontFullImageSrc);
                                    frontFullImgBase64 = "data:image/jpg;base64," + Base64.encodeToString(imgBytes, Base64.DEFAULT);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                res.put("frontFullImg", frontFullImgBase64);
                                res.put("cardNum", exidCardResult.cardNum);
                                res.put("name", exidCardResult.name);
                                res.put("sex", exidCardResult.sex);
                                res.put("address", exidCardResult.address);
                                res.put("nation", exidCardResult.nation);
                                res.put("birth", exidCardResult.birth);
                                res.put("frontWarning", exidCardResult.frontWarning);
                                res.put("frontClarity", exidCardResult.frontClarity);
                                res.put("orderNo", exidCardResult.orderNo);
                                res.put("sign", exidCardResult.sign);
                                // 反面识别结果map
                            }
                            // This branch covers normal mode and back-side mode. In normal mode
                            // orderNo and sign are written twice with the same values.
                            if (sdkType != 1) {
                                res.put("backWarning", exidCardResult.backWarning);
                                res.put("validDate", exidCardResult.validDate);
                                // The SDK field office is exposed to JS under the name authority.
                                res.put("authority", exidCardResult.office);
                                res.put("backMultiWarning", exidCardResult.backMultiWarning);
                                res.put("backClarity", exidCardResult.backClarity);
                                res.put("orderNo", exidCardResult.orderNo);
                                String backFullImgBase64 = null;
                                try {
                                    getCompressedImage(exidCardResult.backFullImageSrc);
                                    byte[] imgBytes = fileToByte(exidCardResult.backFullImageSrc);
                                    backFullImgBase64 = "data:image/jpg;base64," + Base64.encodeToString(imgBytes, Base64.DEFAULT);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                res.put("backFullImg", backFullImgBase64);
                                res.put("sign", exidCardResult.sign);
                            }
                            params.put("res", res);
                            jsCallback.invoke(params);
                        } else {
                            Log.d(TAG, "识别失败");
                            JSONObject result = new JSONObject();
                            result.put("scene", "callback_failure");
                            JSONObject res = new JSONObject();
                            res.put("desc", msg);
                            // Integer.parseInt turns the SDK string code into a JSON number. A
                            // non-numeric code would throw NumberFormatException here.
                            res.put("code", Integer.parseInt(code));
                            result.put("res", res);
                            jsCallback.invoke(result);
                        }
                    }
                }, wbocrtypemode);
            }

            @Override
            public void onLoginFailed(String code, String msg) {
                Log.d(TAG, "onLoginFailed()");
                JSONObject result = new JSONObject();
                result.put("scene", "callback_failure");
                JSONObject res = new JSONObject();
                res.put("desc", msg);
                // Login failures use the same callback_failure shape as scan failures, so JS
                // handles both the same way.
                res.put("code", Integer.parseInt(code));
                result.put("res", res);
                jsCallback.invoke(result);
            }
        });
    }

    /**
     * Runs the same login-then-scan sequence in fixed back-side mode. It shows a toast on login
     * and has empty result and failure handlers, so it never calls jsCallback.
     */
    private void tracking(Bundle bundle, final JSCallback jsCallback) {
        WbCloudOcrSDK.getInstance().init(mWXSDKInstance.getContext(), bundle, new WbCloudOcrSDK.OcrLoginListener() {

            @Override
            public void onLoginSuccess() {
                Toast.makeText(mWXSDKInstance.getContext(), "登录成功", Toast.LENGTH_SHORT).show();
                WbCloudOcrSDK.getInstance().startActivityForOcr(mWXSDKInstance.getContext(), new WbCloudOcrSDK.IDCardScanResultListener() {
                    @Override
                    public void onFinish(String code, String msg) {
                    }
                }, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide);
            }

            @Override
            public void onLoginFailed(String code, String msg) {
            }
        });
    }

    /**
     * destroy is empty in this class, so dismiss has no effect here.
     */
    @JSMethod(uiThread = true)
    public void dismiss() {
        destroy();
    }

    /**
     * Returns an empty array for an empty path or a missing file, and otherwise the whole file
     * contents. Read errors propagate to the caller, which treats them like a failed image.
     */
    public static byte[] fileToByte(String imgPath) throws Exception {
        byte[] empty = new byte[0];
        if (TextUtils.isEmpty(imgPath)) {
            return empty;
        } else {
            File file = new File(imgPath);
            if (file.exists()) {
                FileInputStream input = new FileInputStream(file);
                ByteArrayOutputStream output = new ByteArrayOutputStream(2048);

                byte[] buffer;
                int read;
                // The loop reads 1024-byte chunks until read returns -1, flushing the in-memory
                // output after each write.
                for(buffer = new byte[1024]; (read = input.read(buffer)) != -1; output.flush()) {
                    output.write(buffer, 0, read);
                }

                output.close();
                input.close();
                return output.toByteArray();
            } else {
                return empty;
            }
        }
    }

    /**
     * The first decode sets inJustDecodeBounds, so it only fills outWidth and outHeight without
     * allocating pixels; the bitmap it returns is not used.
     */
    private void getCompressedImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        int inSampleSize = 1;
        // For a 1920x1080 landscape image, 1920/640 gives 3; for a 1080x1920 portrait image,
        // 1920/480 gives 4. Square images match neither branch and keep a factor of 1.
        // BitmapFactory rounds the factor down to a power of two.
        if (w > h && w > 640f) {
            inSampleSize = (int) (options.outWidth / 640f);
        } else if (w < h && h > 480f) {
            inSampleSize = (int) (options.outHeight / 480f);
        }
        // Keeps the sample size at 1 or more before it reaches the decoder.
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        options.inSampleSize = inSampleSize;
        // The second decode reuses the same options, now with inJustDecodeBounds false, so it
        // returns real pixels at the reduced size.
        bitmap = BitmapFactory.decodeFile(path, options);
        // The result overwrites the original file at path.
        compressImage(bitmap, path);
    }

    /**
     * Writes the bitmap as JPEG over the file at path, replacing its contents. The
     * FileOutputStream truncates the file when it opens.
     */
    private void compressImage(Bitmap image, String path) {
        File file = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // A quality of 20 out of 100 trades visual detail for a smaller Base64 payload.
        image.compress(Bitmap.CompressFormat.JPEG, 20, fos);
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing to release here; dismiss routes to this empty override.
     */
    @Override
    public void destroy() {
    }
}
