/*
 * Holds the process-wide state of one OCR session. init validates the InputData bundle, stores
 * appId, orderNo and a cached ocrId in Param's statics, builds the HTTP client from the manifest
 * meta-data URL and posts a login. startActivityForOcr records the listener and mode, clears the
 * result holders and launches CaptureActivity. The capture screen and the request classes read and
 * write the shared fields here through getInstance: the on-screen card frame, the error code and
 * message, and the local detection thresholds. init must run before any recognition request,
 * because getWeOkHttp returns null until it has run.
 */
package com.tencent.cloud.huiyansdkocr;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.normal.net.BaseResponse;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.cloud.huiyansdkface.wehttp2.BaseCallback;
import com.tencent.cloud.huiyansdkface.wehttp2.WeOkHttp;
import com.tencent.cloud.huiyansdkface.wehttp2.WeReq;
import com.tencent.cloud.huiyansdkocr.net.EXBankCardResult;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;
import com.tencent.cloud.huiyansdkocr.net.Param;
import com.tencent.cloud.huiyansdkocr.net.ResultOfDriverLicense;
import com.tencent.cloud.huiyansdkocr.net.VehicleLicenseResultOriginal;
import com.tencent.cloud.huiyansdkocr.net.VehicleLicenseResultTranscript;
import com.tencent.cloud.huiyansdkocr.tools.crashreport.CrashReportHelper;
import com.tencent.cloud.huiyansdkocr.ui.CaptureActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * OCR SDK 入口：登录、打开识别页面，保存识别结果
 */
public class WbCloudOcrSDK {
    private static final String TAG = "WbCloudOcrSDK";
    /**
     * Bundle key under which init looks for the serialized InputData; callers must put the object
     * under exactly this key.
     */
    public static final String INPUT_DATA = "inputData";
    // 应用 manifest 中识别服务地址的 meta-data
    private static final String SERVER_URL = "wb_ocr_server_url";

    /**
     * Created lazily; the synchronized getInstance guards the first creation.
     */
    private static WbCloudOcrSDK instance;

    /**
     * Card type for the next capture. CaptureActivity reads it to choose the frame shape, the tips
     * and which side comes first. Normal scans the portrait side and then the emblem side in one
     * session.
     */
    public enum WBOCRTYPEMODE {
        WBOCRSDKTypeNormal, // 身份证正反面
        WBOCRSDKTypeFrontSide, // 身份证人像面
        WBOCRSDKTypeBackSide, // 身份证国徽面
        WBOCRSDKTypeBankSide, // 银行卡
        WBOCRSDKTypeDriverLicenseSide, // 驾驶证
        WBOCRSDKTypeVehicleLicenseFrontSide, // 行驶证正页
        WBOCRSDKTypeVehicleLicenseBackSide // 行驶证副页
    }

    /**
     * Every path through init ends in one of these two calls. The calls from the login callback
     * may arrive after init has returned.
     */
    public interface OcrLoginListener {
        void onLoginSuccess();

        /**
         * errorCode is -20000 for bad input, -30000 for a null login response and 100101 for a
         * transport failure; otherwise it is the server's own code.
         */
        void onLoginFailed(String errorCode, String errorMsg);
    }

    /**
     * resultCode is the SDK's stored error code at the moment the capture screen finishes, so it
     * is null if nothing set it.
     */
    public interface IDCardScanResultListener {
        void onFinish(String resultCode, String resultMsg);
    }

    /**
     * Login credentials carried in the init bundle. If any field is empty, init fails with -20000
     * before any network call is made.
     */
    public static class InputData implements Serializable {
        public final String orderNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;

        public InputData(String orderNo, String openApiAppId, String openApiAppVersion, String openApiNonce,
                         String openApiUserId, String openApiSign) {
            this.orderNo = orderNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
        }
    }

    /**
     * The holders are created once and reset at the start of each capture. References a caller
     * keeps from an earlier session therefore show the new session's data.
     */
    private final EXIDCardResult resultReturn = new EXIDCardResult();
    private final EXBankCardResult bankCardResult = new EXBankCardResult();
    private final VehicleLicenseResultOriginal vehicleLicenseResultOriginal = new VehicleLicenseResultOriginal();
    private final VehicleLicenseResultTranscript vehicleLicenseResultTranscript = new VehicleLicenseResultTranscript();
    /**
     * Not final, because setDriverLicenseResult can swap the object; startActivityForOcr then
     * resets whichever object is current.
     */
    private ResultOfDriverLicense driverLicenseResult = new ResultOfDriverLicense();

