/*
 * Queries Android for running services and for broadcast receivers that declare an action. It
 * reads numeric meta-data from those receivers and uses it to register this app's contact session
 * or to send a match-result broadcast. Receiver lookups share one path: queryBroadcastReceivers
 * with meta-data, a package-name match through getReceiverPackageName, then parsing through
 * getMetaDataString and getMetaDataLong. Any missing or unparseable value collapses to 0, which
 * init treats as not declared.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Process;

import java.util.List;

public final class ServiceUtil {
    private ServiceUtil() {
    }

    public static String[] findService(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 1000 running services and returns the package and class of the first whose
        // class name matches; a null list, an empty list or no match all give null.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(1000);
        if ((services != null) && (!services.isEmpty())) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (service.service.getClassName().equals(className)) {
                    return new String[]{service.service.getPackageName(), className};
                }
            }

            return null;
        } else {
            return null;
        }
    }

    public static boolean isServiceRunning(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(1000);
        if ((services != null) && (!services.isEmpty())) {
            for (ActivityManager.RunningServiceInfo service : services) {
                // Returns true as soon as any running service belongs to the package; a null or
                // empty list gives false.
                if (service.service.getPackageName().equals(packageName)) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Uses the service's meta-data when serviceInfo is set and the activity-style receiver info
     * otherwise; a receiver without meta-data gives null.
     */
    private static String getMetaDataString(ResolveInfo resolveInfo, String key) {
        Bundle metaData;
        if (resolveInfo.serviceInfo == null) {
            metaData = resolveInfo.activityInfo.metaData;
        } else {
            metaData = resolveInfo.serviceInfo.metaData;
        }

        if (metaData == null) {
            return null;
        } else {
            return metaData.getString(key);
        }
    }

    private static String getReceiverPackageName(ResolveInfo resolveInfo) {
        if (resolveInfo.serviceInfo == null) {
            return resolveInfo.activityInfo.packageName;
        }
        return resolveInfo.serviceInfo.packageName;
    }

    private static long getMetaDataLong(ResolveInfo resolveInfo, String key) {
        if (resolveInfo == null) {
            return 0L;
        }
        // A missing key yields null, which makes Long.parseLong throw NumberFormatException, so
        // absent and non-numeric values both end up as 0.
        try {
            return Long.parseLong(getMetaDataString(resolveInfo, key));
        } catch (NumberFormatException e) {
            Logger2.debug("ServiceUtil", "exception to numberformat");
            return 0L;
        }
    }

    public static long getMetaDataLong(Context context, String packageName, String action, String key) {
        PackageManager packageManager = context.getPackageManager();
        // Only the first receiver of the action from the given package is read; if none matches,
        // or the list is null, the result is 0.
        List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(new Intent(action), PackageManager.GET_META_DATA);
        if (receivers != null) {
            for (ResolveInfo resolveInfo : receivers) {
                String str = getReceiverPackageName(resolveInfo);
                if ((str != null) && (str.equals(packageName))) {
                    return getMetaDataLong(resolveInfo, key);
                }
            }
        }
        return 0L;
    }

    public static boolean hasAction(Context context, String packageName, String action) {
        PackageManager packageManager = context.getPackageManager();
        // Reports whether the package has a receiver for the action; the fetched meta-data is not
        // used here.
        List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(new Intent(action), PackageManager.GET_META_DATA);
        if (receivers != null) {
            for (ResolveInfo resolveInfo : receivers) {
                String str = getReceiverPackageName(resolveInfo);
                if ((str != null) && (str.equals(packageName))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Registers this package's contact service (its CMS_ON receiver and the cms_version_value it
     * declares) as the session of the signed-in account, which getSession then finds.
     */
    public static void init(Context context) {
        String packageName = context.getPackageName();
        String cid = UserInfoStore.getInstance().getUserId();
        long version = getMetaDataLong(context, packageName, "com.huawei.intent.action.CMS_ON", "cms_version_value");
        // A version of 0 means the receiver or its value is missing, and a blank user id means no
        // account; in either case no session is set.
        if (version == 0 || StringUtils2.isBlank(cid)) {
            return;
        }
        ContactInfo session = new ContactInfo();
        session.setName(packageName);
        session.setTime(version);
        // The session carries the package as name, the declared version as time, type 1, and the
        // user id as phone.
        session.setType(1);
        session.setPhone(cid);
        ContactSyncImpl.getInstance(context).setSession(session);
    }


    public static void sendMatchResult(Context context, int taskType, int i, String resultMessage, String retMsg) {
        Logger2.info(ServiceUtil.class.getSimpleName(), "the result is [resultCode=" + i + "]");

        // retMsg is the target package of the broadcast; when it is blank, only the result code is
        // logged and nothing is sent.
        if (StringUtils2.isBlank(retMsg)) {
            return;
        }
        Logger2.info(ServiceUtil.class.getSimpleName(), "by Broadcast start broadcastmatch result");
        Intent intent = new Intent("com.huawei.intent.action.CMS_Match");
        intent.setPackage(retMsg);
        intent.putExtra("taskinfo_name", taskType);
        intent.putExtra("result_code", i);
        intent.putExtra("result_message", resultMessage);
        Logger2.info(ServiceUtil.class.getSimpleName(), "taskType:" + taskType);
        Logger2.info(ServiceUtil.class.getSimpleName(), "resultCode:" + i);
        context.sendBroadcast(intent);
    }

    public static void killCurrentProcess() {
        // Ends the app's own process by its pid.
        final int thisPid = Process.myPid();
        Process.killProcess(thisPid);
    }
}
