package unnamed;

/**
 * The size of the decoded remote video.
 */
public final class VideoSizeManager {
    private static final VideoSizeManager INSTANCE = new VideoSizeManager();
    private volatile int width;
    private volatile int height;

    public static VideoSizeManager getInstance() {
        return INSTANCE;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