    /**
     * Eight tips indexed by bit position, so only bits 0 to 7 of multiWarning have a text.
     */
    private final String[] multiWarnCodes = {"请使用身份证原件", "请勿翻拍证件", "请勿使用临时身份证", "证件边框不完整",
            "证件有遮挡", "证件反光", "证件模糊", "证件疑似被修改"};

    private WBOCRTYPEMODE modeType;
    private IDCardScanResultListener idCardScanResultListener;
    private WeOkHttp weOkHttp;
    private String errorCode;
    private String errorMsg;

    private int previwWidth;
    private int previewHeight;
    private int orientation;
    private boolean shoudAutoFocus = false;
    private boolean hasFinishReturn;
    private Rect previewRectOnScreen;

    // 本地检测阈值：清晰度、卡片占框面积比、连续多少帧不合格才提示、提示的停留时间（毫秒）
    private float idCardBlur = 100;
    private float bankCardBlur = 100;
    private float sizePercent = 0.4f;
    private int frameCount = 60;
    private int timeLimit = 2000;

    /**
     * Synchronized, so two threads calling it for the first time still share one instance.
     */
    public static synchronized WbCloudOcrSDK getInstance() {
        if (instance == null) {
            instance = new WbCloudOcrSDK();
        }
        return instance;
    }

