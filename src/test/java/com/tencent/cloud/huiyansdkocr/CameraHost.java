package com.tencent.cloud.huiyansdkocr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.cloud.huiyansdkocr.capture.CameraManager;
import com.tencent.cloud.huiyansdkocr.tools.CameraGlobalDataUtils;
import com.tencent.cloud.huiyansdkocr.ui.CaptureActivity;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The host's part for tests and the example: the recognition server on the port that the manifest
 * names, a back camera, the capture screen that the SDK starts, its preview surface, and camera frames.
 */
public class CameraHost {
    public static final int PORT = 18765;

    public static HttpServer startServer(File cards) throws IOException {
        return ocrserver.OcrServer.start(PORT, cards);
    }

    public static HttpServer startServer(String cardsJson) throws IOException {
        File cards = File.createTempFile("cards", ".json");
        Files.write(cards.toPath(), cardsJson.getBytes(StandardCharsets.UTF_8));
        return startServer(cards);
    }

    public static void installBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** A camera that refuses every setting and cannot start its preview. */
    @Implements(Camera.class)
    public static class BrokenCamera extends ShadowCamera {
        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            throw new RuntimeException("setParameters failed");
        }

        @Implementation
        protected void startPreview() {
            throw new RuntimeException("startPreview failed");
        }
    }

    /** Runs the main looper until the condition holds, for at most the given time. */
    public static boolean await(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    /** Logs the SDK in to the stand-in server for the order and waits for the answer. */
    public static void login(Activity page, String orderNo) throws Exception {
        final boolean[] loggedIn = {false};
        Bundle bundle = new Bundle();
        bundle.putSerializable(WbCloudOcrSDK.INPUT_DATA,
                new WbCloudOcrSDK.InputData(orderNo, "IDA0001", "1.0.0", "n0nce", "user9", "s1gn"));
        WbCloudOcrSDK.getInstance().init(page, bundle, new WbCloudOcrSDK.OcrLoginListener() {
            @Override
            public void onLoginSuccess() {
                loggedIn[0] = true;
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                throw new AssertionError(errorCode + " " + errorMsg);
            }
        });
        await(() -> loggedIn[0], 5000);
    }

    /** Creates the capture screen that the given activity started and brings its preview surface up. */
    public static CaptureActivity openCaptureScreen(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SurfaceView surfaceView = (SurfaceView) activity.findViewById(R.id.wecamera_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    public static CameraManager cameraManager(CaptureActivity activity) {
        return ReflectionHelpers.getField(activity, "cameraManager");
    }

    /** Feeds the frame to the open camera's preview callback until the condition holds. */
    public static boolean feed(CaptureActivity activity, byte[] nv21, Callable<Boolean> condition, long millis)
            throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            Camera camera = cameraManager(activity).getCamera();
            if (System.currentTimeMillis() > end) {
                return false;
            }
            if (camera != null) {
                shadowOf(camera).invokePreviewCallback(nv21);
            }
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    /** The preview size the camera was set to. */
    public static Point previewSize() {
        return new Point(WbCloudOcrSDK.getInstance().getPreviwWidth(), WbCloudOcrSDK.getInstance().getPreviewHeight());
    }

    /** The part of the frame that the detector looks at: the card frame on screen, in preview data. */
    public static Rect captureRect(Activity activity) {
        CameraGlobalDataUtils data = CameraGlobalDataUtils.getInstance(activity);
        Point screen = data.getRealDisplaySize();
        Point camera = previewSize();
        return data.getPreviewCaptureRectForIdCard(1.0f * screen.x / camera.y, 1.0f * screen.y / camera.x);
    }

    /**
     * A camera frame: dark background, and a light card with dark print filling the given share of
     * the capture rect's width and height, blurred when asked; for share 0, light print and no card.
     */
    public static BufferedImage cardPicture(Activity activity, double share, boolean blurred) {
        Point size = previewSize();
        Rect crop = captureRect(activity);
        BufferedImage image = new BufferedImage(size.x, size.y, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 40, 40));
        g.fillRect(0, 0, size.x, size.y);
        int w = share > 0 ? (int) (crop.width() * share) : crop.width();
        int h = share > 0 ? (int) (crop.height() * share) : crop.height();
        int left = crop.centerX() - w / 2;
        int top = crop.centerY() - h / 2;
        g.setColor(new Color(210, 210, 200));
        if (share > 0) {
            g.fillRect(left, top, w, h);
            g.setColor(new Color(50, 50, 50));
        }
        for (int i = 1; i < 5; i++) {
            g.fillRect(left + w / 10, top + i * h / 6, w / 2, Math.max(2, h / 20));
        }
        g.dispose();
        return blurred ? blur(image, 8) : image;
    }

    private static BufferedImage blur(BufferedImage image, int radius) {
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int sum = 0;
                int count = 0;
                for (int dy = -radius; dy <= radius; dy += 2) {
                    for (int dx = -radius; dx <= radius; dx += 2) {
                        int px = Math.min(image.getWidth() - 1, Math.max(0, x + dx));
                        int py = Math.min(image.getHeight() - 1, Math.max(0, y + dy));
                        sum += image.getRGB(px, py) & 0xff;
                        count++;
                    }
                }
                int grey = sum / count;
                out.setRGB(x, y, grey << 16 | grey << 8 | grey);
            }
        }
        return out;
    }

    /** The picture scaled to the preview size, as the camera's NV21 bytes. */
    public static byte[] nv21(BufferedImage picture) {
        Point size = previewSize();
        BufferedImage image = new BufferedImage(size.x, size.y, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.drawImage(picture, 0, 0, size.x, size.y, null);
        g.dispose();
        int frame = size.x * size.y;
        byte[] nv21 = new byte[frame * 3 / 2];
        for (int y = 0; y < size.y; y++) {
            for (int x = 0; x < size.x; x++) {
                int rgb = image.getRGB(x, y);
                int r = rgb >> 16 & 0xff;
                int gr = rgb >> 8 & 0xff;
                int b = rgb & 0xff;
                nv21[y * size.x + x] = (byte) (0.299 * r + 0.587 * gr + 0.114 * b);
                if (y % 2 == 0 && x % 2 == 0) {
                    int uv = frame + (y / 2) * size.x + x;
                    nv21[uv] = (byte) (0.5 * r - 0.419 * gr - 0.081 * b + 128);
                    nv21[uv + 1] = (byte) (-0.169 * r - 0.331 * gr + 0.5 * b + 128);
                }
            }
        }
        return nv21;
    }
}
