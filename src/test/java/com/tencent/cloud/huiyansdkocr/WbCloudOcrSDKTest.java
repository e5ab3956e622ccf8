/*
 * Runs end-to-end tests of the SDK under Robolectric. Before each test there is a back camera, a
 * plain host activity, a local recognition server loaded from cards.json, and a login for order9.
 * Most tests start a scan mode, open the capture screen and feed synthetic NV21 frames until the
 * result listener sets a code. The listener fires the callback that ends those waits. Other tests
 * trigger the crash handler, send a bank card upload directly through the SDK's HTTP client, and
 * round-trip result objects through a Parcel.
 */
package com.tencent.cloud.huiyansdkocr;

import static com.tencent.cloud.huiyansdkocr.CameraHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Parcel;

import com.sun.net.httpserver.HttpServer;
import com.tencent.cloud.huiyansdkface.wehttp2.BaseCallback;
import com.tencent.cloud.huiyansdkface.wehttp2.WeReq;
import com.tencent.cloud.huiyansdkocr.net.EXBankCardResult;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;
import com.tencent.cloud.huiyansdkocr.net.GetCdnInfoResponse;
import com.tencent.cloud.huiyansdkocr.ui.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegYuvImage.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WbCloudOcrSDKTest {
    private final WbCloudOcrSDK sdk = WbCloudOcrSDK.getInstance();
    private HttpServer server;
    private Activity page;
    /**
     * Set by the result listener; null means no result yet, which is the condition feed polls.
     */
    private String code;

    @Before
    public void setUp() throws Exception {
        // The camera info must exist before any capture screen opens camera 0.
        installBackCamera();
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // A relative path, resolved against the working directory, so the tests expect to run from
        // the module root.
        server = startServer(new File("stubs/ocrserver/cards.json"));
        // Every test starts logged in for order9, which the results below carry back as orderNo.
        login(page, "order9");
    }

    @After
    public void tearDown() {
        // Stops with no delay, so the next test can bind the same fixed port.
        server.stop(0);
    }

    /**
     * Starts the mode, feeds one sharp frame with a card filling 80% of the capture rect for up to
     * 15 s, and requires code "0" and a finishing screen. The screen is returned for further
     * checks.
     */
    private CaptureActivity scan(WbCloudOcrSDK.WBOCRTYPEMODE mode) throws Exception {
        sdk.startActivityForOcr(page, (resultCode, resultMsg) -> code = resultCode, mode);
        CaptureActivity capture = openCaptureScreen(page);
        byte[] frame = nv21(cardPicture(capture, 0.8, false));
        assertTrue(feed(capture, frame, () -> code != null, 15000));
        assertEquals("0", code);
        assertTrue(capture.isFinishing());
        return capture;
    }

    @Test
    public void bankCardModeWithFlash() throws Exception {
        sdk.startActivityForOcr(page, (resultCode, resultMsg) -> code = resultCode,
                WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide);
        CaptureActivity capture = openCaptureScreen(page);
        // The first click is expected to switch the torch on and the second to switch it off, both
        // read back from the camera's parameters.
        capture.findViewById(R.id.wb_bank_ocr_flash).performClick();
        Camera camera = cameraManager(capture).getCamera();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        capture.findViewById(R.id.wb_bank_ocr_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        // Scanning is still expected to succeed after the flash toggles. The number comes from the
        // server's bank card entry.
        assertTrue(feed(capture, nv21(cardPicture(capture, 0.8, false)), () -> code != null, 15000));
        assertEquals("0", code);
        EXBankCardResult result = sdk.getBankCardResult();
        assertEquals("6222000000000000000", result.bankcardNo);
        assertEquals("order9", result.orderNo);
        assertNotNull(result.bankcardNoPhoto);
        // A non-empty full photo file shows the frame was encoded through JpegYuvImage and written
        // out.
        assertTrue(new File(result.bankcardFullPhoto).length() > 0);
    }

    @Test
    @Config(shadows = BrokenCamera.class)
    public void cameraThatCannotStartItsPreviewEndsTheScan() throws Exception {
        sdk.startActivityForOcr(page, (resultCode, resultMsg) -> code = resultCode,
                WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide);
        CaptureActivity capture = openCaptureScreen(page);
        // Only opening the screen, with no frames fed, is expected to set code -11.
        assertEquals("-11", code);
        assertTrue(capture.isFinishing());
        // The preview must not be counted as running after startPreview threw.
        assertFalse(cameraManager(capture).isPreviewing());
    }

    @Test
    public void driverLicenseMode() throws Exception {
        scan(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide);
        assertEquals("order9", sdk.getDriverLicenseResult().orderNo);
        assertNotNull(sdk.getDriverLicenseResult().licenseNo);
        assertTrue(new File(sdk.getDriverLicenseResult().imageSrc).length() > 0);
    }

    @Test
    public void vehicleLicenseOriginalAndTranscriptPages() throws Exception {
        scan(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseFrontSide);
        assertNotNull(sdk.getVehicleLicenseResultOriginal().plateNo);
        String ocrId = sdk.getVehicleLicenseResultOriginal().ocrId;
        // Cleared so the second scan's feed waits for its own callback instead of returning at
        // once on the first scan's code.
        code = null;
        scan(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseBackSide);
        assertNotNull(sdk.getVehicleLicenseResultTranscript().fileNumber);
        // The back page is expected to carry the same ocrId as the front page, linking the two
        // scans.
        assertEquals(ocrId, sdk.getVehicleLicenseResultTranscript().ocrId);
    }

    @Test
    public void crashReportGathersTheVersionEntries() {
        // Calls the default handler directly instead of crashing a thread. The test expects some
        // handler to be installed and to log under the CrashReport tag.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("x"));
        String log = ShadowLog.getLogsForTag("CrashReport").get(0).msg;
        assertTrue(log, log.contains("wb_version_ocr=v2.8.11"));
        // user9 is the userId that login passed in its InputData.
        assertTrue(log, log.contains("userId=user9"));
    }

    @Test
    public void plainBankCardUpload() throws Exception {
        // The black 400x250 image only needs to exist as a JPEG; no assertion depends on its
        // pixels.
        File image = new File(page.getFilesDir(), "bank.jpg");
        ImageIO.write(new java.awt.image.BufferedImage(400, 250, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", image);
        final GetCdnInfoResponse.GetBankCardResult.GetBankCardResultResponse[] response = {null};
        GetCdnInfoResponse.GetBankCardResult.requestExec(sdk.getWeOkHttp(), "api/bankcardocrapp/upload", image,
                new BaseCallback<GetCdnInfoResponse.GetBankCardResult.GetBankCardResultResponse>() {
                    @Override
                    public void onSuccess(WeReq req, GetCdnInfoResponse.GetBankCardResult.GetBankCardResultResponse r) {
                        response[0] = r;
                    }

                    @Override
                    public void onFailed(WeReq req, WeReq.ErrType errType, int errCode, String errMsg, IOException e) {
                    }
                });
        assertTrue(await(() -> response[0] != null, 5000));
        assertEquals("6222000000000000000", response[0].result.bankcardNo);
        assertEquals("order9", response[0].result.orderNo);
    }

    @Test
    public void resultsSurviveAParcel() {
        EXIDCardResult id = new EXIDCardResult();
        id.type = 1;
        id.name = "张三";
        id.cardNum = "110101199001011237";
        id.backCrop = "crop";
        // Obtain, write, rewind and read back. Without setDataPosition(0) the read would start at
        // the end of the written data.
        Parcel parcel = Parcel.obtain();
        id.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        EXIDCardResult copy = EXIDCardResult.CREATOR.createFromParcel(parcel);
        assertEquals(id.name, copy.name);
        assertEquals(id.backCrop, copy.backCrop);
        // getText is expected to hold the name and number as labelled lines.
        assertTrue(copy.getText().contains("name:张三\nnumber:110101199001011237"));

        EXBankCardResult bank = new EXBankCardResult();
        bank.bankcardNo = "6222000000000000000";
        bank.warningCode = "0";
        parcel = Parcel.obtain();
        bank.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        EXBankCardResult bankCopy = EXBankCardResult.CREATOR.createFromParcel(parcel);
        assertEquals(bank.bankcardNo, bankCopy.bankcardNo);
        assertEquals(bank.warningCode, bankCopy.warningCode);
    }
}
