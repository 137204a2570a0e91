package com.huawei.hianalytics.v2;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics SDK. Once configured (HiAnalyticsConf), it records each event in
 * memory, one line "type eventId contents"; a report appends the recorded lines to
 * files/hianalytics/events.log of the app and clears them. Events before the configuration are
 * dropped.
 */
public final class HiAnalytics {
    static volatile boolean configured;

    private static final List<String> EVENTS = new ArrayList<>();

    private HiAnalytics() {
    }

    public static void onEvent(int type, String eventId, Map<String, String> contents) {
        record(type + " " + eventId + " " + contents);
    }

    public static void onEvent(Context context, String eventId, String contents) {
        record("0 " + eventId + " " + contents);
    }

    public static void onReport(Context context) {
        List<String> lines;
        synchronized (EVENTS) {
            lines = new ArrayList<>(EVENTS);
            EVENTS.clear();
        }
        File dir = new File(context.getFilesDir(), "hianalytics");
        if (lines.isEmpty() || !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (Writer out = new FileWriter(new File(dir, "events.log"), true)) {
            for (String line : lines) {
                out.write(line + "\n");
            }
        } catch (IOException e) {
            Log.w("HiAnalytics", "report not written: " + e.getMessage());
        }
    }

    private static void record(String line) {
        if (configured) {
            synchronized (EVENTS) {
                EVENTS.add(line);
            }
        }
    }
}
