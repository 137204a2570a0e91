package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

/**
 * The screen's orientation and rotation, for screens that lay out differently on tablets turned
 * sideways.
 */
public final class OrientationUtils {
    private OrientationUtils() {
    }

    /** The device can turn its screen (a large screen). */
    public static boolean isSupported() {
        int size = AppContext.getInstance().getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isSupportedDevice() {
        return isSupported();
    }

    /** Configuration.ORIENTATION_PORTRAIT or _LANDSCAPE. */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getDeviceOrientation(Context context) {
        return getOrientation(context);
    }

    /** Surface.ROTATION_0 to ROTATION_270. */
    public static int getRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getRotation();
    }
}
