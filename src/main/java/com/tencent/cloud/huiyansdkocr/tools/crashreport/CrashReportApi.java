package com.tencent.cloud.huiyansdkocr.tools.crashreport;

import android.content.Context;

/**
 * 包装腾讯bugly 提供崩溃回调
 */
public interface CrashReportApi {

    /**
     * 初始化 bugly
     */
    void initCrashReport(Context context);

    /**
     * 设置userid
     */
    void setUserId(String userId);

    /**
     * 关闭CrashReport
     */
    void disableCrashReport();

}
