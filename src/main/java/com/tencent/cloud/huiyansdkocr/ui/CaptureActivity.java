/*
 * Runs one capture session. onCreate reads the mode from WbCloudOcrSDK, sets the tip and the bank
 * card flash button, and starts a background thread. When the preview surface is created, the
 * camera opens and preview frames go to a handler on that thread. In Normal mode a success on the
 * portrait side restarts the camera for the emblem side. Any other success or failure finishes the
 * activity and calls the SDK's listener with the stored error code.
 */
package com.tencent.cloud.huiyansdkocr.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.cloud.huiyansdkocr.R;
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;
import com.tencent.cloud.huiyansdkocr.capture.CameraManager;
import com.tencent.cloud.huiyansdkocr.ui.component.PreviewMaskView;

import java.lang.ref.WeakReference;

/**
 * 识别页面：相机预览、卡片框与提示，本地检测通过后上传识别，结果通过 IDCardScanResultListener 返回
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = "CaptureActivity";

    /**
     * Public; canShowTip measures the tip delay from this time.
     */
    public long startTime;

    private WbCloudOcrSDK.WBOCRTYPEMODE mode;
    private boolean isBankCard;
    /**
     * True for every mode except the two back-side modes; Normal starts true and becomes false
     * after the portrait side.
     */
    private boolean frontSide;
    private boolean flashOn;
    private PreviewMaskView previewMaskView;
    private ImageView flashView;
    private SurfaceHolder surfaceHolder;
    private CameraManager cameraManager;
    private HandlerThread detectThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        setContentView(R.layout.wb_ocr_idcard_preview);
        mode = WbCloudOcrSDK.getInstance().getModeType();
        isBankCard = mode == WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide;
        frontSide = mode != WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide
                && mode != WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseBackSide;

        previewMaskView = (PreviewMaskView) findViewById(R.id.camera_mask);
        previewMaskView.setTipInfo(getDefaultTip());
        if (isBankCard) {
            flashView = (ImageView) findViewById(R.id.wb_bank_ocr_flash);
            flashView.setVisibility(View.VISIBLE);
            flashView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button can be tapped before the surface exists and the camera manager
                    // has been created.
                    if (cameraManager == null) {
                        return;
                    }
                    flashOn = !flashOn;
                    if (flashOn) {
                        cameraManager.turnOnFlash();
                    } else {
                        cameraManager.turnOffFlash();
                    }
                    flashView.setImageResource(flashOn ? R.drawable.wb_bank_ocr_flash_on : R.drawable.wb_bank_ocr_flash_off);
                }
            });
        }
        // Frame handling runs on this thread instead of the UI thread. It is started before the
        // surface callback can use its looper, and onDestroy quits it.
        detectThread = new HandlerThread("wb_ocr_detect");
        detectThread.start();
        ((SurfaceView) findViewById(R.id.wecamera_preview)).getHolder().addCallback(this);
    }

    /**
     * The order decides the tip: bank card, then driver license, then vehicle by side. Any other
     * mode gets the ID card tip for the current side.
     */
    private String getDefaultTip() {
        if (isBankCard) {
            return getString(R.string.wb_bank_ocr_preview_tip);
        } else if (mode == WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide) {
            return getString(R.string.wb_ocr_driver_license_figure_image_tip);
        } else if (WbCloudOcrSDK.getInstance().isVehicle()) {
            return getString(frontSide ? R.string.wb_ocr_vehicle_license_figure_image_tip
                    : R.string.wb_ocr_vehicle_transcript_image_tip);
        }
        return getString(frontSide ? R.string.wb_ocr_figure_image_tip : R.string.wb_ocr_national_emblem_image_tip);
    }

    // 打开相机并开始预览，预览帧交给检测线程
    private void startCamera() {
        WeakReference<CaptureActivity> activityRef = new WeakReference<>(this);
        // The manager is created once and reused when Normal mode restarts the camera for the
        // emblem side.
        if (cameraManager == null) {
            cameraManager = new CameraManager(activityRef, new CameraManager.ErrorListener() {
                @Override
                public void onError(CameraManager.CameraErrorInfo cameraErrorInfo) {
                    // The code and message are stored in the SDK before finishing, so the listener
                    // receives this camera code.
                    WLogger.e(TAG, "camera error " + cameraErrorInfo.getErrorMessage());
                    WbCloudOcrSDK.getInstance().setErrorCode(String.valueOf(cameraErrorInfo.getErrorCode()));
                    WbCloudOcrSDK.getInstance().setErrorMsg(cameraErrorInfo.getErrorMessage());
                    onRecognizeFailed(cameraErrorInfo.getErrorMessage());
                }
            }, isBankCard);
        }
        // Called in this order: the preview callback is set, the camera opens on the surface, the
        // preview starts, and only then are frames requested on the detect thread's looper.
        cameraManager.initPreviewCallback(activityRef, isBankCard);
        cameraManager.openDriver(surfaceHolder);
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(new Handler(detectThread.getLooper()));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // The camera opens only once the surface exists, because openDriver needs the holder.
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // No null check: this relies on surfaceCreated having run startCamera, which creates the
        // manager.
        cameraManager.closeDriver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        // quitSafely lets messages that are already due finish before the looper stops.
        detectThread.quitSafely();
    }

    public boolean isFrontSide() {
        return frontSide;
    }

    public PreviewMaskView getPreviewMaskView() {
        return previewMaskView;
    }

    // 页面打开 2 秒后才显示检测提示
    public boolean canShowTip() {
        // Example: opened at time t, a call at t+1500 ms returns false and a call at t+2500 ms
        // returns true.
        return System.currentTimeMillis() - startTime > 2000;
    }

    /**
     * Only true changes anything; false leaves the current tip. The update is posted to the UI
     * thread, so this can be called from the detect thread.
     */
    public void updateTipState(boolean showDefaultTip) {
        if (showDefaultTip) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    previewMaskView.setTipInfo(getDefaultTip());
                }
            });
        }
    }

    public void onRecognizeSuccess() {
        // Only the portrait side of Normal mode continues. frontSide is then false, so the next
        // success finishes the activity.
        if (mode == WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal && frontSide) {
            // 正反面模式：人像面完成后换国徽面，用新的检测重新开始预览
            frontSide = false;
            previewMaskView.setTipInfo(getDefaultTip());
            cameraManager.closeDriver();
            startCamera();
            return;
        }
        // On success the message passed on is the SDK's stored error message.
        finishWithResult(WbCloudOcrSDK.getInstance().getErrorMsg());
    }

    public void onRecognizeFailed(String msg) {
        finishWithResult(msg);
    }

    /**
     * finish runs before the listener, so the listener is called while the activity is already
     * finishing.
     */
    private void finishWithResult(String msg) {
        finish();
        WbCloudOcrSDK.IDCardScanResultListener listener = WbCloudOcrSDK.getInstance().getIDCardScanResultListener();
        if (listener != null) {
            listener.onFinish(WbCloudOcrSDK.getInstance().getErrorCode(), msg);
        }
    }
}
