/*
 * Static helpers for an Android app: device and locale queries, traffic unit conversion, reading
 * the font scale through framework classes by reflection, navigation bar sizes, launcher shortcut
 * creation and detection, opening a help screen, and a few process-wide flags. Most methods catch
 * their own failures, log through Logger2 and return a fallback value (false, null, 0 or 1.0f)
 * instead of throwing. The shortcut check first finds the launcher's process name, then queries
 * that launcher's favorites provider.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

public class CommonUtils {

    /**
     * 加密Key。
     */
    private static String sessionKey = "gcCu";

    /**
     * 加密Secret。
     */
    private static String sessionSecret = "zbaD54";

    /**
     * 判断是否是Huawei的手机
     *
     * @return 结果
     */
    public static boolean isHuaweiDevice() {
        // True only when the named vendor framework class can be loaded; elsewhere isClassExists
        // logs an error and this returns false.
        return isClassExists("com.huawei.android.os.BuildEx");
    }

    /**
     * 单位转换
     *
     * @param value 流量
     *
     * @return k值，value<1024时，返回0
     */
    public static long formatTrafficToK(long value) {
        long returnValue = 0;
        double traffic = value / 1024.0;
        try {
            // Below 1024 bytes, and for negative input, the result stays 0. Example: 1536 bytes
            // gives 1.5, which rounds to 1.5 at one decimal, and the long cast then yields 1.
            if (traffic >= 1.0) {
                // save 1 decimal
                returnValue = (long) roundDouble(traffic, 1, BigDecimal.ROUND_HALF_UP);
            }
        } catch (Exception e) {
            Logger2.warn("CommonUtils", "Exception to formatTrafficToK");
        }
        return returnValue;
    }

    /**
     * 获取当前 country
     *
     * @return 当前country
     */
    public static String getCountry2() {
        String country = Locale.getDefault().getCountry();
        return country != null ? country : "";
    }

    /**
     * 获取device language
     *
     * @return language
     */
    public static String getLanguage2() {
        String language = Locale.getDefault().getLanguage();
        return language != null ? language : "";
    }

    /**
     * 获取debug
     *
     * @return debug
     */
    public static boolean getDebug() {
        return debug;
    }

    /**
     * 设置debug
     *
     * @param debug 调试模式开关
     */
    public static void setDebug(boolean debug) {
        CommonUtils.debug = debug;
    }

    // 调试模式开关
    private static boolean debug;

    /**
     * Reads Configuration.fontScale by reflection: ActivityManagerNative.getDefault returns the
     * activity manager object, and getConfiguration is then called on it through the
     * IActivityManager interface. Each of the caught reflection failures is logged and 1.0f is
     * returned.
     */
    public static float getFontSize3() // 获取字符大小
    {
        try {
            Class<?> cls = Class.forName("android.app.IActivityManager");
            Class<?> cls2 = Class.forName("android.app.ActivityManagerNative");
            Method method = cls2.getDeclaredMethod("getDefault");
            // getDefault is static, so the receiver passed to invoke is ignored.
            Object obj = method.invoke(cls2);
            Method method2 = cls.getDeclaredMethod("getConfiguration");
            Configuration config = (Configuration) method2.invoke(obj);
            Logger2.debug("CommonUtils", "getFontSize(), Font size is " + config.fontScale);
            return config.fontScale;
        } catch (ClassNotFoundException e) {
            Logger2.error("CommonUtils", "getFontSize ClassNotFoundException");
        } catch (IllegalAccessException e) {
            Logger2.warn("CommonUtils", "getFontSize IllegalAccessException");
        } catch (NoSuchMethodException e) {
            Logger2.warn("CommonUtils", "getFontSize NoSuchMethodException");
        } catch (IllegalArgumentException e) {
            Logger2.error("CommonUtils", "getFontSize IllegalArgumentException");
        } catch (InvocationTargetException e) {
            Logger2.error("CommonUtils", "getFontSize InvocationTargetException");
        }
        return 1.0f;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static String getSessionSecret() {
        return sessionSecret;
    }

    /**
     * Volatile, so a value set on one thread is seen by reads on other threads.
     */
    private static volatile boolean uiVersionInited;

    public static boolean isUiVersionInited() {
        return uiVersionInited;
    }

    public static void setUiVersionInited(boolean inited) {
        uiVersionInited = inited;
    }

    /** Traffic in bytes as whole kilobytes (see formatTrafficToK). */
    public static long toFlowString(long bytes) {
        return formatTrafficToK(bytes);
    }

    /** Opens this app's help in the phone service app, which also takes the settings' feedback. */
    public static void openHelp(Activity activity) {
        // setPackage restricts resolution to that one package; if it is not installed,
        // startActivity throws ActivityNotFoundException, which is only logged.
        Intent intent = new Intent("com.huawei.phoneservice.HELP");
        intent.setPackage("com.huawei.phoneservice");
        intent.putExtra("questionType", "remoteassistant");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.warn("CommonUtils", "no help app");
        }
    }

    public static boolean isClassExist(String classPath) {
        return isClassExists(classPath);
    }

    public static boolean isClassExists(String classPath) {
        boolean isClassExists = false;
        try {
            // Class.forName also initializes the class, running its static initializers; errors
            // other than ClassNotFoundException, such as a LinkageError, propagate to the caller.
            Class.forName(classPath);
            isClassExists = true;
        } catch (ClassNotFoundException e) {
            Logger2.error("isExsit", "The class is not existing: " + classPath);

        }
        return isClassExists;
    }

    public static double roundDouble(double value, int decimalNum, int roundMode) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 is really 2.67499... and
        // rounds HALF_UP at two decimals to 2.67. roundMode must be one of the BigDecimal rounding
        // constants.
        return new BigDecimal(value).setScale(decimalNum, roundMode).doubleValue();
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no such dimen, and the fixed pixel
        // fallback is then used.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 108;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public static int getNavigationBarHeightLandscape(Context context) {
        Resources resources = context.getResources();
        // Same lookup as getNavigationBarHeight, but for the landscape dimen and with a larger
        // pixel fallback.
        int resourceId = resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android");
        int height = 144;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Sends the launcher install-shortcut broadcast: the title comes from string resource id, the
     * icon from iconid, and the launch intent opens currentclass with MAIN and LAUNCHER set;
     * duplicate=false asks the launcher not to add a second copy.
     */
    public static void createShortcut(Context context2, Class<?> currentclass, int id, int iconid) {
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN, null);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.setPackage("com.huawei.remoteassistant");
        Intent intent = new Intent(context2.getApplicationContext(), currentclass);
        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        String title = context2.getString(id);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        addShortcutIntent.putExtra("duplicate", false);
        Parcelable icon = Intent.ShortcutIconResource.fromContext(context2.getApplicationContext(), iconid);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context2.sendBroadcast(addShortcutIntent);
    }

    /**
     * True only when the launcher's favorites table has a row whose intent contains the app
     * package string; a null context, no launcher found, or a null cursor gives false.
     */
    public static boolean hasLauncherShortcut(Context context2) {
        if (context2 == null) {
            Logger2.error("CommonUtils", "getcontext exception");
            return false;
        }
        String launcherPkg = getLauncherPackageName(context2);
        if (!TextUtils.isEmpty(launcherPkg)) {
            String launcherUri = "content://" + launcherPkg + ".settings/favorites?notify=true";
            Cursor myCursor = context2.getContentResolver().query(Uri.parse(launcherUri), null,
                "intent like ?", new String[]{"%com.huawei.remoteassistant%"}, null);
            if (myCursor == null) {
                Logger2.error("CommonUtils", "get cursor exception");
                return false;
            }
            // The cursor is closed on both the found and not-found paths before returning.
            if (myCursor.getCount() > 0) {
                myCursor.close();
                return true;
            }
            Logger2.info("CommonUtils", "no shortcut");
            myCursor.close();
            return false;
        }
        Logger2.error("CommonUtils", "getLauncherPkgName exception");
        return false;
    }

    /**
     * Returns the first running process whose name contains both "launcher" and "android", so list
     * order decides ties; null when the list is null or nothing matches.
     */
    private static String getLauncherPackageName(Context context2) {
        ActivityManager activityManager = (ActivityManager) context2.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
            String procName = procInfo.processName;

            if (procName.contains("launcher") && procName.contains("android")) {
                Logger2.info("CommonUtils", "------------launcherPkg =  " + procName);
                return procName;
            }
        }
        return null;
    }

    /**
     * 判断是否加入体验改进计划
     *
     * @param context Context
     *
     * @return 是否加入
     */
    public static boolean isUserExperienceInvolved(Context context) {
        if (context == null) return false;
        // The default of -1 covers a missing setting, so only a stored value of 1 counts as
        // joined.
        return 1 == Settings.Secure.getInt(context.getContentResolver(), "user_experience_involved", -1);
    }
}