    /**
     * The ocrId is read from the wbocrconfig preferences under the orderNo key. The lookup returns
     * null when nothing is stored under that order.
     */
    public void init(Context context, Bundle data, final OcrLoginListener loginListener) {
        // A missing bundle is treated like missing InputData. A bundle entry of another type would
        // throw ClassCastException at this cast.
        InputData inputData = data == null ? null : (InputData) data.getSerializable(INPUT_DATA);
        if (inputData == null || TextUtils.isEmpty(inputData.orderNo) || TextUtils.isEmpty(inputData.openApiAppId)
                || TextUtils.isEmpty(inputData.openApiAppVersion) || TextUtils.isEmpty(inputData.openApiNonce)
                || TextUtils.isEmpty(inputData.openApiUserId) || TextUtils.isEmpty(inputData.openApiSign)) {
            WLogger.e(TAG, "InputData is null or has an empty field");
            loginListener.onLoginFailed("-20000", "传入参数有误");
            return;
        }
        // Param's statics feed every later encrypted request, so they are set before the login is
        // even sent.
        Param.setAppId(inputData.openApiAppId);
        Param.setOrderNo(inputData.orderNo);
        Param.setOcrId(context.getSharedPreferences("wbocrconfig", Context.MODE_PRIVATE)
                .getString(inputData.orderNo, null));

        // If the package lookup throws NameNotFoundException, the URL stays null and the client is
        // still built with it.
        String serverUrl = null;
        try {
            serverUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(SERVER_URL);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A new client is built on every init, so requests built afterwards use the latest server
        // URL.
        weOkHttp = new WeOkHttp(serverUrl);

        CrashReportHelper crashReportHelper = new CrashReportHelper();
        crashReportHelper.initCrashReport(context);
        // Crash reports are tagged with the caller's user id.
        crashReportHelper.setUserId(inputData.openApiUserId);

        Map<String, String> login = new HashMap<>();
        login.put("appId", inputData.openApiAppId);
        login.put("orderNo", inputData.orderNo);
        login.put("version", inputData.openApiAppVersion);
        login.put("nonce", inputData.openApiNonce);
        login.put("userId", inputData.openApiUserId);
        login.put("sign", inputData.openApiSign);
        // The login body carries the InputData fields under the server's parameter names.
        weOkHttp.post("api/login").body(login).execute(new BaseCallback<BaseResponse<Object>>() {
            @Override
            public void onSuccess(WeReq req, BaseResponse<Object> response) {
                // Only code "0" counts as success. A non-null response with any other code passes
                // the server's code and message through.
                if (response != null && "0".equals(response.code)) {
                    loginListener.onLoginSuccess();
                } else if (response == null) {
                    loginListener.onLoginFailed("-30000", "login response null");
                } else {
                    loginListener.onLoginFailed(response.code, response.msg);
                }
            }

            @Override
            public void onFailed(WeReq req, WeReq.ErrType errType, int errCode, String errMsg, IOException e) {
                WLogger.e(TAG, "login failed: " + errType + " " + errCode + " " + errMsg);
                // Every transport failure becomes code 100101; the actual type, code and message
                // reach only the log.
                loginListener.onLoginFailed("100101", "网络出小差啦");
            }
        });
    }

    /**
     * The listener and mode must be set before the activity starts, because
     * CaptureActivity.onCreate reads the mode.
     */
    public void startActivityForOcr(Context context, IDCardScanResultListener listener, WBOCRTYPEMODE mode) {
        idCardScanResultListener = listener;
        modeType = mode;
        resultReturn.reset();
        bankCardResult.reset();
        driverLicenseResult.reset();
        vehicleLicenseResultOriginal.reset();
        vehicleLicenseResultTranscript.reset();
        context.startActivity(new Intent(context, CaptureActivity.class));
    }

    public IDCardScanResultListener getIDCardScanResultListener() {
        return idCardScanResultListener;
    }

    public WBOCRTYPEMODE getModeType() {
        return modeType;
    }

    /**
     * Normal, FrontSide and BackSide count as ID card modes. A null mode, as before any
     * startActivityForOcr call, gives false.
     */
    public boolean isIDCard() {
        return modeType == WBOCRTYPEMODE.WBOCRSDKTypeNormal || modeType == WBOCRTYPEMODE.WBOCRSDKTypeFrontSide
                || modeType == WBOCRTYPEMODE.WBOCRSDKTypeBackSide;
    }

    /**
     * Only the two vehicle license sides count; a null mode gives false.
     */
    public boolean isVehicle() {
        return modeType == WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseFrontSide
                || modeType == WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseBackSide;
    }

    public EXIDCardResult getResultReturn() {
        return resultReturn;
    }

    public EXBankCardResult getBankCardResult() {
        return bankCardResult;
    }

    public ResultOfDriverLicense getDriverLicenseResult() {
        return driverLicenseResult;
    }

    public void setDriverLicenseResult(ResultOfDriverLicense driverLicenseResult) {
        this.driverLicenseResult = driverLicenseResult;
    }

    public VehicleLicenseResultOriginal getVehicleLicenseResultOriginal() {
        return vehicleLicenseResultOriginal;
    }

    public VehicleLicenseResultTranscript getVehicleLicenseResultTranscript() {
        return vehicleLicenseResultTranscript;
    }

    /**
     * CaptureActivity passes this value to IDCardScanResultListener.onFinish as resultCode, on
     * both success and failure.
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Called, for example, from CaptureActivity's camera error listener with the camera's numeric
     * code as a string.
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * 多重告警 multiWarning 每一位对应的提示
     */
    public String[] getMultiWarnCodes() {
        return multiWarnCodes;
    }

    /**
     * Null until init has run.
     */
    public WeOkHttp getWeOkHttp() {
        return weOkHttp;
    }

    public int getPreviwWidth() {
        return previwWidth;
    }

    public void setPreviwWidth(int previwWidth) {
        this.previwWidth = previwWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isShoudAutoFocus() {
        return shoudAutoFocus;
    }

    public void setHasFinishReturn(boolean hasFinishReturn) {
        this.hasFinishReturn = hasFinishReturn;
    }

    /**
     * 屏幕上的卡片框，遮罩层确定尺寸后才有值
     */
    public Rect getPreviewRectOnScreen() {
        return previewRectOnScreen;
    }

    /**
     * Set by PreviewMaskView.onSizeChanged. CameraGlobalDataUtils.toPreview dereferences this
     * value, so preview mapping must wait until the mask has been laid out.
     */
    public void setPreviewRectOnScreen(Rect previewRectOnScreen) {
        this.previewRectOnScreen = previewRectOnScreen;
    }

    public float getIdCardBlur() {
        return idCardBlur;
    }

    public float getBankCardBlur() {
        return bankCardBlur;
    }

    public float getSizePercent() {
        return sizePercent;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getTimeLimit() {
        return timeLimit;
    }
}
