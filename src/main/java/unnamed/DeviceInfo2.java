/*
 * Reads device identity values: the serial number through the platform Build API, and vendor build
 * details through reflection on a vendor class, with system-property fallbacks. emuiVersion is
 * computed when the class loads. isEmui then loads the nested EmuiApiLevel, whose integer level
 * falls back from reflection to a system property to a parse of emuiVersion. getUdid attempts its
 * reflective call only when isEmui is true.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

/**
 * 这是华为获取设备信息的 util 类
 * This is the Huawei util class to get device information
 *
 */
public class DeviceInfo2 {

    public static final String emuiVersion = readEmuiVersion();

    /**
     * Declared after emuiVersion, so that field is already set when this line loads EmuiApiLevel,
     * whose last fallback reads it.
     */
    public static final boolean isEmui = EmuiApiLevel.emuiSdkInt > 0;

    public static String getSerialNumber() {
        String serial;
        // Build.getSerial needs API 26 and can throw SecurityException without permission; that
        // case and the literal "unknown" in any letter case both collapse to "".
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                serial = Build.getSerial();
                if ("unknown".equalsIgnoreCase(serial)) {
                    serial = "";
                }
            } catch (SecurityException e) {
                serial = "";
            }
        } else {
            serial = Build.SERIAL;
        }

        return emptyIfNull(serial);
    }

    /**
     * 获取华为设备的 udid（仅限华为设备）
     * Get the udid of the Huawei device (HUAWEI devices only)
     *
     * @return udid
     */
    public static String getUdid() {
        if (!isEmui) {
            return "";
        }
        try {
            return (String) ReflectionHelper2
                    .invoke(ReflectionHelper2
                            .getMethod(ReflectionHelper2
                                    .forName("com.huawei.android.os.BuildEx"), "getUDID", new Object[0]), null);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // The outcomes differ: "" when isEmui is false or the call throws anything else, and
            // null when the class or method cannot be found.
            return null;
        } catch (Exception e) {
            return "";
        }
    }


    private static String readEmuiVersion() {
        String version = "";
        // BuildEx.EMUI_VERSION
        try {
            // The static field is read with a null receiver; any failure leaves version empty, so
            // the system property lookup runs instead.
            version = (String) ReflectionHelper2
                    .getValue(ReflectionHelper2
                                    .getField(ReflectionHelper2
                                            .forName("com.huawei.android.os.BuildEx"),
                                            "EMUI_VERSION"),
                            null);
        } catch (final Exception ignored) {

        }
        // fall back to the ro.build.version.emui system property
        return emptyIfNull(TextUtils.isEmpty(version) ? SystemProperties.get("ro.build.version.emui", "") : version);
    }

    private static String emptyIfNull(final String string) {
        return string == null ? "" : string;
    }


    public static class EmuiApiLevel {

        public static final int emuiSdkInt = readEmuiSdkInt();

        private static int readEmuiSdkInt() {
            int version = 0;
            // BuildEx.VERSION.EMUI_SDK_INT
            try {
                version = (int) ReflectionHelper2
                        .getValue(ReflectionHelper2
                                        .getField(ReflectionHelper2
                                                        .forName("com.huawei.android.os.BuildEx$VERSION"),
                                                "EMUI_SDK_INT"), null);
            } catch (final Exception ignored) {

            }
            // Each fallback runs only while the level is still zero or negative.
            if (version <= 0) {
                // ro.build.hw_emui_api_level
                version = SystemProperties.getInt("ro.build.hw_emui_api_level", 0);
            }
            if (version <= 0) {
                // derive from the EMUI version string
                version = ApiLevelFallback.parse(emuiVersion);
            }
            return version;
        }
    }

}
