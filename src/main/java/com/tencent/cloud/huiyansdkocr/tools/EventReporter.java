/*
 * Singleton whose trackEvent only writes the event id, label and properties as one debug log line.
 */
package com.tencent.cloud.huiyansdkocr.tools;

import android.content.Context;

import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

import java.util.Properties;

/**
 * 相机等页面事件，写入日志
 */
public class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String eventId, String label, Properties properties) {
        WLogger.d("EventReporter", eventId + " " + label + " " + properties);
    }
}
