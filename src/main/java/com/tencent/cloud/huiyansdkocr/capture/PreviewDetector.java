/*
 * Takes camera preview frames, checks a cropped region for blur, card borders and card size with
 * native calls, and uploads a frame for recognition once two frames in a row pass. It handles ID
 * cards, bank cards, driver licences and vehicle licences. onPreviewFrame drops frames for the
 * first 300 ms and while the frameReady gate is closed, then posts detectFrame to the handler set
 * by setPreviewHandler. detectFrame either reopens the gate or passes the bytes to the process
 * method picked by cardType, which saves a JPEG and starts an encrypted upload. Replies are
 * decrypted with a per-request key and written into result objects owned by the SDK singleton.
 * Each upload ends in the activity's success callback or in onServerResult, where action "1"
 * reopens the gate and shows the error as a tip, and any other action ends the page as failed.
 */
package com.tencent.cloud.huiyansdkocr.capture;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tencent.cloud.huiyansdkface.normal.thread.ThreadOperate;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.cloud.huiyansdkface.wehttp2.BaseCallback;
import com.tencent.cloud.huiyansdkface.wehttp2.WeReq;
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;
import com.tencent.cloud.huiyansdkocr.net.EXBankCardResult;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;
import com.tencent.cloud.huiyansdkocr.net.GetBankCardResultEn;
import com.tencent.cloud.huiyansdkocr.net.GetDriverLicenseResultEn;
import com.tencent.cloud.huiyansdkocr.net.GetIDCardResultEn;
import com.tencent.cloud.huiyansdkocr.net.GetVehicleLicenseResultEn;
import com.tencent.cloud.huiyansdkocr.net.Param;
import com.tencent.cloud.huiyansdkocr.net.Result;
import com.tencent.cloud.huiyansdkocr.net.ResultOfBank;
import com.tencent.cloud.huiyansdkocr.net.ResultOfDriverLicense;
import com.tencent.cloud.huiyansdkocr.net.VehicleLicenseResult;
import com.tencent.cloud.huiyansdkocr.net.VehicleLicenseResultOriginal;
import com.tencent.cloud.huiyansdkocr.net.VehicleLicenseResultTranscript;
import com.tencent.cloud.huiyansdkocr.tools.AESKeyUtil;
import com.tencent.cloud.huiyansdkocr.tools.CameraGlobalDataUtils;
import com.tencent.cloud.huiyansdkocr.tools.ResponseDecryptor;
import com.tencent.cloud.huiyansdkocr.tools.StatReporter;
import com.tencent.cloud.huiyansdkocr.tools.Utils;
import com.tencent.cloud.huiyansdkocr.tools.WbCloudOcrConfig;
import com.tencent.cloud.huiyansdkocr.ui.CaptureActivity;
import com.tencent.cloud.huiyansdkocr.ui.component.PreviewMaskView;
import com.tencent.fujikoli.recdetectdemo.Jni.ScanRecNative;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Properties;

/**
 * Description: 本地检测
 */
public class PreviewDetector implements Camera.PreviewCallback {
    private static final String TAG = "PreviewDetector";
    /**
     * Counts how many times detectFrame saw two passing frames in a row and started an upload. It
     * is reported as countToNet, exposed by getSuccessCount, and never reset in this class.
     */
    private long successCount = 0;

    /**
     * Runs detectFrame off the camera callback thread and delays re-enabling tips. onPreviewFrame
     * posts to it with no null check. If it is still null, the post throws, the catch reopens the
     * gate, and no frame is ever detected, so setPreviewHandler must be called before preview
     * starts.
     */
    private Handler handler;
    /**
     * Read once from the weak reference in the constructor and then held in this plain field.
     * Tips, success and failure callbacks, the files directory and SharedPreferences all go
     * through it, and detectFrame dereferences it without a null check.
     */
    private CaptureActivity activity;
    /**
     * Set from activity.isFrontSide() in initResources. It decides which image file a frame is
     * written to and which half of the ID card result is filled, and for vehicle licences it
     * decides the "1" or "2" side value.
     */
    private boolean frontSide; // 识别面
    /**
     * Reused for every capture of the front image, and for all bank card and driver licence
     * images. Each new capture overwrites the previous one, and the result objects keep only this
     * path.
     */
    private File frontImageFile;
    /**
     * Created only when the card is not a bank card. The back side of ID cards and vehicle
     * licences is saved here.
     */
    private File backImageFile;
    /**
     * Set to "1" or "2" in processVehicleLicenseImage just before upload. It is written into Param
     * so the request carries the side.
     */
    private String vehicleSide; //行驶证请求字段用
    /**
     * Values are 0 for ID card, 1 for bank card, 2 for driver licence and 3 for vehicle licence.
     * The constructor picks it from the SDK mode type, and detectFrame dispatches on it.
     */
    private int cardType; // 用于区分当前识别的类型（身份证，银行卡，驾驶证，行驶证）
    /**
     * Chooses the crop rectangle, the native detector, the blur threshold, whether a back image
     * file exists, and whether saveYuvAsJpeg rotates the frame before encoding.
     */
    private boolean isBankCard;

    /**
     * Set on the first preview frame. It drives the 300 ms drop window in onPreviewFrame and the
     * total-time log after an ID card succeeds.
     */
    private long previewStartTime;
    private long detectStartTime;
    /**
     * requestStartTime and responseTime are only used to log how long a request took.
     */
    private long requestStartTime;
    private long responseTime;

    /**
     * Holds the card number from an earlier successful bank upload whose number was empty or not
     * 16 or 19 characters long. Such a number is accepted only when the next upload returns
     * exactly the same string.
     */
    private EXBankCardResult lastBankCardResult;

    /**
     * Both result objects belong to the SDK singleton and are filled in place. idCardResult is set
     * only for cardType 0 and bankCardResult only for cardType 1, so each stays null for the other
     * types.
     */
    private EXIDCardResult idCardResult;
    private EXBankCardResult bankCardResult;

    /**
     * Like the original page field below, it is fetched from the SDK only for cardType 3.
     */
    private VehicleLicenseResultTranscript vehicleLicenseTranscript; // 副页
    private VehicleLicenseResultOriginal vehicleLicenseOriginal; // 正页

    /**
     * Pixel area of the crop rectangle, used as the denominator of realPercent. It is recomputed
     * on every frame that has a border.
     */
    private double captureArea = 0;
    /**
     * Incremented for each detected frame and used in logs and the StartRecognizeRequest report.
     * onServerResult resets it to 0.
     */
    private int frameIndex; // 预览帧序号

    // 切图坐标
    private Rect previewCaptureRect = null;

    /**
     * Screen size comes from initResources. Camera resolution comes from setPreviewHandler, so
     * detectFrame and saveYuvAsJpeg depend on that call having happened first.
     */
    private Point screenSize;
    private Point cameraResolution;
    /**
     * Scale factors from camera pixels to screen pixels, handed to CameraGlobalDataUtils to build
     * the crop rectangle.
     */
    private float ratioX, ratioY;

    /**
     * showTip compares new text against this view's current tip and writes tips to it.
     */
    private PreviewMaskView maskView;
    private CameraGlobalDataUtils cameraData;

    // 用来存放识别后的四角坐标
    // JNI 数组初始化
    private Point[] cardCorners;
    private int[] cornerBuffer = new int[8];
    /**
     * Number of frames in a row that passed the blur, border and size checks. Any failure resets
     * it to 0, and an upload starts when it reaches 2. An upload does not reset it, so after a
     * server retry the next passing frame uploads at once.
     */
    private int consecutiveOkCount;

    /**
     * Makes StartPreDetect report only on the first detectFrame call. After that, frameStartTime
     * stays 0 in later calls.
     */
    private boolean firstFrameLogged = false;

    /**
     * The single gate between frames. onPreviewFrame closes it before posting work. It is reopened
     * by a rejected frame, a failed save, a bank number that still needs confirming, or an action
     * "1" from the server. It is volatile because the handler thread and upload callbacks write it
     * and the camera callback reads it.
     */
    private volatile boolean frameReady = true;

    private volatile boolean firstPreview = true;

    /**
     * Frames detected since the last PreDetectSucceed report. It is reset to 0 each time a frame
     * passes the size check.
     */
    private volatile int preDetectCount;

    /**
     * Each counter counts frames in a row rejected for one reason and is reset when that check
     * passes. A tip is shown only when a counter equals frameCountLimit exactly, so a long run of
     * failures shows its tip once.
     */
    private int noBorderCount;
    private int blurCount;
    private int tooSmallCount;

    /**
     * frameCountLimit is the failure count that triggers a tip. timeLimit is the delay in
     * milliseconds before another tip may replace the current one. Both come from the SDK in
     * initResources.
     */
    private int frameCountLimit;
    private int timeLimit;

    /**
     * Frames whose native blur score is below this value are rejected. It is the ID card or bank
     * card setting from the SDK, chosen by isBankCard.
     */
    private float blurThreshold;//模糊度阈值
    /**
     * Compared against the quadrilateral area divided by the crop rectangle area, not against a
     * width ratio.
     */
    private float sizePercentThreshold;//寬佔比閾值

    /**
     * Cleared on the UI thread when a tip is shown and set again by enableTipRunnable after
     * timeLimit. While it is false, showTip ignores new text.
     */
    private volatile boolean tipEnabled = true;

