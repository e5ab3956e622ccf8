/*
 * Singleton whose report only writes the event id, label and properties as one debug log line.
 */
package com.tencent.cloud.huiyansdkocr.tools;

import android.content.Context;

import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

import java.util.Properties;

/**
 * 识别流程的汇总事件，写入日志
 */
public class StatReporter {
    private static final StatReporter INSTANCE = new StatReporter();

    public static StatReporter getInstance() {
        return INSTANCE;
    }

    public void report(Context context, String eventId, String label, Properties properties) {
        WLogger.d("StatReporter", eventId + " " + label + " " + properties);
    }
}
