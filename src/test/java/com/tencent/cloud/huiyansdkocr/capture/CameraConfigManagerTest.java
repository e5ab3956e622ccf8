/*
 * Runs unit tests of CameraConfigManager.configure against Robolectric's shadow camera. Each test
 * opens camera 0 and builds Parameters with chosen supported preview sizes, focus modes and area
 * counts. It then runs configure for a 1080x1920 screen and reads back what the camera received.
 * The resolution kept in CameraGlobalDataUtils is cleared before each fresh choice, because a kept
 * one is reused. The camera is released after every test.
 */
package com.tencent.cloud.huiyansdkocr.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;

import com.tencent.cloud.huiyansdkocr.CameraHost;
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;
import com.tencent.cloud.huiyansdkocr.tools.CameraGlobalDataUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraConfigManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A portrait screen; the camera's sizes are landscape, so 1920x1080 counts as its exact match.
     */
    private final Point screen = new Point(1080, 1920);
    private Camera camera;

    @Before
    public void setUp() {
        CameraHost.installBackCamera();
        // Succeeds only because installBackCamera registered camera 0 just before.
        camera = Camera.open(0);
    }

    @After
    public void tearDown() {
        camera.release();
    }

    /**
     * sizes holds width, height pairs; an odd count makes sizes[i + 1] throw. The default preview
     * size is set last; it is what the camera keeps when no offered size qualifies.
     */
    private Camera.Parameters parameters(int defaultWidth, int defaultHeight, int... sizes) {
        Camera.Parameters parameters = camera.getParameters();
        ShadowCamera.ShadowParameters shadow = shadowOf(parameters);
        shadow.initSupportedPreviewSizes();
        for (int i = 0; i < sizes.length; i += 2) {
            shadow.addSupportedPreviewSize(sizes[i], sizes[i + 1]);
        }
        parameters.setPreviewSize(defaultWidth, defaultHeight);
        return parameters;
    }

    private Point chosenSize(Camera.Parameters parameters) {
        // Forgets the kept resolution; otherwise the size from an earlier call would be reused, as
        // the last check of previewSizeChoice shows.
        CameraGlobalDataUtils.getInstance(app).setCameraResolution(null);
        new CameraConfigManager(app, screen, false).configure(parameters, camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The SDK's preview width must follow the applied size, because CameraHost.previewSize
        // builds frames from it.
        assertEquals(size.width, WbCloudOcrSDK.getInstance().getPreviwWidth());
        return new Point(size.width, size.height);
    }

    @Test
    public void previewSizeChoice() {
        // an exact match of the screen wins over a larger size of the same shape
        assertEquals(new Point(1920, 1080), chosenSize(parameters(640, 480, 2560, 1440, 1920, 1080, 1280, 720)));
        // else the largest size near the screen's shape; 4000x3000 is too square
        assertEquals(new Point(1280, 720), chosenSize(parameters(640, 480, 4000, 3000, 1280, 720, 960, 540)));
        // else 640x480
        assertEquals(new Point(640, 480), chosenSize(parameters(320, 240, 800, 800, 640, 480, 352, 288)));
        // else the camera's default
        assertEquals(new Point(320, 240), chosenSize(parameters(320, 240, 800, 800, 352, 288)));
        // a chosen size is kept for later sessions
        new CameraConfigManager(app, screen, false).configure(parameters(640, 480, 1280, 720), camera);
        // No reset before this configure, so the 320-wide size from the previous case is kept
        // although 1280x720 is offered.
        assertEquals(320, camera.getParameters().getPreviewSize().width);
    }

    /**
     * One supported size, 640x480, and the same limit for focus and metering areas, so one count
     * controls whether areas are set.
     */
    private CameraConfigManager focus(int maxAreas, String... modes) {
        Camera.Parameters parameters = parameters(640, 480, 640, 480);
        shadowOf(parameters).setSupportedFocusModes(modes);
        shadowOf(parameters).setMaxNumFocusAreas(maxAreas);
        shadowOf(parameters).setMaxNumMeteringAreas(maxAreas);
        CameraConfigManager manager = new CameraConfigManager(app, screen, false);
        manager.configure(parameters, camera);
        return manager;
    }

    @Test
    public void focusModeAndArea() {
        CameraConfigManager manager = focus(1, Camera.Parameters.FOCUS_MODE_AUTO,
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        // With all three offered, continuous video is expected to win over continuous picture and
        // auto.
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, camera.getParameters().getFocusMode());
        assertTrue(manager.isContinuousFocus());
        // the ID card frame of a 1080x1920 screen, in the camera's -1000..1000 space
        Rect area = new Rect(-714, -800, 712, 798);
        // The same rect is expected in the manager and in both the focus and metering area lists
        // when one area is allowed.
        assertEquals(area, manager.getFocusArea());
        assertEquals(area, camera.getParameters().getFocusAreas().get(0).rect);
        assertEquals(area, camera.getParameters().getMeteringAreas().get(0).rect);

        // Without continuous video, continuous picture is next in line.
        focus(0, Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, camera.getParameters().getFocusMode());

        manager = focus(0, Camera.Parameters.FOCUS_MODE_AUTO);
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera.getParameters().getFocusMode());
        // Auto focus alone does not count as continuous.
        assertFalse(manager.isContinuousFocus());

        focus(0, Camera.Parameters.FOCUS_MODE_INFINITY);
        // When none of the three is offered, fixed is expected even though it is not in the
        // supported list.
        assertEquals(Camera.Parameters.FOCUS_MODE_FIXED, camera.getParameters().getFocusMode());
    }

    @Test
    @Config(shadows = CameraHost.BrokenCamera.class)
    public void refusedSettingsLeaveTheCamerasOwn() {
        // A separate Parameters object, built with the constructor that takes the camera and
        // filled from the camera's current settings by unflatten.
        Camera.Parameters parameters = ReflectionHelpers.callConstructor(Camera.Parameters.class,
                ReflectionHelpers.ClassParameter.from(Camera.class, camera));
        parameters.unflatten(camera.getParameters().flatten());
        shadowOf(parameters).initSupportedPreviewSizes();
        shadowOf(parameters).addSupportedPreviewSize(1280, 720);
        shadowOf(parameters).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        // Cleared so the choice is made here and not taken from an earlier test.
        CameraGlobalDataUtils.getInstance(app).setCameraResolution(null);
        CameraConfigManager manager = new CameraConfigManager(app, screen, false);
        // Expected to return normally although BrokenCamera makes setParameters throw.
        manager.configure(parameters, camera);
        // the camera stays at its own 640x480, and frames are read at that size
        assertFalse(manager.isContinuousFocus());
        assertEquals(new Point(640, 480), CameraHost.previewSize());
        // The kept resolution also falls back to the camera's real size rather than the refused
        // 1280x720.
        assertEquals(new Point(640, 480), CameraGlobalDataUtils.getInstance(app).getCameraResolution());
    }
}
