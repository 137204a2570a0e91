/*
 * Stand-in for the update SDK's logger (not in the first commit): hands on to the app's Logger2.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk;

import unnamed.Logger2;

public final class AppLog {
    private AppLog() {
    }

    public static void d(String tag, String msg) {
        Logger2.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger2.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Logger2.e(tag, msg, tr);
    }
}
