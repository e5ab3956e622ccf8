/*
 * Runs one recognition end to end and prints how it ended. run takes the plug-in path or the
 * direct SDK path from the first argument, and either path ends when its callback stores one text
 * line in answer. If no answer has come and the page has started another activity, the capture
 * screen is opened and the pictures are fed to it as camera frames. While frames are fed, answered
 * keeps checking the tip on the mask and prints each change. The answer and tip fields are the
 * only state that the callbacks and the waiting loops share, and result picks the SDK getter that
 * matches the mode.
 */
package com.tencent.cloud.huiyansdkocr.example;

import static com.tencent.cloud.huiyansdkocr.CameraHost.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.cloud.huiyansdkocr.JpegYuvImage;
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;
import com.tencent.cloud.huiyansdkocr.ui.CaptureActivity;

import io.dcloud.feature.uniapp.common.UniDestroyableModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

/**
 * The example host, run under Robolectric by the README's command (not part of the test run):
 * -Dexample.args="MESSAGE.json|SDK_MODE PICTURE [PICTURE]". It plays the uni-app page and the
 * camera: with a message it creates the plug-in's module from its descriptor and calls startOCR,
 * with an SDK mode it calls the SDK itself; the first picture is the portrait side or the single
 * page, the second the emblem side. It prints the tips it sees and the answer as one line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegYuvImage.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrExample {
    private String answer;
    private String tip = "";

    @Test
    public void run() throws Exception {
        // An unset property leaves the single argument "", which takes the SDK branch, where
        // valueOf throws IllegalArgumentException.
        String[] args = System.getProperty("example.args", "").trim().split("\\s+");
        installBackCamera();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        if (args[0].endsWith(".json")) {
            // The module class comes from the first plugins entry of the android section of the
            // plug-in descriptor, read relative to the working directory, so the host builds
            // whatever class the descriptor names.
            JSONObject descriptor = JSON.parseObject(read("nativeplugins/DC-WBOCRService/package.json"));
            String moduleClass = descriptor.getJSONObject("_dp_nativeplugin").getJSONObject("android")
                    .getJSONArray("plugins").getJSONObject(0).getString("class");
            UniDestroyableModule module = (UniDestroyableModule) Class.forName(moduleClass).getConstructor().newInstance();
            module.mWXSDKInstance = new WXSDKInstance(page);
            // Whatever the plug-in hands back is serialised with fastjson and becomes the printed
            // answer line.
            JSCallback callback = data -> answer = JSON.toJSONString(data);
            // startOCR is looked up by reflection with the exact (JSONObject, JSCallback)
            // signature, and the parsed message file is its first argument.
            module.getClass().getMethod("startOCR", JSONObject.class, JSCallback.class)
                    .invoke(module, JSON.parseObject(read(args[0])), callback);
        } else {
            WbCloudOcrSDK.WBOCRTYPEMODE mode = WbCloudOcrSDK.WBOCRTYPEMODE.valueOf(args[0]);
            login(page, "example-order");
            WbCloudOcrSDK.getInstance().startActivityForOcr(page, (code, msg) ->
                    answer = "code=" + code + " msg=" + msg + " result=" + result(mode), mode);
        }
        // The wait ends once an answer exists or the page has started another activity. An answer
        // already set here means the run finished without a camera screen, so no pictures are
        // read.
        await(() -> answer != null || shadowOf(page).peekNextStartedActivity() != null, 5000);
        if (answer == null) {
            CaptureActivity capture = openCaptureScreen(page);
            byte[] first = nv21(ImageIO.read(new File(args[1])));
            // With only one picture, the same frame stands for both sides.
            byte[] second = args.length > 2 ? nv21(ImageIO.read(new File(args[2]))) : first;
            // The first picture is fed until an answer comes or the capture screen is no longer on
            // the front side. answered runs on each check, so tips are printed while they change.
            feed(capture, first, () -> answered(capture) || !capture.isFrontSide(), 10000);
            feed(capture, second, () -> answered(capture), 10000);
        }
        System.out.println(answer == null ? "no result" : answer);
    }

    private boolean answered(CaptureActivity capture) {
        String shown = capture.getPreviewMaskView().getTipInfo();
        // Only a changed tip is printed. Because tip starts empty, an empty tip shown first prints
        // nothing.
        if (!shown.equals(tip)) {
            tip = shown;
            System.out.println("tip: " + tip);
        }
        return answer != null;
    }

    private static Object result(WbCloudOcrSDK.WBOCRTYPEMODE mode) {
        WbCloudOcrSDK sdk = WbCloudOcrSDK.getInstance();
        // The bank, driver and both vehicle licence modes each have their own getter, and every
        // other mode reads getResultReturn.
        switch (mode) {
            case WBOCRSDKTypeBankSide:
                return sdk.getBankCardResult();
            case WBOCRSDKTypeDriverLicenseSide:
                return sdk.getDriverLicenseResult();
            case WBOCRSDKTypeVehicleLicenseFrontSide:
                return sdk.getVehicleLicenseResultOriginal();
            case WBOCRSDKTypeVehicleLicenseBackSide:
                return sdk.getVehicleLicenseResultTranscript();
            default:
                return sdk.getResultReturn();
        }
    }

    private static String read(String path) throws Exception {
        // Paths are relative to the working directory, and the bytes are decoded as UTF-8.
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
