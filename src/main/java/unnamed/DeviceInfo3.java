package unnamed;

/**
 * Holds one part of each of TextCodec's two keys.
 */
public final class DeviceInfo3 {
    private DeviceInfo3() {
    }

    public static String getKeyPart() {
        return "r4Ke";
    }

    public static String getEncodedKeyPart() {
        return "cmVt";
    }
}
