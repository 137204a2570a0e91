package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

import org.jivesoftware.smackx.huawei.utils.DeviceUtil;

import java.io.Closeable;
import java.io.IOException;

/**
 * Device and app helpers: sizes, the network kind, jids, the app icon, and the small call
 * settings kept in the preferences file "sys_setting".
 */
public final class SystemUtils {
    private SystemUtils() {
    }

    private static Context context() {
        return AppContext.getInstance().getContext();
    }

    private static SharedPreferences settings() {
        return context().getSharedPreferences("sys_setting", 0);
    }

    public static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dipToPx(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger2.warn("SystemUtils", "close failed");
        }
    }

    /** 0 none, 1 unknown, 2 2G, 3 3G, 4 4G, 5 Wi-Fi (DeviceUtil's connection types). */
    public static int getNetworkType() {
        return DeviceUtil.getConnectionType(context());
    }

    /** The mobile network's TelephonyManager type (0 when unknown). */
    public static int getMobileNetworkSubtype() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm == null ? 0 : tm.getDataNetworkType();
        } catch (SecurityException e) {
            return 0;
        }
    }

    /** The device type the servers are told: "0", a phone. */
    public static String getPhoneTypeCode() {
        return "0";
    }

    /** The user part of a jid: "alice" for "alice@example.com/res". */
    public static String stripDomain(String jid) {
        if (jid == null) {
            return "";
        }
        int at = jid.indexOf('@');
        if (at >= 0) {
            return jid.substring(0, at);
        }
        int slash = jid.indexOf('/');
        return slash >= 0 ? jid.substring(0, slash) : jid;
    }

    public static Bitmap getRemoteAssistantIcon(Context context) {
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        int width = Math.max(icon.getIntrinsicWidth(), 1);
        int height = Math.max(icon.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }

    public static Bitmap getLargeIconBitmap(Context context) {
        return getRemoteAssistantIcon(context);
    }

    public static int getMissedCallCount() {
        return settings().getInt("missed_call_count", 0);
    }

    public static void setMissedCallCount(int count) {
        settings().edit().putInt("missed_call_count", count).commit();
    }

    /** A call was missed because the microphone could not be used. */
    public static boolean isMissingCallNoAudioPermission() {
        return settings().getBoolean("missed_call_no_audio", false);
    }

    public static void setMissingCallNoAudioPermission(boolean missed) {
        settings().edit().putBoolean("missed_call_no_audio", missed).commit();
    }

    /** The video quality the user chose; 0 is automatic. */
    public static int getCustomVideoQualityMode() {
        return settings().getInt("sel_videoquality", 0);
    }

    public static void setCustomVideoQualityMode(int mode) {
        settings().edit().putInt("sel_videoquality", mode).commit();
    }

    /** The network is too weak for the usual video quality. */
    public static boolean shouldLowerVideoQuality() {
        return !DeviceUtil.isNetworkSatisfyVideoCapacity(context());
    }

    public static float getFontSize2() {
        return context().getResources().getConfiguration().fontScale;
    }
}
