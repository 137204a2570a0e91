package unnamed;

import android.os.Build;
import android.provider.Settings;

/**
 * The device's two identifiers that its device id is derived from.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** The Android id of this app on this device ("" when unreadable). */
    public static String getPrimaryId() {
        String id = Settings.Secure.getString(AppContext.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The device's make and model. */
    public static String getSecondaryId() {
        return Build.MANUFACTURER + "/" + Build.MODEL;
    }
}