    /**
     * The same instance is posted each time a tip is shown, so the UI thread sets tipEnabled back
     * to true timeLimit ms later.
     */
    Runnable enableTipRunnable = new Runnable() {
        @Override
        public void run() {
            tipEnabled = true;
        }
    };


    /**
     * Blur score of the last frame, from nativeBlurDetect on the last converted crop.
     */
    private double blurValue;

    /**
     * Returns the SDK warning message at the position of the first '1' at or after index. Position
     * maps to position in getMultiWarnCodes(). For "0010" starting at 0 it recurses twice and
     * returns entry 2. Callers only call it after checking that the string contains '1'.
     */
    private String findMultiWarnMsg(String multiWarning, int index) {
        if ('1' == multiWarning.charAt(index)) {
            return WbCloudOcrSDK.getInstance().getMultiWarnCodes()[index];
        } else {
            return findMultiWarnMsg(multiWarning, index + 1);
        }
    }

    /**
     * Sets the SDK error code and message from the decrypted vehicle licence reply. It then copies
     * the reply into the front-page or back-page result object owned by the SDK and signals
     * success to the activity.
     */
    private void handleVehicleLicenseResult(GetVehicleLicenseResultEn.GetVehicleLicenseResultResponseEn baseResponse, VehicleLicenseResult vehicleLicenseResult) {
        WbCloudOcrSDK.getInstance().setErrorCode(vehicleLicenseResult.code);
        WbCloudOcrSDK.getInstance().setErrorMsg(vehicleLicenseResult.msg);

        // The ocr id is kept only when the reply belongs to the current order number, and
        // saveOcrId keeps only the first one.
        if (vehicleLicenseResult.orderNo.equals(Param.getOrderNo())) {
            saveOcrId(vehicleLicenseResult.ocrId);
        }

        // Side "1" is the front page and fills the original object with the front image path. Any
        // other value fills the transcript object with the back image path.
        if (vehicleLicenseResult.vehicleLicenseSide.equals("1")) {
            WLogger.d(TAG, "驾驶证结果正页:" + vehicleLicenseResult.toString());
            vehicleLicenseOriginal.orderNo = vehicleLicenseResult.orderNo;
            vehicleLicenseOriginal.ocrId = vehicleLicenseResult.ocrId;
            vehicleLicenseOriginal.sign = vehicleLicenseResult.sign;
            vehicleLicenseOriginal.imageSrc = frontImageFile.getAbsolutePath();
            vehicleLicenseOriginal.plateNo = vehicleLicenseResult.plateNo;
            vehicleLicenseOriginal.vehicleType = vehicleLicenseResult.vehicleType;
            vehicleLicenseOriginal.owner = vehicleLicenseResult.owner;
            vehicleLicenseOriginal.address = vehicleLicenseResult.address;
            vehicleLicenseOriginal.useCharacter = vehicleLicenseResult.useCharacter;
            vehicleLicenseOriginal.model = vehicleLicenseResult.model;
            vehicleLicenseOriginal.vin = vehicleLicenseResult.vin;
            vehicleLicenseOriginal.engineNo = vehicleLicenseResult.engineNo;
            vehicleLicenseOriginal.registeDate = vehicleLicenseResult.registeDate;
            vehicleLicenseOriginal.issueDate = vehicleLicenseResult.issueDate;
            vehicleLicenseOriginal.licenseStamp = vehicleLicenseResult.licenseStamp;
        } else {
            WLogger.d(TAG, "驾驶证结果副页:" + vehicleLicenseResult.toString());
            vehicleLicenseTranscript.orderNo = vehicleLicenseResult.orderNo;
            vehicleLicenseTranscript.ocrId = vehicleLicenseResult.ocrId;
            vehicleLicenseTranscript.sign = vehicleLicenseResult.sign;
            vehicleLicenseTranscript.imageSrc = backImageFile.getAbsolutePath();
            vehicleLicenseTranscript.authorizedCarryCapacity = vehicleLicenseResult.authorizedCarryCapacity;
            vehicleLicenseTranscript.authorizedLoadQuality = vehicleLicenseResult.authorizedLoadQuality;
            vehicleLicenseTranscript.fileNumber = vehicleLicenseResult.fileNumber;
            vehicleLicenseTranscript.total = vehicleLicenseResult.total;
            vehicleLicenseTranscript.inspectionRecord = vehicleLicenseResult.inspectionRecord;
            vehicleLicenseTranscript.externalDimensions = vehicleLicenseResult.externalDimensions;
            vehicleLicenseTranscript.totalQuasiTractionMass = vehicleLicenseResult.totalQuasiTractionMass;
            vehicleLicenseTranscript.curbWeright = vehicleLicenseResult.curbWeright;
            vehicleLicenseTranscript.licensePlateNum = vehicleLicenseResult.licensePlateNum;
        }

        if (activity != null) {
            activity.onRecognizeSuccess();
        }
        WLogger.d(TAG, "总共耗时:" + (System.currentTimeMillis() - activity.startTime));
    }

    /**
     * Copies a successful bank reply into the SDK's bank result. The card-number crop becomes a
     * Bitmap, the full photo is the path of the front image file, and the activity is told the
     * scan succeeded.
     */
    private void saveBankCardResult(ResultOfBank response) {
        bankCardResult.ocrId = response.ocrId;
        bankCardResult.bankcardNo = response.bankcardNo;
        bankCardResult.orderNo = response.orderNo;
        bankCardResult.bankcardValidDate = response.bankcardValidDate;
        bankCardResult.warningCode = response.warningCode;
        bankCardResult.warningMsg = response.warningMsg;
        // The number crop arrives as Base64. Base64.decode throws IllegalArgumentException on bad
        // input, which the caller's catch turns into the decrypt-failure path. decodeByteArray
        // returns null for bytes it cannot decode.
        byte[] decode = Base64.decode(response.bankcardNoPhoto, Base64.DEFAULT);
        bankCardResult.bankcardNoPhoto = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        bankCardResult.bankcardFullPhoto = frontImageFile.getAbsolutePath();
        bankCardResult.multiWarningCode = response.multiWarningCode;
        bankCardResult.multiWarningMsg = response.multiWarningMsg;
        bankCardResult.clarity = response.clarity;
        bankCardResult.sign = response.sign;

        if (activity != null) {
            activity.onRecognizeSuccess();
        }
    }

    /**
     * The decrypted reply object itself becomes the SDK's driver licence result, after its
     * imageSrc is pointed at the front image file, which every driver licence capture uses.
     */
    private void handleDriverLicenseResult(ResultOfDriverLicense resultOfDriverLicense) {
        WLogger.d(TAG, "驾驶证 is " + resultOfDriverLicense.toString());
        resultOfDriverLicense.imageSrc = frontImageFile.getAbsolutePath();
        WbCloudOcrSDK.getInstance().setDriverLicenseResult(resultOfDriverLicense);
        WbCloudOcrSDK.getInstance().setErrorCode(resultOfDriverLicense.code);
        WbCloudOcrSDK.getInstance().setErrorMsg(resultOfDriverLicense.msg);

        if (activity != null) {
            activity.onRecognizeSuccess();
        }
    }

