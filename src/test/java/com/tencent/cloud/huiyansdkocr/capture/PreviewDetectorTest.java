/*
 * Tests the frame detector behind the capture screen. open starts a server from a JSON map of card
 * answers and logs in for order7 on its first call only, so later screens in the same test share
 * that server. Frames are fed either through feed, which polls a condition, or through detect,
 * which runs one frame to completion on the detect thread. The checks cover mask tips, consecutive
 * good frames before upload, server retry and failure, multi-warning refusal and bank card number
 * rules.
 */
package com.tencent.cloud.huiyansdkocr.capture;

import static com.tencent.cloud.huiyansdkocr.CameraHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.HandlerThread;

import com.sun.net.httpserver.HttpServer;
import com.tencent.cloud.huiyansdkocr.JpegYuvImage;
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;
import com.tencent.cloud.huiyansdkocr.ui.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegYuvImage.class)
public class PreviewDetectorTest {
    private static final WbCloudOcrSDK.WBOCRTYPEMODE FRONT = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide;
    private HttpServer server;
    private Activity page;
    /**
     * Written by the result listener; null means the screen has not reported.
     */
    private String code;

    @Before
    public void setUp() {
        installBackCamera();
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private CaptureActivity open(String cards, WbCloudOcrSDK.WBOCRTYPEMODE mode) throws Exception {
        // The cards argument only takes effect when no server is running; bankCardReads sets
        // server to null to force a new one.
        if (server == null) {
            server = startServer(cards);
            login(page, "order7");
        }
        // Cleared so a code left by an earlier screen cannot satisfy the next wait.
        code = null;
        WbCloudOcrSDK.getInstance().startActivityForOcr(page, (resultCode, resultMsg) -> code = resultCode, mode);
        return openCaptureScreen(page);
    }

    private boolean showsTip(CaptureActivity capture, byte[] frame, String tip) throws Exception {
        // Polls the mask's tip text for up to 10 s while feeding the frame again and again.
        return feed(capture, frame, () -> tip.equals(capture.getPreviewMaskView().getTipInfo()), 10000);
    }

    @Test
    public void blurNoBorderAndTooSmallTips() throws Exception {
        // Each row gives the card's share of the capture rect, "blurred" or empty for a sharp
        // frame, and the tip expected. Share 0 draws light print and no card.
        String[][] cases = {{"0.8", "blurred", "请重新对准，避免模糊及反光"}, {"0", "", "请将人像面对齐边框，避免反光"},
                {"0.3", "", "请靠近一点"}};
        for (String[] c : cases) {
            CaptureActivity capture = open("{}", FRONT);
            capture.startTime = 0;
            byte[] frame = nv21(cardPicture(capture, Double.parseDouble(c[0]), !c[1].isEmpty()));
            assertTrue(c[2], showsTip(capture, frame, c[2]));
            // A tip alone must not end the scan with a result.
            assertNull(code);
            // Ends this screen before the next row opens a new one against the same server.
            capture.finish();
        }
    }

    /**
     * Synchronous: hands one frame to the preview callback, then idles the detect thread's looper
     * so that frame is fully processed before returning.
     */
    private void detect(CaptureActivity capture, byte[] frame) {
        shadowOf(cameraManager(capture).getCamera()).invokePreviewCallback(frame);
        HandlerThread detectThread = ReflectionHelpers.getField(capture, "detectThread");
        shadowOf(detectThread.getLooper()).idle();
    }

    @Test
    public void uploadsOnlyAfterTwoGoodFramesInARow() throws Exception {
        CaptureActivity capture = open("{}", FRONT);
        byte[] good = nv21(cardPicture(capture, 0.8, false));
        byte[] blank = nv21(cardPicture(capture, 0, false));
        detect(capture, blank);
        Thread.sleep(350);
        PreviewDetector detector = cameraManager(capture).getPreviewCallback();
        // Each blank frame breaks the run, so three good frames in this order still give no
        // success.
        for (byte[] frame : new byte[][]{good, blank, good, blank, good}) {
            detect(capture, frame);
        }
        assertEquals(0, detector.getSuccessCount());
        // The sixth frame is the second good one in a row; the count reaches 1 and an upload
        // result follows.
        detect(capture, good);
        assertEquals(1, detector.getSuccessCount());
        assertTrue(await(() -> code != null, 5000));
    }

    @Test
    public void serverRetryKeepsScanningElseTheScreenEnds() throws Exception {
        // A failure answer with retry "1" is expected to show its message as the tip and keep the
        // screen open with no code.
        CaptureActivity capture = open("{\"idcard_front\":{\"code\":\"-9999\",\"msg\":\"请稍后重试\",\"retry\":\"1\"}}", FRONT);
        assertTrue(showsTip(capture, nv21(cardPicture(capture, 0.8, false)), "请稍后重试"));
        assertFalse(capture.isFinishing());
        assertNull(code);

        // The server already exists, so null cards is ignored. Its map has only a front entry, and
        // the back side is expected to end with code 400106 and a finishing screen.
        CaptureActivity back = open(null, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide);
        assertTrue(feed(back, nv21(cardPicture(back, 0.8, false)), () -> code != null, 6000));
        assertEquals("400106", code);
        assertTrue(back.isFinishing());
    }

    @Test
    public void multiWarningIsRefusedWithItsTip() throws Exception {
        CaptureActivity capture = open("{\"idcard_front\":{\"name\":\"张三\",\"multiWarning\":\"00100000\"}}", FRONT);
        // The expected tip is the third entry of the SDK's multi-warning list.
        String tip = WbCloudOcrSDK.getInstance().getMultiWarnCodes()[2];
        assertTrue(showsTip(capture, nv21(cardPicture(capture, 0.8, false)), tip));
        // No name is stored, so the warned answer was not accepted as a result.
        assertNull(WbCloudOcrSDK.getInstance().getResultReturn().name);
        assertFalse(capture.isFinishing());
    }

    private int bankCardReads(String number) throws Exception {
        // Clears logs so only this read's StatReporter lines are counted.
        ShadowLog.clear();
        server = null;
        CaptureActivity capture = open("{\"bankcard\":{\"bankcardNo\":\"" + number + "\"}}",
                WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide);
        assertTrue(feed(capture, nv21(cardPicture(capture, 0.8, false)), () -> code != null, 8000));
        assertEquals(number, WbCloudOcrSDK.getInstance().getBankCardResult().bankcardNo);
        // Stopped here because the next call replaces the field, and tearDown stops only the last
        // server.
        server.stop(0);
        // The number of RecognizeSucceed lines is how many reads the screen needed before
        // accepting the number.
        return (int) ShadowLog.getLogsForTag("StatReporter").stream()
                .filter(log -> log.msg.startsWith("RecognizeSucceed")).count();
    }

    @Test
    public void bankCardNumberOf16Or19DigitsElseTheSameNumberTwice() throws Exception {
        assertEquals(1, bankCardReads("6222000000000000"));
        assertEquals(1, bankCardReads("6222000000000000000"));
        // A 15-digit number is accepted only after the same number is read twice.
        assertEquals(2, bankCardReads("622200000000000"));
    }
}
