/*
 * Produces a device identifier together with a type code and a scope, trying sources in a fixed
 * order. getLookupDeviceId is the entry point, and a registered static DeviceIdSource wins when
 * one is set. Otherwise resolveDeviceId tries the udid, then the telephony id, then a hash of the
 * serial number. As a last resort it uses a random UUID hash persisted in shared preferences, so
 * that value stays stable across calls.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdProvider {
    /**
     * Shared by all instances; when it is non-null it replaces the built-in resolution order
     * entirely.
     */
    private static DeviceIdSource idLookup;
    private final Context context;

    public interface DeviceIdSource {
        String lookupId(Context context);
    }

    /**
     * Immutable result whose scope is derived from its type in the constructor, so the two never
     * disagree.
     */
    public static class DeviceId {
        public final int scope;
        public final int type;
        public final String value;

        private DeviceId(int type2, String value2) {
            this.type = type2;
            this.scope = scopeOf(type2);
            this.value = value2;
        }

        /**
         * Maps type codes 1 to 5 to the labels used by toString; any other code prints as unknown.
         */
        private static String typeLabel(int deviceIdType) {
            switch (deviceIdType) {
                case 1:
                    return "udid";
                case 2:
                    return "imei|meid";
                case 3:
                    return "serial_hash";
                case 4:
                    return "uuid_hash";
                case 5:
                    return "id_factory";
                default:
                    return "unknown";
            }
        }

        // Telephony ids (type 2) get scope 0, every other type scope 9
        private int scopeOf(int deviceIdType) {
            if (deviceIdType != 2) {
                return 9;
            }
            return 0;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(typeLabel(this.type));
            stringBuilder.append("/");
            stringBuilder.append(this.scope);
            stringBuilder.append(": ");
            stringBuilder.append(this.value);
            return stringBuilder.toString();
        }
    }

    /**
     * A null context is rejected at construction, so every later lookup can use the context
     * without checks.
     */
    public DeviceIdProvider(Context context) {
        if (context != null) {
            this.context = context;
            return;
        }
        throw new NullPointerException("context must not be null.");
    }

    /**
     * Returns null for an empty serial so that the caller falls back to the UUID hash.
     */
    private static String getSerialHash() {
        String serial = DeviceInfo2.getSerialNumber();
        if (serial.isEmpty()) {
            return null;
        }
        return HexEncoder.encode(StringHasher.hash(serial));
    }

    /**
     * A null udid tries telephony next, but an empty udid skips telephony and goes straight to the
     * serial hash. A non-empty udid is used as type 1.
     */
    private DeviceId resolveDeviceId() {
        DeviceId deviceId;
        String udid = DeviceInfo2.getUdid();
        if (udid == null) {
            deviceId = getTelephonyDeviceId();
        } else if (udid.isEmpty()) {
            deviceId = null;
        } else {
            deviceId = new DeviceId(1, udid);
        }
        if (deviceId != null) {
            return deviceId;
        }
        String serialHash = getSerialHash();
        if (serialHash == null || serialHash.isEmpty()) {
            return new DeviceId(4, getOrCreateUuidHash(this.context));
        }
        return new DeviceId(3, serialHash);
    }

    public DeviceId getTelephonyDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
        if (telephonyManager == null) {
            return null;
        }
        String deviceId = "";
        // A missing permission leaves the empty default in place, and the check below turns it
        // into null.
        try {
            deviceId = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
        }
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        return new DeviceId(2, deviceId);
    }

    public DeviceId getLookupDeviceId() {
        // An empty looked-up id falls back to the persisted UUID hash as type 4, not to
        // resolveDeviceId.
        if (idLookup != null) {
            String id = idLookup.lookupId(this.context);
            if (TextUtils.isEmpty(id)) {
                return new DeviceId(4, getOrCreateUuidHash(this.context));
            }
            return new DeviceId(5, id);
        }
        return resolveDeviceId();
    }

    /**
     * Generates a hash of a random UUID only when none is stored, then saves it with apply. Later
     * calls on the same install therefore return the same value.
     */
    private static String getOrCreateUuidHash(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.huawei.appgallery.os.HwDeviceIdEx", 0);
        String hash = prefs.getString("uuid.hash", "");
        if (TextUtils.isEmpty(hash)) {
            hash = HexEncoder.encode(StringHasher.hash(UUID.randomUUID().toString()));
            prefs.edit().putString("uuid.hash", hash).apply();
        }
        return hash;
    }
}
