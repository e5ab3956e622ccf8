/*
 * Owns the lifecycle of an android.hardware.Camera for the card capture screen: opening it,
 * setting the display orientation, attaching the preview surface and configuring it, then starting
 * and stopping the preview and switching the torch. Parameter choices are delegated to
 * CameraConfigManager, and preview frames go to a PreviewDetector. initPreviewCallback must run
 * before openDriver and requestPreviewFrame, which use that detector. Open failures are reported
 * through ErrorListener with code -11. openDriver and closeDriver are synchronized, so an open and
 * a close never overlap.
 */
package com.tencent.cloud.huiyansdkocr.capture;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;
import com.tencent.cloud.huiyansdkocr.tools.CameraGlobalDataUtils;
import com.tencent.cloud.huiyansdkocr.tools.EventReporter;
import com.tencent.cloud.huiyansdkocr.ui.CaptureActivity;

import java.lang.ref.WeakReference;

public class CameraManager {

    private static final String TAG = "CameraManager";
    /**
     * Built by initPreviewCallback rather than the constructor. It is registered with the camera
     * in openDriver and given its Handler in requestPreviewFrame.
     */
    private PreviewDetector previewCallback;
    private Camera camera;  // 相机对象
    private Camera.CameraInfo cameraInfo; // 摄像头信息
    private CameraConfigManager configManager;
    /**
     * Set by startPreview and closeDriver and readable from other threads, which is why it is
     * volatile. It stops startPreview from starting the preview twice.
     */
    private volatile boolean previewing = false;
    private Context context;
    private Point displaySize;
    private CameraErrorInfo errorInfo;
    private ErrorListener errorListener;

    // 获取到的错误信息写进 errorInfo，并通过回调 errorListener 回调
    private void reportError(int errorCode, String errorMessage) {
        errorInfo.setErrorCode(errorCode); // 写进错误信息的错误码
        errorInfo.setErrorMessage(errorMessage); // 写进错误信息的错误说明
        if (errorListener != null) {   // 通过回调返回相机的错误信息
            errorListener.onError(errorInfo);
        }
    }

    /**
     * A mutable error record with a code and a message. A single instance is created per manager
     * and reused by reportError.
     */
    public class CameraErrorInfo {
        private int errorCode = 0;
        private String errorMessage = null;

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    public interface ErrorListener {
        void onError(CameraErrorInfo cameraErrorInfo);
    }

    /**
     * The weak reference must still hold the activity here, because it is dereferenced without a
     * null check. Only the application context is kept, so the manager does not hold on to the
     * activity.
     */
    public CameraManager(WeakReference<CaptureActivity> captureActivityWeakReference, ErrorListener errorListener, boolean
            isBankCard) {
        WLogger.d(TAG, "CameraManager: ");
        context = captureActivityWeakReference.get().getApplicationContext();
        CameraGlobalDataUtils globalData = CameraGlobalDataUtils.getInstance(context);
        displaySize = globalData.getRealDisplaySize();// 获取系统设置分辨率
        configManager = new CameraConfigManager(context, displaySize, isBankCard);  // 初始化相机配置，包括宽高、对焦
        errorInfo = new CameraErrorInfo(); // 初始化错误信息类
        this.errorListener = errorListener; // 初始化回调监听
    }

    /**
     * Any value other than the four Surface rotations maps to 0 degrees.
     */
    private static int rotationToDegrees(int rotation) {
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        return degrees;
    }

    private static Display getWindowDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }


