/*
 * Transparent drawing surface laid over the screen during a remote-assistance call. Local finger
 * strokes are drawn with localPaint and sent to CallManager as a point trajectory, while remote
 * strokes are drawn from remotePath with remotePaint. Finished strokes are committed to a static
 * bitmap shared by all instances, and every redraw clears the SurfaceView, paints that bitmap,
 * then paints the path in progress. Touch and screen events arrive through CanvasTouchListener and
 * ScreenChangeListener, which call the static helpers here, and a CallEventHandler is registered
 * in onCreate and removed in onDestroy. If the activity stops while the screen is on and it is not
 * closing, it switches mode, resets ScreenController, ends a call whose state is at least 3, and
 * finishes.
 */
package com.huawei.remoteassistant.rc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.call.CallEventListener;
import com.huawei.remoteassistant.call.CallManager;
import com.huawei.remoteassistant.common.Logger2;
import com.huawei.remoteassistant.contact.AccountUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint({"NewApi"})
public class CanvasActivity extends Activity {
    boolean closing;
    // Static, so it outlives any one activity. initBitmap creates it only when it is null and
    // otherwise reuses and clears it.
    static Bitmap canvasBitmap;
    SurfaceView surfaceView;
    int backgroundColor;
    private int localColor;
    private int strokeColor;
    Canvas bitmapCanvas;
    Paint remotePaint;
    Paint localPaint;
    Path remotePath;
    Path localPath;
    // The last local point. It is also the control point of the next quadratic segment.
    float lastX;
    float lastY;
    // clearCanvas restarts remotePath at this point.
    float startX;
    float startY;
    Handler handler;
    // Comma-separated coordinates of the current local stroke, sent by sendTrajectory.
    String trajectory;
    String lastPoint;
    // Private and assigned only in onCreate, so markRecentlyDrawn measures time from the
    // activity's creation.
    private long lastTouchTime;
    // Set by markRecentlyDrawn and cleared by resetRecentlyDrawn.
    boolean recentlyDrawn;
    private Method screenOnMethod;
    View.OnTouchListener touchListener;
    ScreenListener screenListener;
    private CallEventListener callListener;

    public CanvasActivity() {
        this.closing = false;
        this.handler = new Handler();
        this.trajectory = "";
        this.lastPoint = "";
        this.lastTouchTime = 0;
        this.recentlyDrawn = false;
        this.touchListener = new CanvasTouchListener(this);
        this.screenListener = new ScreenChangeListener(this);
        this.callListener = new CallEventHandler(this);
    }

