package unnamed;

import android.os.SystemProperties;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The device id the servers know this device by (a SHA-256 of its two identifiers), the XMPP
 * resource derived from it, and the device's EMUI API level (0 where it is no EMUI device).
 */
public final class DeviceIdGenerator {
    public static final int emuiSdkInt = SystemProperties.getInt("ro.build.hw_emui_api_level", 0);

    private DeviceIdGenerator() {
    }

    /** "" when both identifiers are empty. */
    public static String generate(String primary, String secondary) {
        String source = (primary == null ? "" : primary) + (secondary == null ? "" : secondary);
        if (source.isEmpty()) {
            return "";
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
            return HexUtils.bytesToHex(hash).toUpperCase(java.util.Locale.ENGLISH);
        } catch (NoSuchAlgorithmException e) {
            Logger2.error("DeviceIdGenerator", "no SHA-256");
            return "";
        }
    }

    public static String generateDeviceId(String primary, String secondary) {
        return generate(primary, secondary);
    }

    /** The XMPP resource: "ra" and the first 16 characters of the device id. */
    public static String generateResource(String primary, String secondary) {
        String id = generate(primary, secondary);
        return "ra" + (id.length() > 16 ? id.substring(0, 16) : id);
    }
}
