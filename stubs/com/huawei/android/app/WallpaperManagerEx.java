package com.huawei.android.app;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Stand-in for the EMUI framework's wallpaper blur. Compile-only: the pom
 * deletes com/huawei/android from the built classes, so the app's run-time class checks find
 * no EMUI framework, as on a plain phone, and this never runs.
 */
public final class WallpaperManagerEx {
    private WallpaperManagerEx() {
    }

    public static Bitmap getBlurBitmap(WallpaperManager manager, Rect region) {
        return null;
    }
}
