package unnamed;

/**
 * The orientation flag sent with touch and doodle data: 1 when the video the coordinates refer
 * to is landscape, 0 when portrait.
 */
public final class VideoSurfaceHelper {
    private static final VideoSurfaceHelper INSTANCE = new VideoSurfaceHelper();

    public static VideoSurfaceHelper getInstance() {
        return INSTANCE;
    }

    public int getExtra(int videoWidth, int videoHeight) {
        return videoWidth > videoHeight ? 1 : 0;
    }
}
