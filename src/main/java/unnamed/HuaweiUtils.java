/*
 * Static Android helpers that check installed packages, network state, whether an intent action
 * has a handler, a theme color, and whether today matches a date stored in preferences. Package
 * checks go through getVersionName, so a package counts as installed only when it reports a
 * non-empty version name.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HuaweiUtils {

    private static String hwidPackage = "com.huawei.hwid";

    private static String hmsPackage = "com.huawei.hms";

    /**
     * 判断指定包名的应用是否已安装.
     *
     * @param context     Context
     * @param packageName 应用包名
     * @return 指定包名的应用是否已安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // The default of null means that a missing package or any lookup failure yields null,
        // which isEmpty treats as not installed. An installed package with no versionName also
        // counts as not installed.
        String version = getVersionName(context, packageName, true, null);
        return !TextUtils.isEmpty(version);
    }

    public static boolean isHuaweiAppInstalled(Context context) {
        return isPackageInstalled(context, hwidPackage) || isPackageInstalled(context, hmsPackage);
    }

    /**
     * Checks if the is active network.
     *
     * @param context The context
     * @return true, if is active network
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null == connManager) {
            return false;
        }


        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();

        // Both connected and available must hold for the active network; a null active network
        // counts as no network.
        return (activeNetInfo != null && activeNetInfo.isConnected()) && activeNetInfo.isAvailable();

    }

    /**
     * is Package can Handle Intent
     *
     * @param context Context
     * @param action  String
     * @return boolean true or false
     */
    public static boolean canHandleIntent(Context context, String action) {
        Intent intent = new Intent(action);
        PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the results to activities that support the default category.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * 获取应用的版本号.
     *
     * @param context        Context
     * @param packageName    String
     * @param needPkgName    boolean
     * @param defaultVersion String
     * @return String
     */
    private static String getVersionName(Context context, String packageName, boolean needPkgName, String defaultVersion) {
        // Returns defaultVersion for a null context, an empty name when needPkgName is set, a
        // missing PackageManager or an unknown package. When needPkgName is false, an empty name
        // falls back to this app's own package.
        if (context == null) {
            Logger2.warn("Utils", "getVersionName context is null. ");
            return defaultVersion;
        }
        if ((needPkgName) && TextUtils.isEmpty(packageName)) {
            Logger2.warn("Utils", "getVersionName packageName is null. ");
            return defaultVersion;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return defaultVersion;
            }
            String pkgName;
            if (TextUtils.isEmpty(packageName)) {
                pkgName = context.getPackageName();
            } else {
                pkgName = packageName;
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.warn("Utils", "getVersionName fail NameNotFoundException ");
        }

        return defaultVersion;
    }

    /**
     * supportsImmersion: the default theme is in use.
     *
     * @param context .
     * @return the check result.
     */
    public static boolean supportsImmersion(Context context) {
        if (context == null) {
            return false;
        }
        int defaultDarkColor = context.getResources().getColor(2131100235);

        // Returns true only on an exact match with #E6E6E6, alpha included.
        return defaultDarkColor == Color.parseColor("#E6E6E6");
    }

    /**
     * Saves today's date as yyyy-MM-dd on every call and returns whether the value saved before it
     * falls on the same calendar day. An empty saved value returns false. Calling it twice on the
     * same day therefore returns true the second time.
     */
    public static boolean isSameDateAsSaved() {
        Date date = new Date();
        Calendar calendarCurrentDate = Calendar.getInstance();
        calendarCurrentDate.setTime(date);

        // The previously saved date is read before today's date is saved.
        String lastDate = PreferenceStore2.getInstance().getLastDate();
        PreferenceStore2.getInstance().setLastDate(formatDate(date));
        Calendar calendarSavedDate = Calendar.getInstance();
        if (lastDate.equals("")) {
            return false;
        } else {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                calendarSavedDate.setTime(format.parse(lastDate));
            } catch (ParseException e) {
                Logger2.debug("Utils", "isSameDate exception");
            }
        }
        Date savedate = java.sql.Date.valueOf(lastDate);
        calendarSavedDate.setTime(savedate);

        // Only year, month and day are compared, so the time of day has no effect.
        return calendarCurrentDate.get(Calendar.YEAR) == calendarSavedDate.get(Calendar.YEAR)
                && calendarCurrentDate.get(Calendar.MONTH) == calendarSavedDate.get(Calendar.MONTH)
                && calendarCurrentDate.get(Calendar.DATE) == calendarSavedDate.get(Calendar.DATE);
    }

    /**
     * Formats in the default time zone, in the yyyy-MM-dd form that isSameDateAsSaved stores and
     * parses back.
     */
    public static String formatDate(Date time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(time);
    }
}
