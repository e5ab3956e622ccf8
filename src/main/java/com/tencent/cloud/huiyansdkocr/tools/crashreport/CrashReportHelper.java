/*
 * Sets up Bugly crash reporting for the app. Each report carries a fixed version string and, at
 * crash time, every application meta-data entry whose key starts with "wb_version_".
 * initCrashReport builds a UserStrategy with a crash callback, channel, package name and version,
 * then starts reporting. setUserId and disableCrashReport act on the same static CrashReport
 * state.
 */
package com.tencent.cloud.huiyansdkocr.tools.crashreport;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.bugly.idasc.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CrashReportHelper implements CrashReportApi {

    public static final String versionName = "v2.8.11";

    @Override
    public void initCrashReport(Context context) {

        // The crash callback below captures this application context and reads package info
        // through it when a crash is handled.
        Context appContext = context.getApplicationContext();

        CrashReport.setSdkExtraData(appContext, "YOUR_BUGLY_APP_ID", versionName);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                       String errorMessage, String errorStack) {
                // This map goes back to Bugly as extra data for the report, and it stays empty if
                // the package lookup throws.
                Map<String, String> map = new HashMap<String, String>();
                PackageManager pm;
                try {
                    pm = appContext.getPackageManager();
                    ApplicationInfo appInfo = pm.getApplicationInfo(appContext.getPackageName(),
                            PackageManager.GET_META_DATA);
                    Bundle bundle = appInfo.metaData;
                    Set<String> keys = bundle.keySet(); // 获取所有key
                    for (String s : keys) {
                        // For example, meta-data "wb_version_ocr"="1.0" becomes the entry
                        // wb_version_ocr=1.0, and keys without the prefix are skipped.
                        if (s != null && s.startsWith("wb_version_")) {
                            map.put(s, bundle.getString(s));
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return map;
            }
        });

        strategy.setAppChannel("pro");  //设置渠道
        strategy.setAppPackageName(context.getApplicationContext().getPackageName());  //app的包名
        strategy.setAppVersion(versionName); //app版本信息

        CrashReport.putUserData(appContext, "wbocr", "pro");
        // 第三个参数为调试模式开关，此处关闭
        CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    @Override
    public void setUserId(String userId) {
        CrashReport.setUserId(userId);
    }

    @Override
    public void disableCrashReport() {
        // Native crash reporting is closed first, then Bugly itself.
        CrashReport.closeNativeReport();
        CrashReport.closeBugly();
    }

}
