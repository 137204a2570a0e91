/*
 * Reads this app's version name and code from the PackageManager. When the manager or the package
 * info is unavailable, it falls back to "" and "0" instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
    /**
     * Returns the installed version name. It returns "" when the PackageManager is null, the
     * package is not found, or versionName is null. Flags 0 request no extra package data.
     */
    public static String getVersionName(Context context) {
        String packageName = "";
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return packageName;
        }
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                if (info.versionName != null) {
                    packageName = info.versionName;
                }
                return packageName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error("PackageUtils", "An error occurred" + e.getMessage());
        }
        return "";
    }

    /**
     * Returns a two-element array {versionName, versionCode as text} that starts as {"", "0"}.
     * Each failure keeps those defaults. A null versionName keeps "" while the code is still
     * filled in, e.g. code 42 gives {"", "42"}.
     */
    public static String[] getVersionInfo(Context context) {
        String packageName = "";
        String[] versionInfo = new String[]{packageName, "0"};
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            Logger2.error("PackageUtils", "Failed to get instance of PackageManager.");
            return versionInfo;
        }
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                if (info.versionName != null) {
                    versionInfo[0] = info.versionName;
                }
                versionInfo[1] = String.valueOf(info.versionCode);
            } else {
                Logger2.error("PackageUtils", "An error occurred while read Package-Info(versionName and versionCode).");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error("PackageUtils", "An error occurred while read Package-Info(versionName and versionCode)." + e.getMessage());
        }
        return versionInfo;
    }
}
