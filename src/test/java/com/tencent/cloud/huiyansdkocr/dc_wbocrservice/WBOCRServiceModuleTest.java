/*
 * Tests WBOCRServiceModule.startOCR, the module entry point. It takes a JSON message with login
 * fields and config.SDKType and answers once through a callback that stores the JSON in answer.
 * scan starts the local server, waits until the module has started the capture activity, and feeds
 * a card frame until an answer arrives. Success answers carry recognised fields and base64 JPEG
 * data URLs. Failure answers are checked for an empty field and for a missing server.
 */
package com.tencent.cloud.huiyansdkocr.dc_wbocrservice;

import static com.tencent.cloud.huiyansdkocr.CameraHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.tencent.cloud.huiyansdkocr.JpegYuvImage;
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;
import com.tencent.cloud.huiyansdkocr.ui.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegYuvImage.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WBOCRServiceModuleTest {
    private HttpServer server;
    private Activity page;
    private WBOCRServiceModule module;
    /**
     * Null until the module's callback answers; the waits poll it.
     */
    private JSONObject answer;

    @Before
    public void setUp() throws Exception {
        installBackCamera();
        page = Robolectric.buildActivity(Activity.class).setup().get();
        module = new WBOCRServiceModule();
        // The module reaches its host activity through this instance.
        module.mWXSDKInstance = new WXSDKInstance(page);
    }

    @After
    public void tearDown() {
        // Only scan starts a server, so tests that fail before reaching it have none to stop.
        if (server != null) {
            server.stop(0);
        }
    }

    private void startOcr(int sdkType, String userId) throws Exception {
        // orderNo is "order" plus the type, so type 1 gives "order1", as checked in the portrait
        // test.
        JSONObject msg = JSONObject.parseObject("{\"appId\":\"IDA0001\",\"orderNo\":\"order" + sdkType
                + "\",\"nonce\":\"n0nce\",\"userId\":\"" + userId + "\",\"version\":\"1.0.0\",\"sign\":\"s1gn\","
                + "\"config\":{\"SDKType\":" + sdkType + "}}");
        module.startOCR(msg, data -> answer = (JSONObject) data);
    }

    private void scan(int sdkType) throws Exception {
        server = startServer(new File("stubs/ocrserver/cards.json"));
        startOcr(sdkType, "user1");
        // Login runs asynchronously, so the capture screen's intent appears only after it
        // succeeds.
        assertTrue(await(() -> shadowOfPage().peekNextStartedActivity() != null, 5000));
        CaptureActivity capture = openCaptureScreen(page);
        byte[] frame = nv21(cardPicture(capture, 0.8, false));
        assertTrue(feed(capture, frame, () -> answer != null, 15000));
    }

    private org.robolectric.shadows.ShadowActivity shadowOfPage() {
        return org.robolectric.Shadows.shadowOf(page);
    }

    private static void assertJpeg(String dataUrl) {
        // The MIME decoder skips line breaks in the base64 text. FF D8 is the JPEG start-of-image
        // marker.
        byte[] jpeg = Base64.getMimeDecoder().decode(dataUrl.substring("data:image/jpg;base64,".length()));
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void portraitSideAnswersTheRecognisedFields() throws Exception {
        scan(1);
        assertEquals("recognize_callback_success", answer.getString("scene"));
        JSONObject res = answer.getJSONObject("res");
        assertEquals("张三", res.getString("name"));
        assertEquals("110101199001011237", res.getString("cardNum"));
        assertEquals("order1", res.getString("orderNo"));
        assertNotNull(res.getString("sign"));
        assertJpeg(res.getString("frontFullImg"));
    }

    @Test
    public void emblemSideAnswersTheRecognisedFields() throws Exception {
        scan(2);
        JSONObject res = answer.getJSONObject("res");
        assertEquals("北京市公安局东城分局", res.getString("authority"));
        assertEquals("2015.01.01-2035.01.01", res.getString("validDate"));
        assertJpeg(res.getString("backFullImg"));
    }

    @Test
    public void bothSidesAreScannedOneAfterTheOther() throws Exception {
        // Type 0 scans both sides from the same fed frame and answers once, with both sides'
        // fields and images.
        scan(0);
        assertEquals("recognize_callback_success", answer.getString("scene"));
        EXIDCardResult result = WbCloudOcrSDK.getInstance().getResultReturn();
        assertEquals(0, result.type);
        assertEquals("张三", result.name);
        assertEquals("北京市公安局东城分局", result.office);
        assertTrue(new File(result.frontFullImageSrc).length() > 0);
        assertTrue(new File(result.backFullImageSrc).length() > 0);
        JSONObject res = answer.getJSONObject("res");
        assertEquals("张三", res.getString("name"));
        assertEquals("北京市公安局东城分局", res.getString("authority"));
        assertJpeg(res.getString("frontFullImg"));
        assertJpeg(res.getString("backFullImg"));
    }

    @Test
    public void emptyInputFieldIsRefused() throws Exception {
        // The empty userId is refused at once, with no server and no wait, with code -20000.
        startOcr(1, "");
        assertEquals("callback_failure", answer.getString("scene"));
        assertEquals(-20000, answer.getJSONObject("res").getIntValue("code"));
    }

    @Test
    public void serverDownFailsTheLogin() throws Exception {
        // No server is running, so login fails, and the answer, code 100101, arrives
        // asynchronously.
        startOcr(1, "user1");
        assertTrue(await(() -> answer != null, 5000));
        assertEquals("callback_failure", answer.getString("scene"));
        assertEquals(100101, answer.getJSONObject("res").getIntValue("code"));
    }
}
