package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Whether the app is in the foreground, which activity is on top, and the clearing of the
 * signed-in user's local data when the session ends. Also holds one part of TextCodec's older key.
 */
public final class NetworkUtils2 {
    private NetworkUtils2() {
    }

    public static String getKeyPart() {
        return "m0Tq";
    }

    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isForeground(Context context) {
        return isRunningForeground(context);
    }

    /** The class name of the top activity of the app's task ("" when unknown). */
    public static String getTopActivityName(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }

    /** Forgets the signed-in user's login info. */
    public static void clearSession() {
        UserInfoStore.getInstance().logout(AppContext.getInstance().getContext());
    }

    /** Forgets the login and the user's contacts and flags. */
    public static void clearUserData() {
        clearSession();
        RecentContactTable.clearAll();
        GroupContactTable.deleteAllContacts();
        PreferenceStore2.getInstance().clearAddedFlags();
    }

    public static void clearBackgroundData() {
        clearUserData();
    }

    public static void logout() {
        clearUserData();
    }

    /** The login was found invalid: the local data goes before the user signs in again. */
    public static void closeCheckConnection() {
        clearUserData();
    }

    public static void stopNetworkCheck() {
        clearUserData();
    }
}