    // Extends localPath according to the action code. Code 0 moves to the point. Code 2 adds a
    // quadratic curve. Code 1 draws a line to the point, commits the path into the bitmap and
    // resets it. Other codes change no path but still redraw.
    final void drawPoint(float x, float y, int action) {
        switch (action) {
            case 0:
                this.lastX = x;
                this.lastY = y;
                this.localPath.moveTo(this.lastX, this.lastY);
                break;
            case 1:
                this.localPath.lineTo(x, y);
                this.lastX = x;
                this.lastY = y;
                this.bitmapCanvas.drawPath(this.localPath, this.localPaint);
                this.localPath.reset();
                break;
            case 2:
                // The curve uses the previous point as its control and ends at the midpoint. From
                // (10,10) to a new point (20,30), the control is (10,10) and the end is (15,20).
                this.localPath.quadTo(this.lastX, this.lastY, (this.lastX + x) / 2.0f, (this.lastY + y) / 2.0f);
                this.lastX = x;
                this.lastY = y;
                break;
        }
        markRecentlyDrawn();
        // Redraws the whole surface. After code 1 the path is already reset, so the finished
        // stroke shows only through the bitmap.
        Rect nowRect = new Rect(this.surfaceView.getLeft(), this.surfaceView.getTop(), this.surfaceView.getRight(), this.surfaceView.getBottom());
        Canvas canvas = this.surfaceView.getHolder().lockCanvas(nowRect);
        if (canvas != null) {
            canvas.save();
            // CLEAR mode wipes the surface whatever colour is passed.
            canvas.drawColor(this.backgroundColor, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(canvasBitmap, 0.0f, 0.0f, null);
            canvas.drawPath(this.localPath, this.localPaint);
            canvas.restore();
            this.surfaceView.getHolder().unlockCanvasAndPost(canvas);
        }
        this.surfaceView.invalidate();
    }

    // Draws a local touch event; called from the helper classes of this package.
    static void drawTouchEvent(CanvasActivity activity, MotionEvent event) {
        activity.drawPoint(event.getX(), event.getY(), event.getAction());
    }

    // Calls PowerManager.isScreenOn through the reflected method. Returns false when the method
    // was not found or when the call throws one of the caught exceptions.
    private boolean isScreenOn() {
        boolean isScreenOn = false;
        if (this.screenOnMethod != null) {
            try {
                isScreenOn = ((Boolean) this.screenOnMethod.invoke((PowerManager) getSystemService("power"))).booleanValue();
            } catch (IllegalStateException e) {
            } catch (IllegalAccessException e2) {
            } catch (IllegalArgumentException e3) {
            } catch (InvocationTargetException e4) {
            }
        }
        return isScreenOn;
    }

    // Replaces both paths with empty ones. The bitmap is sized to the display, falling back to
    // 720x1280 when the metrics are not positive.
    final void initBitmap() {
        this.remotePath = new Path();
        this.localPath = new Path();
        if (canvasBitmap == null) {
            int maxW = getResources().getDisplayMetrics().widthPixels;
            int maxH = getResources().getDisplayMetrics().heightPixels;
            if (maxW <= 0) {
                maxW = 720;
            }
            if (maxH <= 0) {
                maxH = 1280;
            }
            canvasBitmap = Bitmap.createBitmap(maxW, maxH, Bitmap.Config.ARGB_8888);
        }
        this.bitmapCanvas = new Canvas(canvasBitmap);
        // Because the bitmap is shared, this clear also erases strokes left by an earlier
        // instance.
        this.bitmapCanvas.drawColor(this.backgroundColor, PorterDuff.Mode.CLEAR);
    }

    // Collects the touch points as "x,y,x,y,..." and sends them when the finger is lifted.
    static void recordTrajectory(CanvasActivity activity, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // lastPoint is updated for every action. For example, events at (1,2), (3,4) and then a
        // lift at (5,6) build "1.0,2.0,3.0,4.0,5.0,6.0" before it is sent.
        activity.lastPoint = x + "," + y;
        switch (event.getAction()) {
            case 0:
                // A new stroke discards the previous trajectory.
                activity.trajectory = "";
                activity.lastPoint = x + "," + y;
                activity.trajectory = activity.trajectory + activity.lastPoint;
                break;
            case 1:
                activity.trajectory = activity.trajectory + ",";
                activity.trajectory = activity.trajectory + activity.lastPoint;
                activity.sendTrajectory();
                break;
            case 2:
                activity.trajectory = activity.trajectory + ",";
                activity.trajectory = activity.trajectory + activity.lastPoint;
                break;
        }
    }

    final void markRecentlyDrawn() {
        // The flag is set only within 2000 ms of lastTouchTime. Later draws leave it unchanged.
        if (System.currentTimeMillis() - this.lastTouchTime <= 2000) {
            this.recentlyDrawn = true;
        }
    }

    final void sendTrajectory() {
        int desW = ScreenController.getTargetWidth();
        int desH = ScreenController.getTargetHeight();
        // The scale is the surface width divided by the target width. For example, a 1080 px
        // surface with a target of 720x1920 gives 1.5, so 1080x2880 is sent.
        float scale = ((float) this.surfaceView.getWidth()) / ((float) desW);
        int trajectoryWidth = desW;
        int trajectoryHeight = desH;
        // When the surface width equals the target width, the target size is sent unchanged.
        // Height is scaled by the same width ratio.
        if (((double) scale) != 1.0d) {
            trajectoryWidth = (int) (((float) desW) * scale);
            trajectoryHeight = (int) (((float) desH) * scale);
        }
        CallManager.getInstance().sendTrajectory(this.trajectory, trajectoryWidth, trajectoryHeight);
    }

    // Redraws the bitmap with the remote path on top.
    static void drawRemotePath(CanvasActivity activity) {
        // Only the remote path is layered over the bitmap here; the local path in progress is not
        // drawn.
        activity.markRecentlyDrawn();
        Canvas canvas = activity.surfaceView.getHolder().lockCanvas(new Rect(activity.surfaceView.getLeft(),
                activity.surfaceView.getTop(), activity.surfaceView.getRight(), activity.surfaceView.getBottom()));
        if (canvas != null) {
            canvas.save();
            canvas.drawColor(activity.backgroundColor, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(canvasBitmap, 0.0f, 0.0f, null);
            canvas.drawPath(activity.remotePath, activity.remotePaint);
            canvas.restore();
            activity.surfaceView.getHolder().unlockCanvasAndPost(canvas);
        }
    }

    static void markClosing(CanvasActivity activity) {
        activity.closing = true;
    }

    // Clears the surface and the bitmap, then restarts both paths at their last points.
    static void clearCanvas(CanvasActivity activity) {
        Canvas canvas = activity.surfaceView.getHolder().lockCanvas(new Rect(activity.surfaceView.getLeft(),
                activity.surfaceView.getTop(), activity.surfaceView.getRight(), activity.surfaceView.getBottom()));
        if (canvas != null) {
            // Only the surface is wiped here. The bitmap is cleared by initBitmap on the next
            // line.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            activity.surfaceView.getHolder().unlockCanvasAndPost(canvas);
        }
        activity.initBitmap();
        // initBitmap has just replaced both paths, so each is restarted at its last known point.
        activity.remotePath.moveTo(activity.startX, activity.startY);
        activity.localPath.moveTo(activity.lastX, activity.lastY);
        // The trajectory restarts from the last local point, so a stroke in progress continues
        // from there.
        activity.trajectory = activity.lastX + "," + activity.lastY;
        // Tells ScreenController that the canvas was cleared.
        ScreenController.getInstance().onCanvasCleared();
    }

    static void resetRecentlyDrawn(CanvasActivity activity) {
        activity.recentlyDrawn = false;
    }

    // Left empty, so the back key does not close the canvas.
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are chosen by SDK level: one set from 19 on, another below it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(67108864, 67108864);
        } else {
            getWindow().setFlags(1024, 1024);
        }
        setContentView(R.layout.canvasactivity);
        // Collapses the status bar through reflection on StatusBarManager, using "collapse" up to
        // SDK 16 and "collapsePanels" after. Any failure is only logged.
        try {
            Object tObject = getSystemService("statusbar");
            Class<?> tManagerClass = Class.forName("android.app.StatusBarManager");
            if (tObject != null) {
                if (Build.VERSION.SDK_INT <= 16) {
                    tManagerClass.getMethod("collapse", new Class[0]).invoke(tObject, new Object[0]);
                } else {
                    tManagerClass.getMethod("collapsePanels", new Class[0]).invoke(tObject, new Object[0]);
                }
            }
        } catch (IllegalStateException e7) {
            Logger2.error("CanvasActivity", "IllegalState exception");
        } catch (ClassNotFoundException e8) {
            Logger2.error("CanvasActivity", "ClassNotFound exception");
        } catch (NoSuchMethodException e9) {
            Logger2.error("CanvasActivity", "NoSuchMethod exception");
        } catch (IllegalAccessException e10) {
            Logger2.error("CanvasActivity", "IllegalAccess exception");
        } catch (IllegalArgumentException e11) {
            Logger2.error("CanvasActivity", "IllegalArgument exception");
        } catch (InvocationTargetException e12) {
            Logger2.error("CanvasActivity", "InvocationTarget exception");
        }
        CallManager.getListenerRegistry().addListener(this.callListener);
        this.surfaceView = (SurfaceView) findViewById(R.id.canvas_view);
        // Background 0 is always used with CLEAR mode or as the fill in onDestroy.
        this.backgroundColor = 0;
        this.strokeColor = Color.rgb(235, 255, 62);
        this.remotePaint = new Paint();
        this.remotePaint.setAntiAlias(true);
        this.remotePaint.setStrokeWidth(6.0f);
        this.remotePaint.setStyle(Paint.Style.STROKE);
        this.remotePaint.setColor(this.strokeColor);
        this.localColor = -16711681;
        this.localPaint = new Paint();
        this.localPaint.setAntiAlias(true);
        this.localPaint.setStrokeWidth(6.0f);
        this.localPaint.setStyle(Paint.Style.STROKE);
        this.localPaint.setColor(this.localColor);
        // Must follow the backgroundColor assignment, because initBitmap clears with it.
        initBitmap();
        this.surfaceView.setOnTouchListener(this.touchListener);
        this.surfaceView.setZOrderOnTop(true);
        // Places the surface above the window and sets the holder's pixel format.
        this.surfaceView.getHolder().setFormat(-3);
        try {
            // Looked up once. If it is missing, isScreenOn returns false and onStop does nothing
            // beyond logging.
            this.screenOnMethod = PowerManager.class.getMethod("isScreenOn", new Class[0]);
        } catch (NoSuchMethodException e13) {
            Logger2.error("CanvasActivity", "API < 7," + e13);
        }
        ScreenController.getInstance().setScreenListener(this.screenListener, false);
        // Starts the 2000 ms window checked by markRecentlyDrawn.
        this.lastTouchTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        this.remotePath.reset();
        this.localPath.reset();
        // Without a mode, this fills the shared bitmap with backgroundColor instead of leaving old
        // strokes behind.
        this.bitmapCanvas.drawColor(this.backgroundColor);
        this.surfaceView.invalidate();
        CallManager.getListenerRegistry().removeListener(this.callListener);
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Logger2.info("CanvasActivity", "onRestart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.info("CanvasActivity", "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.info("CanvasActivity", "canvasActivity onStop");
        // closing is set through markClosing. If the screen is off when the activity stops,
        // nothing is ended.
        if (!this.closing && isScreenOn()) {
            AccountUtils.showToast(this, getString(R.string.activemode_canvas_info));
            Logger2.info("CanvasActivity", "canvasActivity sendModeByIq CONTROL");
            CallManager.getInstance().sendModeByIq("1");
            ScreenController.getInstance().reset();
            ScreenController.getInstance().setActive(false);
            // The call is ended only when callState is at least 3.
            if (CallManager.getInstance().callState >= 3) {
                CallManager.getInstance().endCall();
            }
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports the current surface size to ScreenController on every focus change.
        // sendTrajectory reads the same surface width for its scale.
        int tWidth = this.surfaceView.getWidth();
        int tHeight = this.surfaceView.getHeight();
        Logger2.info("CanvasActivity", "surfaceView width = " + tWidth + ",height = " + tHeight);
        ScreenController.getInstance().setSurfaceSize(tWidth, tHeight);
    }
}
