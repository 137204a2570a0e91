package unnamed;

/**
 * Holds one part of TextCodec's current key.
 */
public final class UibcSink {
    private UibcSink() {
    }

    public static String getTag() {
        return "Qx";
    }
}
