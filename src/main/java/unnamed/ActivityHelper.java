package unnamed;

import android.app.Activity;
import android.view.Window;

/**
 * Prepares a full-screen overlay activity (the doodle canvas) before its window is made.
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    public static void attach(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
