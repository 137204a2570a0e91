/*
 * Creates one shared CmsManager the first time init is called. Later calls do nothing, whatever
 * context they pass.
 */
package com.huawei.remoteassistant.cms.base;

import android.content.Context;

import unnamed.CmsManager;

public class CmsInitializer {
    /**
     * volatile, so getCmsManager, which takes no lock, sees the manager that init published. It is
     * null until init has completed once.
     */
    private static volatile CmsManager cmsManager;
    private static boolean initialized = false;

    public static void init(Context context) {
        synchronized (CmsInitializer.class) {
            if (!initialized) {
                createManager(context);
                initialized = true;
            }
        }
    }

    /**
     * The manager is published only after its own init returns. If that throws, initialized stays
     * false and the next call tries again.
     */
    private static void createManager(Context context) {
        CmsManager manager = new CmsManager();
        manager.init(context);
        cmsManager = manager;
    }

    public static CmsManager getCmsManager() {
        return cmsManager;
    }
}