    /*
     * 打开摄像头
     * 初始化相机对象
     * @param cameraId
     * @return
     */
    private Camera openCamera(int cameraId) {
        // cameraInfo is a field that setCameraDisplayOrientation reads later, so it must describe
        // the camera that was opened. Each branch fills it for that camera id.
        cameraInfo = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();  // 获取相机数量
        if (numCameras <= 0) {
            return null;
        }
        int openedId = 0;
        Camera openedCamera = null;
        // With one camera, id 0 is opened whatever cameraId was asked for.
        if (1 == numCameras) {
            openedId = 0;
            openedCamera = Camera.open(openedId);
            Camera.getCameraInfo(openedId, cameraInfo);
        } else {
            if (cameraId >= 0 && cameraId < numCameras) {  // 指定了有效的相机就直接打开，否则使用后置摄像头
                openedId = cameraId;
                openedCamera = Camera.open(openedId);
                Camera.getCameraInfo(openedId, cameraInfo);
            } else {
                // Stops at the first back-facing camera, so cameraInfo is left describing it. With
                // no back camera, null is returned and cameraInfo holds the last camera
                // enumerated.
                for (int i = 0; i < numCameras; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        openedCamera = Camera.open(i);   // 打开后置摄像头
                        WLogger.i(TAG, "打开相机成功");
                        break;
                    }
                }
            }
        }
        return openedCamera;
    }

    /**
     * 设置预览角度
     */
    private void setCameraDisplayOrientation() {

        // Needs camera and cameraInfo from openCamera. The angle is also saved in the SDK
        // singleton so that frame processing can use it.
        int rotation = getWindowDisplay(context).getOrientation();  // 显示屏幕角度
        int degrees = rotationToDegrees(rotation);
        int result = 0;
        int cameraOrientation = cameraInfo.orientation; // 相机角度
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { // 前置摄像头
            // A front camera mirrors the image, so the angles are added and the sum is negated.
            // For example, sensor 270 at rotation 0 gives 270, and (360-270)%360 gives 90.
            result = (cameraOrientation + degrees) % 360;
            result = (360 - result) % 360;  // 360-相机角度  获取旋转角度
        } else {    // 相机角度 - 显示角度
            // A back camera subtracts the display angle, with 360 added so the result stays
            // positive. For example, sensor 90 at display rotation 90 gives (90-90+360)%360 = 0.
            result = (cameraOrientation - degrees + 360) % 360;
        }
        WLogger.d(TAG, "camera.setDisplayOrientation(result) " + result);
        WbCloudOcrSDK.getInstance().setOrientation(result);
        camera.setDisplayOrientation(result);
    }

    public CameraConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * Does nothing until a camera is open. After that previewCallback must already exist, because
     * it is used without a null check.
     */
    public void requestPreviewFrame(Handler handler) {  // 设置处理预览帧的 Handler
        if (camera != null) {
            previewCallback.setPreviewHandler(handler);
        }
    }

    /**
     * Does nothing if a camera is already open. Passing -1 means that on devices with several
     * cameras the first back-facing camera is chosen.
     */
    public synchronized void openDriver(SurfaceHolder holder) {  // 同步执行-打开相机
        if (this.camera == null) {
            try {
                camera = openCamera(-1);
                if (null == camera) {
                    reportError(-11, "Open Camera error:camera is null ");
                    return;
                }
                setCameraDisplayOrientation(); // 设置预览角度
                // Orientation is set and the surface attached before parameters are read and the
                // preview callback registered. startPreview is left to the caller.
                camera.setPreviewDisplay(holder);// 设置相机，并将holder关联到camera
                Camera.Parameters parameters = null;
                try {
                    parameters = camera.getParameters();  // 获取相机参数
                } catch (Exception e) {
                    e.printStackTrace();
                    // This path reports the error and returns while the opened camera remains in
                    // the field.
                    reportError(-11, "get Camera.Parameters error:parameters is null ");
                    return;
                }
                configManager.configure(parameters, camera); // 配置相机参数
                camera.setPreviewCallback(previewCallback); // 设置回调函数
                WLogger.d(TAG, "setDesiredCameraParameters end");
            } catch (Exception e) {
                // A failure after opening, for example in setPreviewDisplay, releases the camera
                // and clears the field in finally. A later openDriver call can then try again.
                if (null != this.camera) {
                    try {
                        camera.release();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    } finally {
                        this.camera = null;
                    }
                }
                reportError(-11, "Open Camera error: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    // 初始事件回调类
    public void initPreviewCallback(WeakReference<CaptureActivity> captureActivityWeakReference, boolean isBankCard) {
        previewCallback = new PreviewDetector(captureActivityWeakReference, isBankCard);
    }

    public void setPreviewing(boolean previewStatus) {
        previewing = previewStatus;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public PreviewDetector getPreviewCallback() {
        return previewCallback;
    }

    /**
     * The failure event is also sent when the preview is already running, not only when there is
     * no camera. A camera that cannot start its preview is reported as an error, and the flag stays
     * false, so a later call tries again.
     */
    public void startPreview() { // 同步开始预览
        WLogger.d(TAG, "startPreview ---------");
        if (camera != null && !previewing) {
            try {
                camera.startPreview();
                // 相机启动成功的信号量
                EventReporter.getInstance().trackEvent(
                        context, "InitCameraSucceed",
                        null, null);
                previewing = true;
            } catch (Exception e) {
                e.printStackTrace();
                reportError(-11, "Start preview error: " + e.toString());
            }
        } else {
            // 相机启动失败的信号量
            EventReporter.getInstance().trackEvent(
                    context, "InitCameraFailed",
                    null, null);
        }
    }

    public void turnOnFlash() {
        if (camera != null) {
            try {
                // Reads the current parameters and writes them back with only the flash mode
                // changed. A RuntimeException from a device without torch support is logged, not
                // rethrown.
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            } catch (RuntimeException re) {
                WLogger.w(TAG, "Could not set flash mode: " + re);
            }
        }
    }

    public void turnOffFlash() {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            } catch (RuntimeException re) {
                WLogger.w(TAG, "Could not set flash mode: " + re);
            }
        }
    }

    public Camera getCamera() {  // 返回相机对象
        return camera;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            try {  // 页面退出时释放相机
                setPreviewing(false);
                // The preview callback is cleared before the preview stops, so the detector gets
                // no frames from a camera that is being shut down.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the camera is released again and the field is cleared, so a later
                // openDriver opens a fresh camera.
                camera.release();
                camera = null;
            }
        }
    }

}
