package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * App version info.
 */
public final class ChannelConfig {
    private static String TAG = "AppVersionUtils";
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /**
     * get version name.
     *
     * @return version name.
     */
    public static String getVersionName() {
        // String.valueOf turns a null versionName into the text "null", unlike the empty string
        // returned when package info is missing.
        PackageInfo pi = getPackageInfo();
        if (pi != null) {
            return String.valueOf(pi.versionName);
        }
        return "";
    }

    /**
     * get version code.
     *
     * @return version code
     */
    public static int getVersionCode() {
        // Returns 0 when package info can't be read.
        PackageInfo pi = getPackageInfo();
        if (pi != null) {
            return pi.versionCode;
        }
        return 0;
    }

    public static String getVersion() {
        return getVersionName();
    }

    public static String getApkVersion() {
        return getVersionName();
    }

    /** The distribution channel, from the manifest meta-data "channel" ("" when absent). */
    public static String getChannel() {
        String channel = MetaDataUtil.getString(AppContext.getInstance().getContext(), "channel");
        return channel == null ? "" : channel;
    }

    /** A number per contact-upload request, counting from 1. */
    public static int nextSequence() {
        return SEQUENCE.incrementAndGet();
    }

    /** The account type the contact server logs in with (1: Huawei ID). */
    public static int getLoginType() {
        return 1;
    }

    public static int getSyncMethod() {
        return getLoginType();
    }

    /**
     * get package info.
     *
     * @return package info
     */
    public static PackageInfo getPackageInfo() {
        // Uses the application context of the AppContext instance. This returns null if the
        // PackageManager is null, and any exception during lookup is logged and also yields null.
        PackageInfo localPackageInfo = null;
        Context appContext = AppContext.getInstance().getContext();
        Context context = appContext.getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                String packageName = context.getPackageName();
                localPackageInfo = packageManager.getPackageInfo(
                        packageName, PackageManager.GET_CONFIGURATIONS);
            } catch (Exception e) {
                Logger2.logError(TAG, "Exception to getPackageInfo");
            }
        }
        return localPackageInfo;
    }
}
