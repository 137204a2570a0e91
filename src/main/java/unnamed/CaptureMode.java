package unnamed;

import android.os.Build;

/**
 * Whether the video engine captures the screen itself (screen capture through MediaProjection,
 * Android 5 and later) rather than the app feeding it a local render.
 */
public final class CaptureMode {
    private CaptureMode() {
    }

    public static boolean isEngineCaptureMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