    /**
     * Sends one saved ID card image with a fresh random AES key and the RSA-style encrypted copy
     * from Utils. The server's enMsg is decrypted with the same key. Every outcome ends in
     * onRecognizeSuccess or onServerResult, which decide whether the gate reopens.
     */
    private void uploadIdCardImage(final File file) {
        requestStartTime = System.currentTimeMillis();
        // If the first generated key is empty, one more attempt is made. The result of the second
        // attempt is used as it is.
        String randomKey = AESKeyUtil.generateKey();
        if(TextUtils.isEmpty(randomKey)){
            randomKey = AESKeyUtil.generateKey();
        }
        // The key is final so the callback can decrypt the reply with the same key that was sent.
        final String aesKey = randomKey;
        String enAESKey = null;
        try {
             // If encryption throws, enAESKey stays null and the request is still sent with it.
             enAESKey = Utils.encryptClientRandomKey(aesKey.getBytes("utf8"));
            WLogger.d(TAG, "get enAESKey:" + enAESKey);
        } catch (Exception e) {
            e.printStackTrace();
            WLogger.e(TAG, "enAESKey failed:" + e.getLocalizedMessage());
        }

        // The Tag_orderNo query value is the app id followed directly by the order number.
        // frontSide tells the request which face was captured.
        GetIDCardResultEn.requestExec(WbCloudOcrSDK.getInstance().getWeOkHttp(), "api/ocrapp/uploadEn?Tag_orderNo=" + Param.getAppId() + Param.getOrderNo(), aesKey, enAESKey, frontSide, file.getAbsolutePath(), new BaseCallback<GetIDCardResultEn.GetIDCardResultEnResponse>() {
            // A transport failure records a fixed error code and message and calls
            // onServerResult("0"), which ends the page as failed instead of retrying.
            @Override
            public void onFailed(WeReq weHttpReq, WeReq.ErrType errType, int errCode, String errMsg, IOException e) {
                WLogger.d(TAG, "GetIDCardResultEn onFailed=" + errMsg);
                StatReporter.getInstance().report(null, "RecognizeError", "code=" + errCode + " msg=" + errMsg + " errType=" + errType, null);
                responseTime = System.currentTimeMillis();
                WLogger.d(TAG, "网络返回数据时刻耗时：" + (responseTime - requestStartTime));
                WbCloudOcrSDK.getInstance().setErrorCode("100101");
                WbCloudOcrSDK.getInstance().setErrorMsg("网络出小差啦");
                onServerResult("0");
            }

            // Only a decrypted reply with code "0" and no blocking warning, or a non-"0" code,
            // returns early. Every null, empty or undecryptable case falls through to
            // onServerResult("0").
            @Override
            public void onSuccess(WeReq weReq, GetIDCardResultEn.GetIDCardResultEnResponse baseResponse) {
                responseTime = System.currentTimeMillis();
                WLogger.d(TAG, "网络返回数据时刻耗时：" + (responseTime - requestStartTime));
                if (baseResponse != null) {
                    if (!TextUtils.isEmpty(baseResponse.enMsg)) {
                        String encryptedResObj = baseResponse.enMsg;
                        try {
                            //解密回包数据
                            Result resultOfIDCard = ResponseDecryptor.getInstance()
                                    .decrypt(encryptedResObj, Result.class, aesKey);
                            // ResponseDecryptor may return null. That case is handled as a decrypt
                            // failure in the else branch below.
                            if (resultOfIDCard != null) {
                                WLogger.d(TAG, "GetIDCardResultEn Result " + resultOfIDCard.code + " msg=" + resultOfIDCard.msg);
                                if ("0".equals(resultOfIDCard.code)) {
                                    //上报识别成功汇总事件
                                    StatReporter.getInstance().report(null, "RecognizeSucceed", null, null);

                                    WLogger.d(TAG, "GetIDCardResultEn Result " + resultOfIDCard.toString());

                                    WbCloudOcrSDK.getInstance().setErrorCode(resultOfIDCard.code);
                                    WbCloudOcrSDK.getInstance().setErrorMsg(resultOfIDCard.msg);

                                    // The type field records the SDK mode: 0 for the normal mode,
                                    // 1 for the front-side mode, and 2 for any other mode.
                                    if (WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal.equals(WbCloudOcrSDK.getInstance().getModeType()))
                                        idCardResult.type = 0;
                                    else if (WbCloudOcrSDK.getInstance().getModeType().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide))
                                        idCardResult.type = 1;
                                    else
                                        idCardResult.type = 2;

                                    String multiWarning = resultOfIDCard.multiWarning;

                                    // When warning checking is on and any position of multiWarning
                                    // is '1', the first matching message becomes the error
                                    // message. onServerResult("1") then reopens the gate and shows
                                    // it as a tip, and no card fields are stored.
                                    if (frontSide) {
                                        if (multiWarning != null && multiWarning.contains("1") && WbCloudOcrConfig.getInstance().isCheckWarnings()) {
                                            String showMsg = findMultiWarnMsg(multiWarning, 0);
                                            WbCloudOcrSDK.getInstance().setErrorMsg(showMsg);
                                            onServerResult("1");
                                            return;
                                        } else {
                                            idCardResult.frontFullImageSrc = frontImageFile.getAbsolutePath();

                                            idCardResult.name = resultOfIDCard.name;
                                            idCardResult.sex = resultOfIDCard.sex;
                                            idCardResult.nation = resultOfIDCard.nation;
                                            idCardResult.birth = resultOfIDCard.birth;
                                            idCardResult.address = resultOfIDCard.address;
                                            idCardResult.cardNum = resultOfIDCard.idcard;

                                            idCardResult.frontWarning = resultOfIDCard.warning;
                                            idCardResult.frontMultiWarning = resultOfIDCard.multiWarning;
                                            idCardResult.frontClarity = resultOfIDCard.clarity;
                                            idCardResult.frontCrop = resultOfIDCard.frontCrop;
                                        }

                                    } else {
                                        // Same warning rule as for the front face. Only the back
                                        // fields and backImageFile are touched when it passes.
                                        if (multiWarning != null && multiWarning.contains("1") && WbCloudOcrConfig.getInstance().isCheckWarnings()) {
                                            String showMsg = findMultiWarnMsg(multiWarning, 0);
                                            WbCloudOcrSDK.getInstance().setErrorMsg(showMsg);
                                            onServerResult("1");
                                            return;
                                        } else {
                                            idCardResult.backFullImageSrc = backImageFile.getAbsolutePath();
                                            idCardResult.office = resultOfIDCard.authority;
                                            idCardResult.validDate = resultOfIDCard.validDate;

                                            idCardResult.backWarning = resultOfIDCard.warning;
                                            idCardResult.backMultiWarning = resultOfIDCard.multiWarning;
                                            idCardResult.backClarity = resultOfIDCard.clarity;
                                            idCardResult.backCrop = resultOfIDCard.backCrop;
                                        }
                                    }

                                    // These three fields are written for either face, so after
                                    // both faces are scanned they hold the values from the later
                                    // reply.
                                    idCardResult.sign = resultOfIDCard.sign;
                                    idCardResult.orderNo = resultOfIDCard.orderNo;
                                    idCardResult.ocrId = resultOfIDCard.ocrId;

                                    // Because of the order-number check, a reply for a different
                                    // order leaves the saved ocr id unchanged.
                                    if (resultOfIDCard.orderNo.equals(Param.getOrderNo())) {
                                        saveOcrId(resultOfIDCard.ocrId);
                                    }

                                    if (activity != null) {
                                        activity.onRecognizeSuccess();
                                    }
                                    // The time measured here starts at the first preview frame,
                                    // not at the request.
                                    WLogger.d(TAG, "总共耗时:" + (System.currentTimeMillis() - previewStartTime));
                                    return;

                                } else {

                                    WLogger.d(TAG, "GetIDCardResultEnResult.code is " + resultOfIDCard.code);
                                    WLogger.d(TAG, "GetIDCardResultEn result is null");
                                    // An empty code gets a fixed local code and message. Otherwise
                                    // the server's code and message are kept for the tip or
                                    // failure callback.
                                    if(TextUtils.isEmpty(resultOfIDCard.code)) {
                                        WbCloudOcrSDK.getInstance().setErrorCode("-30000");
                                        WbCloudOcrSDK.getInstance().setErrorMsg("idcard enMsg code null");
                                    }else{
                                        WbCloudOcrSDK.getInstance().setErrorCode(resultOfIDCard.code);
                                        WbCloudOcrSDK.getInstance().setErrorMsg(resultOfIDCard.msg);
                                    }
                                    //上报识别失败汇总事件
                                    StatReporter.getInstance().report(null, "RecognizeFailed", "code=" + WbCloudOcrSDK.getInstance().getErrorCode() + " msg=" + WbCloudOcrSDK.getInstance().getErrorMsg(), null);
                                    // The server's retry value is passed on unchanged, and only
                                    // "1" lets scanning continue. A missing retry value is treated
                                    // as "1".
                                    if (!TextUtils.isEmpty(resultOfIDCard.retry)) {
                                        onServerResult(resultOfIDCard.retry);
                                    } else {
                                        onServerResult("1");
                                    }
                                    return;
                                }
                            }else{
                                // This branch and the ones below only set error state, so control
                                // reaches onServerResult("0") at the end.
                                WLogger.d(TAG, "GetIDCardResultEn result is null");
                                WbCloudOcrSDK.getInstance().setErrorCode("300101");
                                WbCloudOcrSDK.getInstance().setErrorMsg("不合法请求(300102)");
                                //上报解密失败汇总事件
                                StatReporter.getInstance().report(null, "RecognizeDecryptFailed", "code=" + WbCloudOcrSDK.getInstance().getErrorCode() + " msg=" + WbCloudOcrSDK.getInstance().getErrorMsg(), null);
                            }
                        } catch (Exception e) {
                            // Any exception thrown in the try block lands here, including one from
                            // decryption or from reading the reply's fields.
                            e.printStackTrace();
                            WbCloudOcrSDK.getInstance().setErrorCode("300101");
                            WbCloudOcrSDK.getInstance().setErrorMsg("不合法请求(300102)");
                            //上报解密失败汇总事件
                            Properties properties = new Properties();
                            properties.put("excepton", e.toString());
                            StatReporter.getInstance().report(null, "RecognizeDecryptFailed", "code=" + WbCloudOcrSDK.getInstance().getErrorCode() + " msg=" + WbCloudOcrSDK.getInstance().getErrorMsg(), properties);
                        }
                    } else {
                        // The reply's own code is put into the message because there is nothing to
                        // decrypt.
                        WLogger.d(TAG, "GetIDCardResultEn.enMsg is null");
                        WbCloudOcrSDK.getInstance().setErrorCode("300101");
                        WbCloudOcrSDK.getInstance().setErrorMsg("不合法请求(" + baseResponse.code + ")");
                        //上报解密失败汇总事件
                        StatReporter.getInstance().report(null, "RecognizeDecryptFailed", "code=" + WbCloudOcrSDK.getInstance().getErrorCode() + " msg=" + WbCloudOcrSDK.getInstance().getErrorMsg(), null);
                    }
                } else {
                    // A null response body also takes the failure exit.
                    WbCloudOcrSDK.getInstance().setErrorCode("-30000");
                    WbCloudOcrSDK.getInstance().setErrorMsg("idcard response null");
                    WLogger.i(TAG, "baseResponse is null！");
                    //上报解密失败汇总事件
                    StatReporter.getInstance().report(null, "RecognizeDecryptFailed", "code=" + WbCloudOcrSDK.getInstance().getErrorCode() + ",msg=" + WbCloudOcrSDK.getInstance().getErrorMsg(), null);
                }

                // Reached only by the error branches above, so the page is closed as failed.
                onServerResult("0");
            }

        });
    }

    /**
     * Keeps the first ocr id for the session. It stores the id in Param and in the private
     * "wbocrconfig" preferences under the current order number, and does nothing once Param
     * already has one. commit() writes synchronously on the calling thread.
     */
    private void saveOcrId(String ocrId) {
        if (TextUtils.isEmpty(Param.getOcrId())) {
            WLogger.d(TAG, "Param.getOcrId() null");
            Param.setOcrId(ocrId);
            SharedPreferences mSharedPreferences = activity.getSharedPreferences("wbocrconfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(Param.getOrderNo(), ocrId);
            editor.commit();
        }
    }

    /**
     * Bank cards always use the front image file. If the JPEG cannot be written, the gate is
     * reopened so the next frame is tried.
     */
    private void processBankCardImage(byte[] data) {
        final boolean ret = saveYuvAsJpeg(data, frontImageFile);
        if (ret) {
            uploadBankCard(frontImageFile);
        } else {
            allowNextFrameAfterFailure();
        }
    }

    /**
     * Runs on the handler thread for one gated frame. It crops and converts the frame natively,
     * checks blur, finds the card's four corners, and compares the card area with the crop area.
     * Failures update the per-reason counters, may show a tip, and reopen the gate. A second
     * passing frame in a row is passed on for upload with the gate still closed.
     */
    private void detectFrame(byte[] data, int previewWidth, int previewHeight) {
        long frameStartTime = 0L;
        // frameStartTime is nonzero only during the first call.
        if (!firstFrameLogged) {
            frameStartTime = System.currentTimeMillis();
            firstFrameLogged = true;
            //上报开始预检汇总事件
            StatReporter.getInstance().report(null, "StartPreDetect", "time=" + frameStartTime, null);
        }

        frameIndex++;
        preDetectCount++;

        // The crop rectangle is built once, on the first frame after the on-screen preview
        // rectangle exists, and then reused for every later frame.
        if (previewCaptureRect == null) {
            // Screen width is divided by camera height and screen height by camera width. For a
            // 1080x2340 screen and a 1920x1080 camera, ratioX is 1080/1080 = 1.0 and ratioY is
            // 2340/1920 = 1.21875.
            ratioX = 1.0f * screenSize.x / cameraResolution.y;
            ratioY = 1.0f * screenSize.y / cameraResolution.x;
            // When the preview rectangle on screen is not known yet, the frame is skipped, the
            // gate reopens, and the ratios are computed again on the next frame.
            if (WbCloudOcrSDK.getInstance().getPreviewRectOnScreen() == null){
                allowNextFrame();
                // 屏幕上的预览区域还未确定，跳过本帧
                return ;
            }
            // Bank cards and the other card types use different crop rectangles from
            // CameraGlobalDataUtils.
            if (isBankCard)
                previewCaptureRect = cameraData.getPreviewCaptureRectForBankCard(ratioX, ratioY);
            else
                previewCaptureRect = cameraData.getPreviewCaptureRectForIdCard(ratioX, ratioY);
        }

        WLogger.d(TAG, "nativeDetect screenSize:" + screenSize.toString() + "  预览width:" + previewWidth + " height:" + previewHeight);
        WLogger.d(TAG, "nativeDetect previewCaptureRect:" + previewCaptureRect.toString());

        //yuv 2 rgb
        detectStartTime = System.currentTimeMillis();

        // Converts only the crop rectangle of the NV21 frame. It must run before nativeBlurDetect
        // and the detect call, which take no image of their own.
        ScanRecNative.nativeYUV2RGB(data, previewWidth, previewHeight, previewCaptureRect.left,
                previewCaptureRect.top, previewCaptureRect.right, previewCaptureRect.bottom);

        long yuvTime = System.currentTimeMillis();
        WLogger.d(TAG, "【第" + frameIndex + "帧】nativeYUV2RGB: " + (yuvTime - detectStartTime));

        // Filled by the native detector with four x,y corner pairs in order.
        int[] result = new int[8];

        long blurStartTime = System.currentTimeMillis();
        // The score is for the region converted above. Higher values pass the threshold check
        // below.
        blurValue = ScanRecNative.nativeBlurDetect();
        long blurTime = System.currentTimeMillis();

        WLogger.d(TAG, "第" + frameIndex + "帧,nativeBlurDetect blur=" + blurValue + ",time=" + (blurTime - blurStartTime));

        // A score equal to the threshold counts as sharp enough.
        if (blurValue >= blurThreshold) {
            blurCount = 0;

            long startDetectTime = System.currentTimeMillis();
            // Both detectors fill the same eight-slot result array.
            if (isBankCard)
                ScanRecNative.nativeBankCardDetect(result, 1.5, 2);
            else
                ScanRecNative.nativeIDCardDetect(result, 1.5, 2);
            long endDetectTime = System.currentTimeMillis();
            WLogger.d(TAG, "nativeIDCardDetect time=" + (endDetectTime - startDetectTime));
            // A zero first x value is read as "no border found", even if other slots were written.
            if (result[0] != 0) {
                noBorderCount = 0;
                cardCorners = new Point[]{
                        new Point(result[0], result[1]),
                        new Point(result[2], result[3]), new Point(result[4], result[5]),
                        new Point(result[6], result[7])
                };

                // The four side lengths are taken around the quadrilateral in corner order
                // 0-1-2-3-0.
                double lengthTop = Utils.distanceOf2Points(cardCorners[0], cardCorners[1]);
                double lengthRight = Utils.distanceOf2Points(cardCorners[1], cardCorners[2]);
                double lengthBottom = Utils.distanceOf2Points(cardCorners[2], cardCorners[3]);
                double lengthLeft = Utils.distanceOf2Points(cardCorners[3], cardCorners[0]);
                // 由四条边长估算四边形面积
                double p = (lengthTop + lengthRight + lengthBottom + lengthLeft) / 2; // 半周长
                // Brahmagupta's formula gives the exact area only for cyclic quadrilaterals, which
                // include rectangles. A 600x380 card gives p = 980 and area sqrt(380*600*380*600)
                // = 228000. Against a 720x480 crop (345600) that is a ratio of about 0.66.
                double realArea = Math.sqrt((p - lengthTop) * (p - lengthRight) * (p - lengthBottom) * (p - lengthLeft)); // 实际面积
                captureArea = previewCaptureRect.width() * previewCaptureRect.height();
                // Both values are in crop pixels, so the ratio is independent of screen size.
                double realPercent = realArea / captureArea;
                WLogger.d(TAG, "   realPercent is " + realPercent + "  耗时 " + (System.currentTimeMillis() - endDetectTime));

                // A small card resets consecutiveOkCount, so a good frame before and after a small
                // one does not count as two in a row.
                if (realPercent < sizePercentThreshold) {
                    // 卡片占比太小，继续检测下一帧
                    WLogger.d(TAG, frameIndex + ",当前宽占比太小:" + realPercent);
                    tooSmallCount++;
                    consecutiveOkCount = 0;
                    // The activity decides whether tips may show at all. The "come closer" tip is
                    // shown only on the exact frameCountLimit-th small frame in a row.
                    if (activity.canShowTip()) {
                        if (tooSmallCount == frameCountLimit) {
                            showTip("请靠近一点");
                        }
                    }
                    allowNextFrame();
                    return;
                }


                // Any frame that passes the size check calls updateTipState(true) while tips are
                // allowed.
                if (activity.canShowTip()){
                    WLogger.d(TAG, "2秒后可以改变了");
                    activity.updateTipState(true);
                }

                // Passing the size check resets only the size counter here. The blur and border
                // counters were already reset above.
                tooSmallCount = 0;

                consecutiveOkCount++;

                //上报边框检测成功事件
                StatReporter.getInstance().report(activity, "PreDetectSucceed", "count=" + preDetectCount + ",time=" + System.currentTimeMillis(), null);
                // The next PreDetectSucceed report counts frames from this point.
                preDetectCount = 0;

                // Upload needs two passing frames in a row, and the bytes of the second one are
                // uploaded. The gate stays closed until the upload's outcome or a save failure
                // reopens it.
                if (consecutiveOkCount >= 2){
                    successCount++;

                    // Marks the SDK as having started a return, before the image is saved or sent.
                    WbCloudOcrSDK.getInstance().setHasFinishReturn(true);
                    WLogger.d(TAG, "idcard检测连续2帧成功耗时：" + (System.currentTimeMillis() - frameStartTime));

                    Properties properties = new Properties();
                    properties.put("time",System.currentTimeMillis());
                    properties.put("countToNet", successCount);
                    //上报开始调用云证识别汇总事件
                    StatReporter.getInstance().report(activity, "StartRecognizeRequest", "count=" + frameIndex, properties);

                    // The dispatch matches the constructor's mapping. A cardType outside 0 to 3
                    // would leave the gate closed, but the constructor only assigns those four
                    // values.
                    if (cardType == 0)
                        processIdCardImage(data);
                    else if (cardType == 1)
                        processBankCardImage(data);
                    else if (cardType == 2)
                        processDriverLicenseImage(data);
                    else if (cardType == 3)
                        processVehicleLicenseImage(data);
                }else {
                    // Reopened after the first passing frame so the second one can arrive.
                    allowNextFrame();
                }

            } else {
                // No border clears the run of passing frames and adds to the border counter.
                WLogger.d(TAG, "未检测到边框");
                noBorderCount++;
                consecutiveOkCount = 0;
                if (activity.canShowTip()) {
                    // Tip text depends on the card kind and face. For driver licences the same
                    // text is used for both faces.
                    if (noBorderCount == frameCountLimit) {
                        if (isBankCard) {
                            showTip("请将银行卡对齐边框，避免反光");
                        } else if (frontSide) {
                            if (WbCloudOcrSDK.getInstance().isIDCard()){
                                showTip("请将人像面对齐边框，避免反光");
                            } else if (WbCloudOcrSDK.getInstance().isVehicle()){
                                showTip("请将行驶证正页对齐边框，避免反光");
                            } else {
                                showTip("请将驾驶证对齐边框，避免反光");
                            }
                        } else {
                            if (WbCloudOcrSDK.getInstance().isIDCard()){
                                showTip("请将国徽面对齐边框，避免反光");
                            } else if (WbCloudOcrSDK.getInstance().isVehicle()) {
                                showTip("请将行驶证副页对齐边框，避免反光");
                            } else {
                                showTip("请将驾驶证对齐边框，避免反光");
                            }
                            }
                        }
                    }
                // Reopened after any border failure, whether or not a tip was shown.
                allowNextFrame();
            }

        } else {
            // A blurry frame counts toward the blur tip and breaks the run of passing frames.
            WLogger.d(TAG, frameIndex + "图片模糊,模糊度=" + blurValue);
            blurCount++;
            consecutiveOkCount = 0;

            // The blur tip is shown once per run, on the exact frameCountLimit-th blurry frame.
            if (activity.canShowTip()) {
                if (blurCount == frameCountLimit) {
                    showTip("请重新对准，避免模糊及反光");
                }
            }
            allowNextFrame();
        }

    }

    /**
     * Reopens the gate so onPreviewFrame posts the next frame.
     */
    private void allowNextFrame() {
        frameReady = true;
    }

    /**
     * Encodes the whole NV21 frame, not the crop, as a JPEG at quality 40 into destFile. Bank card
     * frames are rotated first and their width and height swapped. It returns false only if the
     * file cannot be opened or flushed and closed, and the return value of compressToJpeg is not
     * checked.
     */
    private boolean saveYuvAsJpeg(byte[] byteArray, File destFile) {
        long saveYuvStartTime = System.currentTimeMillis();
        int rotateWidth = cameraResolution.x;
        int rotateHeight = cameraResolution.y;

        // Only bank card frames are rotated here. For the other types the JPEG keeps the camera's
        // native orientation.
        if (isBankCard) {
            long rotateYuvStartTime = System.currentTimeMillis();
            byteArray = rotateYuv420(byteArray, rotateWidth, rotateHeight);
            long rotateYuvEndTime = System.currentTimeMillis();
            WLogger.d("vvi", "rotate YUV" + (rotateYuvEndTime - rotateYuvStartTime));
            rotateWidth = cameraResolution.y;
            rotateHeight = cameraResolution.x;
        }

        // The rectangle covers the full frame in the rotated dimensions, so nothing is cropped.
        Rect dest = new Rect(0, 0, rotateWidth, rotateHeight);
        // The buffer is read as NV21 with no row strides, so its length must match
        // width*height*3/2.
        YuvImage image = new YuvImage(byteArray, ImageFormat.NV21, rotateWidth, rotateHeight, null);

        FileOutputStream fileOS = null;
        try {
            fileOS = new FileOutputStream(destFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // Quality 40 keeps upload size down. The logged KB figure below shows the result.
        image.compressToJpeg(dest, 40, fileOS);

        // If flush or close fails, the method reports failure, the caller reopens the gate, and
        // another frame is tried.
        try {
            fileOS.flush();
            fileOS.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        WLogger.d(TAG, " getBitMapFile[" + (destFile.length() / 1024) + "KB]:" + (System.currentTimeMillis() - saveYuvStartTime));
        return true;
    }

    /**
     * Same key and request flow as the ID card upload, against the vehicle licence endpoint. Param
     * receives the side value before the request is built.
     */
    private void uploadVehicleLicense(final File file) {
        requestStartTime = System.currentTimeMillis();
        String randomKey = AESKeyUtil.generateKey();
        if(TextUtils.isEmpty(randomKey)){
            randomKey = AESKeyUtil.generateKey();
        }
        final String aesKey = randomKey;
        String enAESKey = null;
        try {
            enAESKey = Utils.encryptClientRandomKey(aesKey.getBytes("utf8"));
            WLogger.d(TAG, "get enAESKey:" + enAESKey);
        } catch (Exception e) {
            e.printStackTrace();
            WLogger.e(TAG, "enAESKey failed:" + e.getLocalizedMessage());
        }

        // The side is written into shared Param state, not into the request arguments.
        Param.setVehicleLicenseSide(vehicleSide);
        // The callback's onStart and onFinish are empty. All outcomes are handled in onFailed and
        // onSuccess.
        GetVehicleLicenseResultEn.requestExec(WbCloudOcrSDK.getInstance().getWeOkHttp(),
                "api/vehiclelicenseocrapp/uploadEn?Tag_orderNo=" + Param.getAppId() + Param.getOrderNo()
                , aesKey, enAESKey, file.getAbsolutePath(), new WeReq.Callback<GetVehicleLicenseResultEn.GetVehicleLicenseResultResponseEn>() {

            @Override
            public void onStart(WeReq req) {

            }

            // A transport failure ends the page as failed through onServerResult("0").
            @Override
            public void onFailed(WeReq req, WeReq.ErrType errType, int errCode, String errMsg, IOException e) {
                //上报识别失败汇总事件
                StatReporter.getInstance().report(null, "RecognizeError", "code=" + errCode + " msg=" + errMsg + " errType=" + errType, null);
                responseTime = System.currentTimeMillis();
                WLogger.d(TAG, "网络返回数据时刻耗时：" + (responseTime - requestStartTime));
                WbCloudOcrSDK.getInstance().setErrorCode("100101");
                WbCloudOcrSDK.getInstance().setErrorMsg("网络出小差啦");
                onServerResult("0");
            }

            @Override
            public void onFinish() {

            }

            // A successful decrypt with code "0" goes to handleVehicleLicenseResult. A non-"0"
            // code follows the server's retry value. Every other path falls through to
            // onServerResult("0").
            @Override
            public void onSuccess(WeReq req, GetVehicleLicenseResultEn.GetVehicleLicenseResultResponseEn en) {
                responseTime = System.currentTimeMillis();
                WLogger.d(TAG, "网络返回数据时刻耗时：" + (responseTime - requestStartTime));
                if (en != null) {
                    if (!TextUtils.isEmpty(en.enMsg)) {

                        WLogger.d(TAG, "getVehicleLicenseInfoEn Result begin");

                        String encryptedResObj = en.enMsg;
                        try {
                            //解密回包数据
                            VehicleLicenseResult result = ResponseDecryptor.getInstance().decrypt(encryptedResObj, VehicleLicenseResult.class, aesKey);
                            WLogger.d(TAG, "getVehicleLicenseInfoEn result=" + result.toString());
                            // A null decrypt result takes the else branch below as a decrypt
                            // failure.
                            if (result != null) {
                                if ("0".equals(result.code)) {
                                    //上报识别成功汇总事件
                                    StatReporter.getInstance().report(null, "RecognizeSucceed", null, null);

                                    handleVehicleLicenseResult(en, result);
                                    return;
                                } else {
                                    WLogger.d(TAG, "getVehicleLicenseInfoEn.code is " + result.code);
                                    WLogger.d(TAG, "getVehicleLicenseInfoEn result is null");

                                    if(TextUtils.isEmpty(result.code)) {
                                        WbCloudOcrSDK.getInstance().setErrorCode("-30000");
                                        WbCloudOcrSDK.getInstance().setErrorMsg("vehicle enMsg code null");
                                    }else{
                                        WbCloudOcrSDK.getInstance().setErrorCode(result.code);
                                        WbCloudOcrSDK.getInstance().setErrorMsg(result.msg);
                                    }
                                    //上报识别失败汇总事件
                                    StatReporter.getInstance().report(null, "RecognizeFailed", "code=" + WbCloudOcrSDK.getInstance().getErrorCode() + " msg=" + WbCloudOcrSDK.getInstance().getErrorMsg(), null);

                                    // With an empty retry value, the action defaults to "1", which
                                    // reopens the gate and shows the error as a tip.
                                    String actionCode = "1";
                                    if (result != null && !TextUtils.isEmpty(result.retry)) {
                                        actionCode = result.retry;
                                    }else{
                                        actionCode = "1";
                                    }
                                    onServerResult(actionCode);
                                    return;
                                }
                            }else{
                                // Error state only, so control reaches the final
                                // onServerResult("0").
                                WLogger.d(TAG, "getVehicleLicenseInfoEn result is null");
                                WbCloudOcrSDK.getInstance().setErrorCode("300101");
                                WbCloudOcrSDK.getInstance().setErrorMsg("不合法请求(300102)");
                                //上报解密失败汇总事件
                                StatReporter.getInstance().report(null, "RecognizeDecryptFailed", "code=" + WbCloudOcrSDK.getInstance().getErrorCode() + " msg=" + WbCloudOcrSDK.getInstance().getErrorMsg(), null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            WbCloudOcrSDK.getInstance().setErrorCode("300101");
                            WbCloudOcrSDK.getInstance().setErrorMsg("不合法请求(300102)");
                            //上报解密失败汇总事件
                            StatReporter.getInstance().report(null, "RecognizeDecryptFailed", "code=" + WbCloudOcrSDK.getInstance().getErrorCode() + " msg=" + WbCloudOcrSDK.getInstance().getErrorMsg(), null);
                        }
                    } else {
                        // With no encrypted payload, the response's own code is placed in the
                        // message.
                        WLogger.d(TAG, "getVehicleLicenseInfoEn.enMsg is null");
                        WbCloudOcrSDK.getInstance().setErrorCode("300101");
                        WbCloudOcrSDK.getInstance().setErrorMsg("不合法请求(code=" + en.code + ")");
                        //上报解密失败汇总事件
                        StatReporter.getInstance().report(null, "RecognizeDecryptFailed", "code=" + WbCloudOcrSDK.getInstance().getErrorCode() + " msg=" + WbCloudOcrSDK.getInstance().getErrorMsg(), null);
                    }
                } else {
                    // A null response also ends on the failure exit below.
                    WbCloudOcrSDK.getInstance().setErrorCode("-30000");
                    WbCloudOcrSDK.getInstance().setErrorMsg("vehicle response null");
                    WLogger.i(TAG, "getVehicleLicenseInfoEn baseResponse is null！");
                    //上报解密失败汇总事件
                    StatReporter.getInstance().report(null, "RecognizeDecryptFailed", "code=" + WbCloudOcrSDK.getInstance().getErrorCode() + " msg=" + WbCloudOcrSDK.getInstance().getErrorMsg(), null);
                }
                // Reached only by the error branches, so the page is closed as failed.
                onServerResult("0");
            }
        });


    }

    /**
     * Final step for server outcomes that are not successes. frameIndex is reset either way.
     * Action "1" reopens the gate and shows the SDK error message as a tip. Every other value,
     * including "0" and any other retry string, reports RecognizePageFailedExit and calls
     * onRecognizeFailed.
     */
    private void onServerResult(String action) {
        frameIndex = 0;
        // "1" is compared by equals, so a null action also takes the failure exit.
        if ("1".equals(action)) {
            frameReady = true;
            showTip(WbCloudOcrSDK.getInstance().getErrorMsg());
        } else {
            // This path leaves frameReady false, so no further frames are detected.
            WLogger.d(TAG, "serverFailCallback onFinish not 1");
            //上报失败退出汇总事件
            StatReporter.getInstance().report(activity, "RecognizePageFailedExit", "code=" + WbCloudOcrSDK.getInstance().getErrorCode() + ",msg=" + WbCloudOcrSDK.getInstance().getErrorMsg(), null);
            activity.onRecognizeFailed(WbCloudOcrSDK.getInstance().getErrorMsg());
        }
    }

    /**
     * Driver licences always go to the front image file, whichever face frontSide reports.
     */
    private void processDriverLicenseImage(byte[] data) {
        final boolean ret = saveYuvAsJpeg(data, frontImageFile);
        if (ret) {
            uploadDriverLicense(frontImageFile);
        } else {
            allowNextFrameAfterFailure();
        }
    }

    /**
     * Does the same thing as allowNextFrame. It is used where a save or a bank number check
     * failed.
     */
    private void allowNextFrameAfterFailure() {
        frameReady = true;
    }

    /**
     * Rotates an NV21 frame 90 degrees clockwise. The result is height pixels wide and width
     * pixels tall. For a 4x2 luma plane with rows "abcd" and "efgh", the output rows are "ea",
     * "fb", "gc", "hd".
     */
    private byte[] rotateYuv420(byte[] data, int width, int height) {
        // width and height must be even, as NV21 requires, or the chroma loops below do not cover
        // the plane.
        int y_size = width * height;

        int uv_height = height / 2;

        // Luma plus quarter-size interleaved chroma is 1.5 times the pixel count.
        byte[] rotatedData = new byte[y_size * 3 / 2];
        int n = 0;
        // y_rotated
        for (int j = 0; j < width; j++) {
            // Reading each source column from bottom to top produces one output row, which is the
            // clockwise turn.
            for (int i = height - 1; i >= 0; i--) {
                rotatedData[n++] = data[width * i + j];
            }
        }

        // uv 从缓冲区末尾倒序写入
        n = y_size * 3 / 2 - 1;

        // Walks chroma pairs from the rightmost column leftward and fills the output from its end.
        // Source chroma row 0 of the last pair lands in the last output slot, matching the
        // clockwise turn of the luma plane.
        for (int j = width - 1; j > 0; j -= 2) {
            for (int i = 0; i < uv_height; i++) {
                // Each V,U byte pair keeps its order, so the output stays valid NV21.
                rotatedData[n] = data[width * i + y_size + j];
                rotatedData[n - 1] = data[width * i + y_size + (j - 1)];
                n -= 2;
            }
        }

        return rotatedData;
    }

    /**
     * Picks cardType and the matching SDK result objects from the current SDK mode. The three ID
     * card modes map to 0, bank to 1, driver licence to 2, and every other mode to 3. The activity
     * must still be alive, because initResources uses it right away.
     */
    public PreviewDetector(WeakReference<CaptureActivity> activityRef, boolean isBankCard) {
        this.activity = activityRef.get();
        this.isBankCard = isBankCard;
        // Normal, front-side and back-side modes all scan ID cards and share the SDK's single
        // result object.
        if (WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal.equals(WbCloudOcrSDK.getInstance().getModeType()) || WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide.equals(WbCloudOcrSDK.getInstance().getModeType()) || WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide.equals(WbCloudOcrSDK.getInstance().getModeType())) {
            cardType = 0;
            idCardResult = WbCloudOcrSDK.getInstance().getResultReturn();
        } else if (WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide.equals(WbCloudOcrSDK.getInstance().getModeType())) {
            cardType = 1;
            bankCardResult = WbCloudOcrSDK.getInstance().getBankCardResult();
        } else if (WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide.equals(WbCloudOcrSDK.getInstance().getModeType())) {
            cardType = 2;
        } else {
            // Any mode not matched above is treated as a vehicle licence.
            cardType = 3;
            vehicleLicenseOriginal = WbCloudOcrSDK.getInstance().getVehicleLicenseResultOriginal();
            vehicleLicenseTranscript = WbCloudOcrSDK.getInstance().getVehicleLicenseResultTranscript();
        }
        // Must run after isBankCard is set, because it chooses the files and blur threshold from
        // it.
        initResources();
    }

    /**
     * Sets up the image files, the camera and screen data, and the thresholds from the SDK. File
     * names are fixed, so each session reuses and overwrites the same two images.
     */
    private void initResources() {
        frontSide = activity.isFrontSide();
        maskView = activity.getPreviewMaskView();
        String personSideImageFileName = "face_side.jpg";
        String backSideImageFileName = "nation_side.jpg";

        // Images live in the app's private files directory, in an "ocr" subfolder.
        String imageDirPath = activity.getFilesDir().getAbsolutePath() + "/ocr/";

        File fileDir = new File(imageDirPath);
        // Only the first run creates the directory. Errors from mkdirs and createNewFile are not
        // checked, and a missing file would only make saveYuvAsJpeg return false later.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        frontImageFile = new File(imageDirPath + personSideImageFileName);
        if (!frontImageFile.exists()) {
            try {
                frontImageFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Screen size is read here. Camera resolution is read later in setPreviewHandler.
        cameraData = CameraGlobalDataUtils.getInstance(activity.getApplicationContext());
        screenSize = cameraData.getRealDisplaySize();

        // The back image file and the ID card blur threshold are used by every type except bank
        // cards, so driver and vehicle licences also use the ID card threshold.
        if (!isBankCard) {
            backImageFile = new File(imageDirPath + backSideImageFileName);
            if (!backImageFile.exists()) {
                try {
                    backImageFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            blurThreshold = WbCloudOcrSDK.getInstance().getIdCardBlur();
        } else {
            blurThreshold = WbCloudOcrSDK.getInstance().getBankCardBlur();
        }

        // These three values are read once and stay fixed for this detector's life.
        sizePercentThreshold = WbCloudOcrSDK.getInstance().getSizePercent();
        frameCountLimit = WbCloudOcrSDK.getInstance().getFrameCount();
        timeLimit = WbCloudOcrSDK.getInstance().getTimeLimit();

    }

    /**
     * Same key and request flow as the vehicle upload, against the driver licence endpoint. A "0"
     * code hands the decrypted object to handleDriverLicenseResult.
     */
    private void uploadDriverLicense(final File file) {
        requestStartTime = System.currentTimeMillis();
        String randomKey = AESKeyUtil.generateKey();
        if(TextUtils.isEmpty(randomKey)){
            randomKey = AESKeyUtil.generateKey();
        }
        final String aesKey = randomKey;
        String enAESKey = null;
        try {
            enAESKey = Utils.encryptClientRandomKey(aesKey.getBytes("utf8"));
            WLogger.d(TAG, "get enAESKey:" + enAESKey);
        } catch (Exception e) {
            e.printStackTrace();
            WLogger.e(TAG, "enAESKey failed:" + e.getLocalizedMessage());
        }

        // The Tag_orderNo query value joins the app id and order number directly, as in the other
        // uploads.
        GetDriverLicenseResultEn.requestExec(WbCloudOcrSDK.getInstance().getWeOkHttp(),
                "api/driverlicenseocrapp/uploadEn?Tag_orderNo=" + Param.getAppId() +
                        Param.getOrderNo()
                , aesKey, enAESKey, file.getAbsolutePath(), new WeReq.Callback<GetDriverLicenseResultEn.GetDriverLicenseResultResponseEn>() {
                    @Override
                    public void onStart(WeReq req) {

                    }

                    // A transport failure ends the page as failed.
                    @Override
                    public void onFailed(WeReq req, WeReq.ErrType errType, int errCode, String errMsg, IOException e) {
                        //上报识别失败汇总事件
                        StatReporter.getInstance().report(null, "RecognizeError", "code=" + errCode + " msg=" + errMsg + " errType=" + errType, null);
                        responseTime = System.currentTimeMillis();
                        WbCloudOcrSDK.getInstance().setErrorCode("100101");
                        WbCloudOcrSDK.getInstance().setErrorMsg("网络出小差啦");
                        WLogger.i(TAG, "user no net！" + errMsg);
                        onServerResult("0");
                    }

                    @Override
                    public void onFinish() {

                    }

                    // Any path that does not return early ends on onServerResult("0") at the
                    // bottom.
                    @Override
                    public void onSuccess(WeReq req, GetDriverLicenseResultEn.GetDriverLicenseResultResponseEn en) {
                        responseTime = System.currentTimeMillis();
                        if (en != null) {
                            responseTime = System.currentTimeMillis();
                            WLogger.d(TAG, "网络返回数据时刻耗时：" + (responseTime - requestStartTime));
                            if (!TextUtils.isEmpty(en.enMsg)) {

                                WLogger.d(TAG, "getDriverLicenseInfoEn Result begin");

                                String encryptedResObj = en.enMsg;
                                try {
                                    //解密回包数据
                                    ResultOfDriverLicense result = ResponseDecryptor.getInstance().decrypt(encryptedResObj, ResultOfDriverLicense.class, aesKey);
                                    WLogger.d(TAG, "getDriverLicenseInfoEn result=" + result.address);

                                    // A null decrypt result takes the decrypt-failure branch.
                                    if (result != null) {
                                        if ("0".equals(result.code)) {
                                            //上报识别成功汇总事件
                                            StatReporter.getInstance().report(null, "RecognizeSucceed", null, null);

                                            handleDriverLicenseResult(result);
                                            return;
                                        } else {
                                            WLogger.d(TAG, "getDriverLicenseInfoEn.code is " + result.code);
                                            WLogger.d(TAG, "getDriverLicenseInfoEn result is null");

                                            if(TextUtils.isEmpty(result.code)) {
                                                WbCloudOcrSDK.getInstance().setErrorCode("-30000");
                                                WbCloudOcrSDK.getInstance().setErrorMsg("driver enMsg code null");
                                            }else{
                                                WbCloudOcrSDK.getInstance().setErrorCode(result.code);
                                                WbCloudOcrSDK.getInstance().setErrorMsg(result.msg);
                                            }
                                            //上报识别失败汇总事件
                                            StatReporter.getInstance().report(null, "RecognizeFailed", "code=" + WbCloudOcrSDK.getInstance().getErrorCode() + " msg=" + WbCloudOcrSDK.getInstance().getErrorMsg(), null);


                                            // As in the other uploads, an empty retry value
                                            // defaults to "1" so scanning continues.
                                            String actionCode = "1";
                                            if (result != null && !TextUtils.isEmpty(result.retry)) {
                                                actionCode = result.retry;
                                            }else{
                                                actionCode = "1";
                                            }
                                            onServerResult(actionCode);
                                            return;
                                        }
                                    }else{
                                        WLogger.d(TAG, "getDriverLicenseInfoEn result is null");
                                        WbCloudOcrSDK.getInstance().setErrorCode("300101");
                                        WbCloudOcrSDK.getInstance().setErrorMsg("不合法请求(300102)");
                                        //上报解密失败汇总事件
                                        StatReporter.getInstance().report(null, "RecognizeDecryptFailed", "code=" + WbCloudOcrSDK.getInstance().getErrorCode() + " msg=" + WbCloudOcrSDK.getInstance().getErrorMsg(), null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    WbCloudOcrSDK.getInstance().setErrorCode("300101");
                                    WbCloudOcrSDK.getInstance().setErrorMsg("不合法请求(300102)");
                                    //上报解密失败汇总事件
                                    StatReporter.getInstance().report(null, "RecognizeDecryptFailed", "code=" + WbCloudOcrSDK.getInstance().getErrorCode() + " msg=" + WbCloudOcrSDK.getInstance().getErrorMsg(), null);
                                }
                            } else {
                                WLogger.d(TAG, "getDriverLicenseInfoEn.enMsg is null");
                                WbCloudOcrSDK.getInstance().setErrorCode("300101");
                                WbCloudOcrSDK.getInstance().setErrorMsg("不合法请求(" + en.code + ")");
                                //上报解密失败汇总事件
                                StatReporter.getInstance().report(null, "RecognizeDecryptFailed", "code=" + WbCloudOcrSDK.getInstance().getErrorCode() + " msg=" + WbCloudOcrSDK.getInstance().getErrorMsg(), null);
                            }
                        } else {
                            WbCloudOcrSDK.getInstance().setErrorCode("-30000");
                            WbCloudOcrSDK.getInstance().setErrorMsg("driver response null");
                            WLogger.i(TAG, "内部服务异常");
                            //上报解密失败汇总事件
                            StatReporter.getInstance().report(null, "RecognizeDecryptFailed", "code=" + WbCloudOcrSDK.getInstance().getErrorCode() + " msg=" + WbCloudOcrSDK.getInstance().getErrorMsg(), null);
                        }
                        // Reached only by the error branches.
                        onServerResult("0");
                    }
                });

    }


    /**
     * Shows a tip unless the same text is already showing or tipEnabled is false. The check runs
     * on the calling thread. The UI update, the disabling of tips, and the delayed re-enable all
     * happen inside the posted runnable.
     */
    private void showTip(String tip) {
        // A null tip string would throw at equals here, for example when the SDK error message has
        // not been set.
        if (!maskView.getTipInfo().equals(tip) && tipEnabled) {
            ThreadOperate.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tipEnabled = false;
                    maskView.setTipInfo(tip);
                    // Without a handler, nothing sets tipEnabled back to true, so no later tip is
                    // shown.
                    if (handler != null) {
                        handler.postDelayed(enableTipRunnable, timeLimit);
                    }
                }
            });
        }
    }


    /**
     * Saves to the file for the face being scanned and uploads it. A failed save of either face
     * falls through to reopen the gate.
     */
    private void processIdCardImage(byte[] data) {
        if (frontSide) {
            final boolean ret = saveYuvAsJpeg(data, frontImageFile);
            if (ret) {
                uploadIdCardImage(frontImageFile);
                return;
            }
        } else {
            final boolean ret = saveYuvAsJpeg(data, backImageFile);
            if (ret) {
                uploadIdCardImage(backImageFile);
                return;
            }
        }
        // Reached only when the JPEG could not be written.
        allowNextFrameAfterFailure();
    }


    /**
     * Same key and request flow as the other uploads, against the bank card endpoint. A successful
     * reply must also pass the card-number length check before it is accepted.
     */
    private void uploadBankCard(final File file) {
        requestStartTime = System.currentTimeMillis();
        String randomKey = AESKeyUtil.generateKey();
        if(TextUtils.isEmpty(randomKey)){
            randomKey = AESKeyUtil.generateKey();
        }
        final String aesKey = randomKey;
        String enAESKey = null;
        try {
            enAESKey = Utils.encryptClientRandomKey(aesKey.getBytes("utf8"));
            WLogger.d(TAG, "get enAESKey:" + enAESKey);
        } catch (Exception e) {
            e.printStackTrace();
            WLogger.e(TAG, "enAESKey failed:" + e.getLocalizedMessage());
        }

        // The query tag is built the same way as in the other uploads.
        GetBankCardResultEn.requestExec(WbCloudOcrSDK.getInstance().getWeOkHttp(),
                "api/bankcardocrapp/uploadEn?Tag_orderNo=" + Param.getAppId() +
                        Param.getOrderNo()
                , aesKey, enAESKey, file.getAbsolutePath(), new WeReq.Callback<GetBankCardResultEn.GetBankCardResultEnResponse>() {
            @Override
            public void onStart(WeReq req) {

            }

            // A transport failure ends the page as failed.
            @Override
            public void onFailed(WeReq req, WeReq.ErrType errType, int errCode, String errMsg, IOException e) {
                //上报识别失败汇总事件
                StatReporter.getInstance().report(null, "RecognizeError", "code=" + errCode + " msg=" + errMsg + " errType=" + errType, null);
                WLogger.d(TAG, "onFinish onFailed");
                responseTime = System.currentTimeMillis();
                WbCloudOcrSDK.getInstance().setErrorCode("100101");
                WbCloudOcrSDK.getInstance().setErrorMsg("网络出小差啦");
                WLogger.i(TAG, "user no net！" + errMsg);
                onServerResult("0");
            }

            @Override
            public void onFinish() {

            }

            // The early returns cover a "0" code and a non-"0" code. Empty, null and undecryptable
            // replies fall through to onServerResult("0").
            @Override
            public void onSuccess(WeReq req, GetBankCardResultEn.GetBankCardResultEnResponse baseResponse) {
                responseTime = System.currentTimeMillis();
                WLogger.d(TAG, "GetBankCardResultEn onSuccess");
                if (baseResponse != null) {
                    if (!TextUtils.isEmpty(baseResponse.enMsg)) {
                        WLogger.d(TAG, "GetBankCardResultEn Result begin");
                        String encryptedResObj = baseResponse.enMsg;
                        try {
                            //解密回包数据
                            ResultOfBank result = ResponseDecryptor.getInstance().decrypt(encryptedResObj, ResultOfBank.class, aesKey);
                            WLogger.d(TAG, "GetBankCardResultEn result=" + result.bankcardNo);

                            // A null decrypt result takes the decrypt-failure branch.
                            if (result != null) {
                                if ("0".equals(result.code)) {
                                    //上报识别成功汇总事件
                                    StatReporter.getInstance().report(null, "RecognizeSucceed", null, null);

                                    WLogger.d(TAG, "卡号 is " + result.bankcardNo);
                                    String bankcardNo = result.bankcardNo;
                                    // Numbers of 16 or 19 characters are accepted at once. Any
                                    // other length, or an empty number, needs confirming. For
                                    // example, an 18-character number is stored and the gate
                                    // reopens. The next upload accepts it only if it returns the
                                    // same 18 characters, and otherwise replaces the stored number
                                    // and tries again.
                                    if (TextUtils.isEmpty(bankcardNo) || (bankcardNo.length() != 16 && bankcardNo.length() != 19)) {
                                        // The first doubtful number only primes the comparison. No
                                        // error is set and no tip is shown.
                                        if (lastBankCardResult == null) {
                                            lastBankCardResult = new EXBankCardResult();
                                            lastBankCardResult.bankcardNo = result.bankcardNo;
                                            allowNextFrameAfterFailure();
                                        } else {
                                            // TextUtils.equals treats two nulls as equal, so two
                                            // empty-number replies in a row are accepted.
                                            if (TextUtils.equals(lastBankCardResult.bankcardNo, result.bankcardNo)) {
                                                WbCloudOcrSDK.getInstance().setErrorCode(result.code);
                                                WbCloudOcrSDK.getInstance().setErrorMsg(result.msg);
                                                saveBankCardResult(result);
                                            } else {
                                                lastBankCardResult.bankcardNo = result.bankcardNo;
                                                allowNextFrameAfterFailure();
                                            }
                                        }
                                    } else {
                                        // A well-formed number is saved without comparing it to
                                        // earlier uploads.
                                        WbCloudOcrSDK.getInstance().setErrorCode(result.code);
                                        WbCloudOcrSDK.getInstance().setErrorMsg(result.msg);
                                        saveBankCardResult(result);
                                    }
                                    return;
                                } else {
                                    WLogger.d(TAG, "GetBankCardResultEn.code is " + result.code);
                                    WLogger.d(TAG, "GetBankCardResultEn result is null");

                                    if(TextUtils.isEmpty(result.code)) {
                                        WbCloudOcrSDK.getInstance().setErrorCode("-30000");
                                        WbCloudOcrSDK.getInstance().setErrorMsg("bankcard enMsg code null");
                                    }else{
                                        WbCloudOcrSDK.getInstance().setErrorCode(result.code);
                                        WbCloudOcrSDK.getInstance().setErrorMsg(result.msg);
                                    }
                                    //上报识别失败汇总事件
                                    StatReporter.getInstance().report(null, "RecognizeFailed", "code=" + WbCloudOcrSDK.getInstance().getErrorCode() + " msg=" + WbCloudOcrSDK.getInstance().getErrorMsg(), null);


                                    // The server's retry value is passed through unchanged. An
                                    // empty value is treated as "1".
                                    if (result != null && !TextUtils.isEmpty(result.retry)) {
                                        onServerResult(result.retry);
                                    } else {
                                        WLogger.d(TAG, "onFinish result.retry ----");
                                        onServerResult("1");
                                    }
                                    return;
                                }
                            }else{
                                WLogger.d(TAG, "GetBankCardResultEn result is null");
                                WbCloudOcrSDK.getInstance().setErrorCode("300101");
                                WbCloudOcrSDK.getInstance().setErrorMsg("不合法请求(300102)");
                                //上报解密失败汇总事件
                                StatReporter.getInstance().report(null, "RecognizeDecryptFailed", "code=" + WbCloudOcrSDK.getInstance().getErrorCode() + " msg=" + WbCloudOcrSDK.getInstance().getErrorMsg(), null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            WbCloudOcrSDK.getInstance().setErrorCode("300101");
                            WbCloudOcrSDK.getInstance().setErrorMsg("不合法请求(300102)");
                            //上报解密失败汇总事件
                            StatReporter.getInstance().report(null, "RecognizeDecryptFailed", "code=" + WbCloudOcrSDK.getInstance().getErrorCode() + " msg=" + WbCloudOcrSDK.getInstance().getErrorMsg(), null);
                        }
                    } else {
                        WLogger.d(TAG, "GetBankCardResultEn.enMsg is null");
                        WbCloudOcrSDK.getInstance().setErrorCode("300101");
                        WbCloudOcrSDK.getInstance().setErrorMsg("不合法请求(" + baseResponse.code + ")");
                        //上报解密失败汇总事件
                        StatReporter.getInstance().report(null, "RecognizeDecryptFailed", "code=" + WbCloudOcrSDK.getInstance().getErrorCode() + " msg=" + WbCloudOcrSDK.getInstance().getErrorMsg(), null);
                    }
                } else {
                    WbCloudOcrSDK.getInstance().setErrorCode("-30000");
                    WbCloudOcrSDK.getInstance().setErrorMsg("bankcard response null");
                    WLogger.i(TAG, "GetBankCardResultEn is null！");
                    //上报解密失败汇总事件
                    StatReporter.getInstance().report(null, "RecognizeDecryptFailed", "code=" + WbCloudOcrSDK.getInstance().getErrorCode() + " msg=" + WbCloudOcrSDK.getInstance().getErrorMsg(), null);
                }

                // Reached only by the error branches, so the page is closed as failed.
                onServerResult("0");
            }
        });
    }

    /**
     * The side value follows frontSide and reaches the request through Param. The face then
     * decides which file is written and uploaded.
     */
    private void processVehicleLicenseImage(byte[] data) {
        vehicleSide = frontSide ? "1" : "2";

        if (frontSide) {
            final boolean ret = saveYuvAsJpeg(data, frontImageFile);
            if (ret) {
                uploadVehicleLicense(frontImageFile);
                return;
            }
        } else {
            final boolean ret = saveYuvAsJpeg(data, backImageFile);
            if (ret) {
                uploadVehicleLicense(backImageFile);
                return;
            }
        }

        // Reached only when the JPEG for the chosen face could not be written.
        allowNextFrameAfterFailure();
    }

    /**
     * Read by callers that want to know how many uploads were started.
     */
    public long getSuccessCount() {
        return successCount;
    }

    /**
     * Besides storing the handler, this loads the camera resolution used by detectFrame and
     * saveYuvAsJpeg, so it must be called before the first preview frame.
     */
    public void setPreviewHandler(Handler previewHandler) {
        this.handler = previewHandler;
        // Read from the shared CameraGlobalDataUtils instance created in initResources.
        cameraResolution = cameraData.getCameraResolution();
    }


    /**
     * Camera callback that throttles frames to one at a time. The first frame starts the clock,
     * frames within 300 ms of it are dropped, and frames arriving while the gate is closed are
     * dropped. Otherwise the gate closes and detectFrame is posted to the handler.
     */
    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        WLogger.d(TAG, "onPreviewFrame---------");
        Log.d(TAG, "onPreviewFrame log---------");
        // firstPreview is cleared on the first frame, so previewStartTime is set only once.
        if (firstPreview) {
            firstPreview = false;
            previewStartTime = System.currentTimeMillis();
            WLogger.d(TAG, "start preview time:" + previewStartTime);
        }

        // This window is 300 ms after the first frame, not a full second.
        if ((System.currentTimeMillis() - previewStartTime) < 300) {
            WLogger.d(TAG, "preview throw away first second data!");
            return;
        }

        try {
            // A frame that arrives while another is being detected or uploaded is discarded, not
            // queued.
            if (!frameReady) {
                return;
            } else {
                frameReady = false;
                // The posted runnable keeps a reference to this frame's byte array until
                // detectFrame runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Preview width and height come from the SDK singleton, not from the
                        // camera's parameters.
                        if (camera != null) {
                            detectFrame(data, WbCloudOcrSDK.getInstance().getPreviwWidth(),
                                    WbCloudOcrSDK.getInstance().getPreviewHeight());
                        }
                    }
                });
            }
        } catch (Exception e) {
            // If post throws, for example because handler is still null, the gate would stay
            // closed forever without the reset that follows.
            e.printStackTrace();
            //若发生异常需要恢复 frameReady，不然就一直不执行扫描
            frameReady = true;
        }
    }

}
