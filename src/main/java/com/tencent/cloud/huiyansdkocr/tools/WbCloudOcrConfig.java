/*
 * Singleton flag telling the recognition flow whether to reject results that carry multiple
 * warnings. It starts as true and has no setter.
 */
package com.tencent.cloud.huiyansdkocr.tools;

public class WbCloudOcrConfig {
    private static final WbCloudOcrConfig INSTANCE = new WbCloudOcrConfig();
    // 回包带有多重告警（复印件、翻拍等）时不接受结果，提示后重新识别
    private boolean checkWarnings = true;

    public static WbCloudOcrConfig getInstance() {
        return INSTANCE;
    }

    public boolean isCheckWarnings() {
        return checkWarnings;
    }
}
