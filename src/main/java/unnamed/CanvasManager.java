package unnamed;

import android.util.DisplayMetrics;

/**
 * The doodle (drawing) state of a call: the size of the surface drawn on and of the area the
 * drawing maps to, whether doodling is on, and the screen's callback for drawing data.
 */
public final class CanvasManager {
    private static final CanvasManager INSTANCE = new CanvasManager();
    private static volatile int surfaceWidth;
    private static volatile int surfaceHeight;

    private volatile DrawCallback drawCallback;
    private volatile boolean controller;
    private volatile boolean active;
    private volatile boolean doodleEnabled;
    private volatile int width;
    private volatile int height;
    private volatile float drawWidth;
    private volatile float drawHeight;

    /** Gets the drawing data (x, y pairs) to show. */
    public interface DrawCallback {
        void onDraw(float[] data);
    }

    public static CanvasManager getInstance() {
        return INSTANCE;
    }

    private static DisplayMetrics metrics() {
        return AppContext.getInstance().getContext().getResources().getDisplayMetrics();
    }

    /** Takes the surface size from the screen. */
    public static void updateSurfaceSize() {
        DisplayMetrics metrics = metrics();
        surfaceWidth = metrics.widthPixels;
        surfaceHeight = metrics.heightPixels;
    }

    public static int getSurfaceWidth() {
        return surfaceWidth;
    }

    public static int getSurfaceHeight() {
        return surfaceHeight;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getDisplayWidth() {
        return getScreenWidth();
    }

    public void setSurfaceSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setDrawArea(int width, int height) {
        this.drawWidth = width;
        this.drawHeight = height;
    }

    public float getDrawWidth() {
        return drawWidth;
    }

    public float getDrawHeight() {
        return drawHeight;
    }

    /** The screen that shows drawing data; controller is true on the helper's side. */
    public void setDrawCallback(DrawCallback callback, boolean controller) {
        this.drawCallback = callback;
        this.controller = controller;
    }

    public DrawCallback getDrawCallback() {
        return drawCallback;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setDoodleEnabled(boolean enabled) {
        this.doodleEnabled = enabled;
    }

    public boolean isDoodleEnabled() {
        return doodleEnabled;
    }

    /** The doodle screen ends when it leaves the foreground. */
    public boolean isBackgroundAllowed() {
        return false;
    }

    /** A new stroke starts: doodling is on again. */
    public void resetDoodle() {
        active = true;
        doodleEnabled = true;
    }

    public void stopDoodle() {
        active = false;
        drawCallback = null;
    }

    public void release() {
        stopDoodle();
        doodleEnabled = false;
        drawWidth = 0;
        drawHeight = 0;
        width = 0;
        height = 0;
    }
}
