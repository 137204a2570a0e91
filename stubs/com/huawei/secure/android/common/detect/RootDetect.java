package com.huawei.secure.android.common.detect;

import java.io.File;

/**
 * Stand-in for the secure library's root check: a device is rooted when an su binary is found.
 */
public final class RootDetect {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
        "/vendor/bin/su", "/su/bin/su"};

    private RootDetect() {
    }

    public static boolean isRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
