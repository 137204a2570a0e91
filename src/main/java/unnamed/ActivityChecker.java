package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Whether an activity of some installed app exists on the device.
 */
public final class ActivityChecker {
    private static final ActivityChecker INSTANCE = new ActivityChecker();

    public static ActivityChecker getInstance() {
        return INSTANCE;
    }

    /** className is the activity's full class name, in the package its name starts with. */
    public boolean isActivityExist(String className) {
        int dot = className.lastIndexOf(".activity.");
        String packageName = dot > 0 ? className.substring(0, dot) : className.substring(0, Math.max(className.lastIndexOf('.'), 0));
        Intent intent = new Intent().setComponent(new ComponentName(packageName, className));
        PackageManager pm = AppContext.getInstance().getContext().getPackageManager();
        return pm.resolveActivity(intent, 0) != null;
    }
}
