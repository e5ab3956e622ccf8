/*
 * Chooses and applies the camera preview settings for card capture: preview size, NV21 frame
 * format, focus mode, and a focus and metering area placed over the card frame. The constructor
 * takes the card frame rectangle, in screen pixels, from CameraGlobalDataUtils. configure picks a
 * preview size once, caches it in that shared global data for later sessions, and then calls
 * setCameraParameters. setCameraParameters also sends the chosen size to the WbCloudOcrSDK
 * singleton and records whether a continuous focus mode was selected, so callers can read it
 * through isContinuousFocus.
 */
package com.tencent.cloud.huiyansdkocr.capture;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;

import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;
import com.tencent.cloud.huiyansdkocr.tools.CameraGlobalDataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 相机参数配置类，用于设置相机宽高、对焦等参数
 */
public class CameraConfigManager {

    private static final String TAG = "CameraConfigManager";
    private static final Pattern COMMA_PATTERN = Pattern.compile(",");
    private final Context context;
    private Point screenResolution;
    private Point previewResolution;
    /**
     * Becomes true only when a continuous focus mode is chosen, and false again when the camera
     * rejects the settings. It is volatile so that a thread other than the one that configured the
     * camera reads the current value.
     */
    private volatile boolean continuousFocus = false;
    /**
     * Card frame rectangle in screen pixels. getFocusArea converts it into camera focus-area
     * coordinates.
     */
    private Rect framingRect;  //  裁剪的区域
    private CameraGlobalDataUtils globalData;

    /**
     * The card type picks which frame rectangle global data computes for this screen size. size
     * must be non-null, because later aspect-ratio and focus-area math divides by its x and y.
     */
    public CameraConfigManager(Context context, Point size, boolean isBankCard) {
        this.context = context;
        this.screenResolution = size;
        globalData = CameraGlobalDataUtils.getInstance(context);
        if (isBankCard) {
            framingRect = globalData.getBankFramingRect(size);
        } else {
            framingRect = globalData.getIDCardFramingRect(size);
        }
    }


