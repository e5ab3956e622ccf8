/*
 * Computes centered on-screen card frames with the card's 856:540 ratio, and maps the frame stored
 * in WbCloudOcrSDK into preview-frame coordinates. PreviewMaskView stores the frame after layout
 * and the preview mapping reads it, so mapping needs that layout first. The singleton keeps the
 * application context from the latest getInstance call.
 */
package com.tencent.cloud.huiyansdkocr.tools;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.WindowManager;

import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;

/**
 * 相机相关的全局数据：屏幕尺寸、卡片框、预览分辨率，以及屏幕上的卡片框在预览帧中的位置
 */
public class CameraGlobalDataUtils {
    // 卡片宽高比 85.6mm x 54mm
    private static final int CARD_LONG = 856;
    private static final int CARD_SHORT = 540;
    private static CameraGlobalDataUtils instance;
    private Context context;
    private Point cameraResolution;

    public static synchronized CameraGlobalDataUtils getInstance(Context context) {
        if (instance == null) {
            instance = new CameraGlobalDataUtils();
        }
        // Each call replaces the context with the application context, so no activity is held.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public Point getRealDisplaySize() {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }

    /**
     * 身份证竖放：框高为长边，宽高都不超过屏幕的 4/5，居中
     */
    public Rect getIDCardFramingRect(Point size) {
        // For a 1080x1920 screen: 1920*4/5=1536, and 1080*4/5=864 scaled by 856/540 gives 1369.
        // The height is 1369 and the width is 1369*540/856=863. centered then gives left 108 and
        // top 275. Multiplying before dividing keeps integer precision.
        int height = Math.min(size.y * 4 / 5, size.x * 4 / 5 * CARD_LONG / CARD_SHORT);
        int width = height * CARD_SHORT / CARD_LONG;
        return centered(size, width, height);
    }

    /**
     * 银行卡横放：框宽为屏幕的 9/10，居中
     */
    public Rect getBankFramingRect(Point size) {
        // For 1080x1920: width 972, height 972*540/856=613, left 54, top 653.
        int width = size.x * 9 / 10;
        return centered(size, width, width * CARD_SHORT / CARD_LONG);
    }

    private static Rect centered(Point size, int width, int height) {
        // Odd leftover pixels round down, so the frame can sit one pixel toward the top-left.
        int left = (size.x - width) / 2;
        int top = (size.y - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public void setCameraResolution(Point cameraResolution) {
        this.cameraResolution = cameraResolution;
    }

    /**
     * Same mapping as the bank card variant; the shape differs only through the frame
     * PreviewMaskView stored.
     */
    public Rect getPreviewCaptureRectForIdCard(float ratioX, float ratioY) {
        return toPreview(ratioX, ratioY);
    }

    public Rect getPreviewCaptureRectForBankCard(float ratioX, float ratioY) {
        return toPreview(ratioX, ratioY);
    }

    /**
     * 竖屏上的卡片框换算到横向的预览帧：屏幕纵向对应帧的横向，ratioX = 屏宽 / 帧高，ratioY = 屏高 / 帧宽
     */
    private static Rect toPreview(float ratioX, float ratioY) {
        // Swaps the axes: the screen frame's top and bottom become x, and its left and right
        // become y. With ratioX=ratioY=1.5, the frame 108,275,971,1644 maps to 183,72,1096,647. A
        // null frame throws NullPointerException.
        Rect onScreen = WbCloudOcrSDK.getInstance().getPreviewRectOnScreen();
        return new Rect((int) (onScreen.top / ratioY), (int) (onScreen.left / ratioX),
                (int) (onScreen.bottom / ratioY), (int) (onScreen.right / ratioX));
    }
}
