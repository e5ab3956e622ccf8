/*
 * Stand-in for the crash-reporting service, which can't be had here: nothing is sent anywhere.
 * initCrashReport installs an uncaught-exception handler that asks the strategy's callback for
 * its extra data, logs it with the user data, and hands the crash on to the handler it replaced.
 */
package com.tencent.bugly.idasc.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static final Map<String, String> userData = new HashMap<>();
    private static UserStrategy strategy;
    private static Thread.UncaughtExceptionHandler previous;
    private static Thread.UncaughtExceptionHandler installed;

    public static void setSdkExtraData(Context context, String appId, String version) {
        userData.put("sdk_" + appId, version);
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static void setUserId(String userId) {
        userData.put("userId", userId);
    }

    public static synchronized void initCrashReport(Context context, String appId, boolean debug,
                                                    UserStrategy userStrategy) {
        strategy = userStrategy;
        if (installed != null) {
            return;
        }
        previous = Thread.getDefaultUncaughtExceptionHandler();
        installed = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Map<String, String> extra = strategy.callback == null ? null : strategy.callback
                        .onCrashHandleStart(0, throwable.getClass().getName(), throwable.getMessage(),
                                Log.getStackTraceString(throwable));
                Log.e(TAG, "crash " + throwable + " app=" + strategy.appPackageName + " "
                        + strategy.appVersion + " " + strategy.appChannel + " user=" + userData
                        + " extra=" + extra);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(installed);
    }

    public static synchronized void closeBugly() {
        if (installed != null && Thread.getDefaultUncaughtExceptionHandler() == installed) {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        installed = null;
    }

    /**
     * This body is empty in this stub because there is no native crash capture to turn off. The
     * library's call stops its native crash reporting.
     */
    public static void closeNativeReport() {
    }

    public static class UserStrategy {
        private CrashHandleCallback callback;
        private String appChannel;
        private String appPackageName;
        private String appVersion;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }
    }

    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                      String errorMessage, String errorStack) {
            return null;
        }
    }
}