    /**
     * Candidates are sorted by area, largest first. The method returns at once on an exact screen
     * match; otherwise it takes the largest size that passes the filters, then any 640x480, then
     * the camera's default size.
     */
    private static Point findBestPreviewResolution(Camera.Parameters parameters, Point screenResolution) {

        Camera.Size defaultPreviewSize = parameters.getPreviewSize();
        WLogger.d(TAG, "camera default resolution " + defaultPreviewSize.width + "x" + defaultPreviewSize.height);
        List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();
        if (rawSupportedSizes == null) {  // 如果系统没有提供预览分辨率，就用系统定的分辨率
            WLogger.w(TAG, "Device returned no supported preview sizes; using default");
            return new Point(defaultPreviewSize.width, defaultPreviewSize.height);
        }

        for (Camera.Size s : rawSupportedSizes) {
            WLogger.d(TAG, "preview-SIZE width=" + s.width + " height=" + s.height);
        }
        List<Camera.Size> supportedPreviewSizes = new ArrayList<>(rawSupportedSizes);  // 将相机支持的预览分辨率列表加入到一个新的列表中
        // Sort by size, descending
        Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {  // 两个分辨率排序规则
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                int thisArea = a.height * a.width;
                int thatArea = b.height * b.width;
                if (thatArea < thisArea) return -1;
                if (thatArea > thisArea) return 1;
                return 0;
            }
        });

        // The screen's x/y ratio is compared with the camera's height/width ratio. For a portrait
        // screen of 1080x1920 this gives 0.5625.
        double screenAspectRatio = (double) screenResolution.x / (double) screenResolution.y;  // 获取屏幕宽高比
        Iterator<Camera.Size> it = supportedPreviewSizes.iterator();  // 遍历识别支持的预览分辨率，排除掉比较差的分辨率
        while (it.hasNext()) {
            Camera.Size supportedPreviewSize = it.next();

            int realWidth = supportedPreviewSize.width;
            int realHeight = supportedPreviewSize.height;
            // Drops any size below 153600 pixels. For example, 480x320 is kept because it is
            // exactly 153600, while 352x288 is removed.
            if (realWidth * realHeight < 320 * 480) { // 排除小于480x320的分辨率
                it.remove();
                continue;
            }

            double MAX_ASPECT_DISTORTION = 0.15;
            // Camera height over width is compared with screen width over height, which matches a
            // landscape sensor against a portrait screen. For example, 1920x1080 gives 0.5625
            // against a screen ratio of 0.5625, so the difference is 0 and the size is kept, while
            // 640x480 gives 0.75 and is dropped because the difference is 0.1875.
            double aspectRatio = (double) realHeight / (double) realWidth;  // 相机图像高宽比与屏幕宽高比相差超过0.15的排除掉
            if (Math.abs(aspectRatio - screenAspectRatio) > MAX_ASPECT_DISTORTION) {
                it.remove();
                continue;
            }

            // With a 1080x1920 screen, a 1920x1080 preview matches exactly with its axes swapped.
            // It returns at once as (1920,1080), width first, even if larger sizes that passed the
            // filters come later in the loop.
            if (realHeight == screenResolution.x
                    && realWidth == screenResolution.y) {
                Point exactPoint = new Point(realWidth, realHeight);
                WLogger.d(TAG, "found preview resolution exactly matching screen resolutions: " + exactPoint);
                return exactPoint;
            }
        }
        // 保留的分辨率中有最优的分辨率，就用最优的
        if (!supportedPreviewSizes.isEmpty()) {
            // Because the list was sorted by descending area and only filtered since, index 0 is
            // the largest size that survived the pixel and aspect filters.
            Camera.Size largestPreview = supportedPreviewSizes.get(0);
            Point largestSize = new Point(largestPreview.width, largestPreview.height);
            WLogger.d(TAG, "using largest suitable preview resolution: " + largestSize);
            return largestSize;
        }

        // 没有最优的，找一个支持的640X480的分辨率
        if (supportedPreviewSizes.isEmpty()) {
            // Searches the original unfiltered list, because every entry in the filtered copy was
            // removed.
            for (Camera.Size size : rawSupportedSizes) {
                if (size.width == 640 && size.height == 480) {
                    return new Point(size.width, size.height);
                }
            }
        }

        //没有最优的，且没有640x480，就用系统默认的分辨率
        Point defaultSize = new Point(defaultPreviewSize.width, defaultPreviewSize.height);
        WLogger.i(TAG, "No suitable preview resolutions, using default: " + defaultSize);
        return defaultSize;
    }

    /**
     * 配置相机参数
     */
    void configure(Camera.Parameters parameters, Camera camera) {
        // The size is computed only on the first configuration and then reused from global data.
        // Any later camera session therefore gets the same preview size without searching again.
        if (globalData.getCameraResolution() == null) {
            previewResolution = findBestPreviewResolution(parameters, screenResolution); // 获取最合适的预览分辨率
            globalData.setCameraResolution(previewResolution); // 将分辨率赋值到全局数据
        } else {
            previewResolution = globalData.getCameraResolution(); // 从全局变量中直接拿到预览分辨率
        }
        setCameraParameters(parameters, camera); // 设置相机预览参数：分辨率、宽高比、对焦方式、对焦区域

    }

    public boolean isContinuousFocus() {
        return continuousFocus;
    }

    /**
     * Maps the frame from screen pixels into the camera's -1000..1000 area space. The first
     * coordinate comes from the frame's top over the screen height, and the second from its left
     * over the screen width. For example, with a 1080x1920 screen and a frame of top 480, left 90,
     * height 960 and width 900, the result is (-500, -834, 500, 832) after integer division.
     */
    public Rect getFocusArea() {
        int areaLeft = framingRect.top * 2000 / screenResolution.y - 1000;
        int areaTop = framingRect.left * 2000 / screenResolution.x - 1000;
        int areaWidth = framingRect.height() * 2000 / screenResolution.y;
        int areaHeight = framingRect.width() * 2000 / screenResolution.x;
        return new Rect(areaLeft, areaTop, areaLeft + areaWidth, areaTop + areaHeight);  // 左上角横坐标，左上角纵坐标，右下角横坐标，右下角纵坐标
    }


    void setCameraParameters(Camera.Parameters parameters, Camera camera) {  // 设置相机参数：分辨率、宽高比、对焦方式、对焦区域
        try {
            WLogger.d(TAG, "Setting preview size: " + previewResolution);
            parameters.setPreviewSize(previewResolution.x, previewResolution.y);
            // The SDK singleton keeps the preview size that is applied here, so code outside this
            // class reads it from there.
            WbCloudOcrSDK.getInstance().setPreviwWidth(previewResolution.x);
            WbCloudOcrSDK.getInstance().setPreviewHeight(previewResolution.y);
            parameters.setPreviewFormat(ImageFormat.NV21);
            String focusMode = "";
            // When the SDK requests auto focus and the camera supports it, that mode is set.
            // Otherwise the first supported mode is used in this order: continuous video,
            // continuous picture, auto, and finally fixed.
            if (WbCloudOcrSDK.getInstance().isShoudAutoFocus() && parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_AUTO)) {
                WLogger.d(TAG, "FOCUS_MODE_AUTOFUCUS" + WbCloudOcrSDK.getInstance().isShoudAutoFocus());
                focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
                parameters.setFocusMode(focusMode);   // 对焦模式-自动对焦
            } else {
                if (parameters.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
                    parameters.setFocusMode(focusMode);  // 对焦模式-连续对焦
                    continuousFocus = true;
                    // After the mode is set, focusMode is reused to hold a readable label for the
                    // log line below.
                    focusMode = "FOCUS_MODE_CONTINUOUS_VIDEO";
                } else if (parameters.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
                    parameters.setFocusMode(focusMode);  // 对焦模式-连续对焦
                    continuousFocus = true;
                    focusMode = "FOCUS_MODE_CONTINUOUS_PICTURE";
                } else if (parameters.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_AUTO)) {
                    focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
                    parameters.setFocusMode(focusMode);   // 对焦模式-自动对焦
                    focusMode = "FOCUS_MODE_AUTO";
                } else {
                    focusMode = Camera.Parameters.FOCUS_MODE_FIXED;
                    parameters.setFocusMode(focusMode);   // 对焦模式-固定对焦
                    focusMode = "FOCUS_MODE_FIXED";
                }
                WLogger.d(TAG, focusMode);
            }

            // The focus area is applied only when the device supports at least one focus area. The
            // same list is reused for metering when metering areas are supported.
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusAreas = new ArrayList<>();
                Rect centerRect = getFocusArea();
                // A weight of 1000 is the highest weight Camera.Area accepts.
                focusAreas.add(new Camera.Area(centerRect, 1000));
                parameters.setFocusAreas(focusAreas);    // 设置对焦区域
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    parameters.setMeteringAreas(focusAreas);
                }
            }
            camera.setParameters(parameters);  // 设置相机参数

        } catch (Exception e) {
            // Any failure while applying parameters, including camera.setParameters, is printed and
            // not rethrown. The camera keeps its own settings, so the preview size and focus flag
            // are taken back from it before openDriver carries on.
            e.printStackTrace();
            continuousFocus = false;
            Camera.Size keptSize = camera.getParameters().getPreviewSize();
            previewResolution = new Point(keptSize.width, keptSize.height);
            globalData.setCameraResolution(previewResolution);
            WbCloudOcrSDK.getInstance().setPreviwWidth(previewResolution.x);
            WbCloudOcrSDK.getInstance().setPreviewHeight(previewResolution.y);
        }
    }

}
