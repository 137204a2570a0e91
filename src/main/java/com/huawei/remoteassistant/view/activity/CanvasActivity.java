/*
 * Shows a transparent overlay surface on which the local user's touch strokes and the peer's
 * strokes are drawn, and exchanges those strokes over the call's signalling channel. Committed
 * strokes from both sides are painted into one cached bitmap through mCCache, and each redraw
 * clears the surface and blits that bitmap, adding the local stroke still in progress. Touch
 * events feed localDraw and send2Remote; remote points arrive through drawCallback; XMPP status
 * changes can clear the doodle or end the activity. onCreate must build the paints and the cache
 * before any touch or remote data arrives, and closeGriffit ends the session at most once, guarded
 * by finishFlag and the screen state.
 */
package com.huawei.remoteassistant.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.call.CallManager;
import com.huawei.remoteassistant.call.CallPacketSender;
import com.huawei.remoteassistant.call.XmppNotifier;
import com.huawei.remoteassistant.system.HiAnalyticsManager;
import com.huawei.remoteassistant.view.control.HomeWatcherReceiver;
import com.huawei.remoteassistant.view.control.VideoSurfaceView;
import com.huawei.remoteassistant.view.control.OnCreatedListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;

import unnamed.ActivityHelper;
import unnamed.AccountManager;
import unnamed.XmppStatusListener;
import unnamed.CanvasManager;
import unnamed.ToastUtils;
import unnamed.Logger2;

// This activity is translucent for the status bar on Android 4.4 and above,
// so the canvas will lay out above the status bar.
@SuppressLint("NewApi")
public class CanvasActivity extends Activity {
    private static final String TAG = "CanvasActivity";
    /**
     * Same value as the platform's translucent-status window flag, applied in onCreate from KitKat
     * on.
     */
    public static final int FLAG_TRANSLUCENT_STATUS = 0x04000000;

    private VideoSurfaceView mSvCanvasArea; ///< Canvas area.
    /**
     * Shared by both sides: remote strokes land here in pLine colour, finished local strokes in
     * mPLine_clred colour.
     */
    private Bitmap mBCache = null; ///< Bitmap holding the strokes painted so far.
    /**
     * Wraps mBCache; rebuilt by getCache each time createCanvas runs, so it always targets the
     * current bitmap.
     */
    private Canvas mCCache; ///< Used for drawing areas.

    private int clr_fg, clr_bg; ///< Foreground color, Background color.
    private Paint pLine; ///< Paint of stroke.

    /**
     * Updated only by the remote-data callback and used as the start point after a clear.
     */
    private float cur_x, cur_y; ///< Last drawed coordinate.
    private Path path; ///< Path of strokes received from the remote side.

    /**
     * Touch position of the local stroke, updated on every down, move and up event.
     */
    private float clred_x, clred_y; ///< Last drawed coordinate.
    private Paint mPLine_clred;

    private Path path_clred; ///< Area path which is realtime drawed.
    private int clred_fg;

    private boolean finishFlag = false;

    /**
     * Created while the activity is built, so posted runnables run on that thread; every callback
     * from another thread posts its canvas work here.
     */
    private Handler handler = new Handler();

    /**
     * Comma-separated x,y pairs of the current local stroke, sent as one packet on finger up.
     */
    String senddata = "";
    String sendxy = "";

    private long doodleStartTime = 0;
    /**
     * Set when a redraw happens within 500 ms of onCreate; read and cleared by the clear-doodle
     * handling.
     */
    private static volatile boolean needSyncVideoAfterClearDoodle = false;

    private Method mReflectScreenState;

    /**
     * Clean up path and picture cache.
     */
    private void clear() {
        // Empties both paths and fills the cache with the transparent background; unlike
        // clearDoodle it leaves the surface and the send buffer alone.
        path.reset();
        path_clred.reset();
        mCCache.drawColor(clr_bg);
        mSvCanvasArea.invalidate();
    }

    /**
     * Clean up path and picture cache.
     */
    private void clearDoodle() {
        // Locks the surface over the view's own bounds; a null canvas means the surface is not
        // ready, so the clear is skipped and only the cache is reset.
        Canvas mCanvas = mSvCanvasArea.getHolder().lockCanvas(
        new Rect(mSvCanvasArea.getLeft(),
                mSvCanvasArea.getTop(),
                mSvCanvasArea.getRight(),
                mSvCanvasArea.getBottom()));
        if (mCanvas != null) {
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mSvCanvasArea.getHolder().unlockCanvasAndPost(mCanvas);
        }
        // mBCache already exists here, so the same bitmap is reused and cleared rather than
        // reallocated.
        createCanvas();
        // New paths start at the last known points so a following move or line continues from
        // there instead of the origin.
        path.moveTo(cur_x, cur_y);
        path_clred.moveTo(clred_x, clred_y);
        // Restarts the outgoing buffer at the last local point, so points appended by later move
        // events still form a valid list.
        senddata = clred_x + "," + clred_y;
        CanvasManager.getInstance().resetDoodle();
    }

    /**
     * Collapse StatusBar.
     */
    @SuppressLint("WrongConstant")
    private void collapseStatusBar() {
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        try {
            Object statusBarService = getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            if (statusBarService != null) {
                Method collapse;
                // Up to API 16 the method is named collapse; later releases use collapsePanels.
                if (currentApiVersion <= 16) {
                    collapse = statusbarManager.getMethod("collapse");
                } else {
                    collapse = statusbarManager.getMethod("collapsePanels");
                }
                // Any reflection failure below is only logged; the activity carries on with the
                // status bar left as it is.
                collapse.invoke(statusBarService);
            }
            // CHECKSTYLE:OFF
        } catch (ClassNotFoundException ex) {
            Logger2.error(TAG, "ClassNotFound exception");
        } catch (IllegalAccessException ex) {
            Logger2.error(TAG, "IllegalAccess exception");
        } catch (NoSuchMethodException ex) {
            Logger2.error(TAG, "NoSuchMethod exception");
        } catch (IllegalArgumentException ex) {
            Logger2.error(TAG, "IllegalArgument exception");
        } catch (InvocationTargetException ex) {
            Logger2.error(TAG, "InvocationTarget exception");
        } catch (IllegalStateException ex) {
            Logger2.error(TAG, "IllegalState exception");
        }
        // CHECKSTYLE:ON
    }

    /**
     * New a picture cache.
     */
    private void createCanvas() {
        path = new Path();
        path_clred = new Path();
        getCache();
        // CLEAR mode wipes the bitmap to fully transparent whatever colour is passed.
        mCCache.drawColor(clr_bg, PorterDuff.Mode.CLEAR);
    }

    /**
     * Synchronized with getCache so the bitmap is not swapped out while it is being blitted.
     */
    private synchronized void doDraw(Canvas canvas) {
        canvas.drawBitmap(mBCache, 0, 0, null);
    }

    /**
     * Draw circle.
     */
    private void drawCircle() {
        // Also marks the video-sync flag when the redraw happens soon after start.
        isNeedSyncVideoAfterClearDoodle();
        Canvas canvas = mSvCanvasArea.getHolder().lockCanvas(
        new Rect(mSvCanvasArea.getLeft(),
                mSvCanvasArea.getTop(),
                mSvCanvasArea.getRight(),
                mSvCanvasArea.getBottom()));
        if (canvas != null) {
            canvas.save();
            // Wipes the previous frame first, because the surface keeps old pixels and strokes
            // would otherwise pile up.
            canvas.drawColor(clr_bg, PorterDuff.Mode.CLEAR);
            doDraw(canvas);
            canvas.restore();
            mSvCanvasArea.getHolder().unlockCanvasAndPost(canvas);
        }
    }

    private void drawCircle_clred() {
        isNeedSyncVideoAfterClearDoodle();
        Canvas canvas = mSvCanvasArea.getHolder().lockCanvas(
        new Rect(mSvCanvasArea.getLeft(),
                mSvCanvasArea.getTop(),
                mSvCanvasArea.getRight(),
                mSvCanvasArea.getBottom()));
        if (canvas != null) {
            canvas.save();
            canvas.drawColor(clr_bg, PorterDuff.Mode.CLEAR);
            doDraw(canvas);
            // Draws the unfinished local stroke over the cache; it reaches the cache itself only
            // on finger up.
            canvas.drawPath(path_clred, mPLine_clred);
            canvas.restore();
            mSvCanvasArea.getHolder().unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Get a picture object.
     */
    private synchronized void getCache() {
        // The bitmap is allocated once; later calls only wrap it in a fresh Canvas.
        if (mBCache == null) {
            CanvasManager.updateSurfaceSize();
            int h = CanvasManager.getSurfaceHeight();
            int w = CanvasManager.getSurfaceWidth();
            CanvasManager.getInstance().setSurfaceSize(w, h);
            Logger2.verbose(TAG, "getCache height=" + h);
            Logger2.verbose(TAG, "getCache width=" + w);
            // Falls back to 720 by 1280 when the reported size is not positive, e.g. width 0 and
            // height 1920 gives a 720 by 1920 bitmap.
            mBCache = Bitmap.createBitmap(w>0 ? w : 720,
                    h>0 ? h : 1280,
                    Bitmap.Config.ARGB_8888);
        }
        mCCache = new Canvas(mBCache);
    }

    /**
     * Init Reflect.
     */
    private void initReflect() {
        try {
            // Looked up once here; isScreenOn returns false when the lookup fails.
            mReflectScreenState = PowerManager.class.getMethod("isScreenOn", new Class[]{});
        } catch (NoSuchMethodException nsme) {
            Logger2.error(TAG, "API < 7," + nsme);
        }
    }

    private void isNeedSyncVideoAfterClearDoodle() {
        long curTime = System.currentTimeMillis();
        // Example: a redraw 300 ms after onCreate sets the flag, one at 800 ms leaves it
        // unchanged; nothing here ever clears it.
        if (curTime - doodleStartTime <= 500) {
            needSyncVideoAfterClearDoodle = true;
        }
    }

    /**
     * Is Screen On.
     * @return screen on: true
     */
    private boolean isScreenOn() {
        boolean isScreenOn = false;
        if (null != mReflectScreenState) {
            try {
                // Any failure of the reflective call is treated as screen off, which makes
                // closeGriffit do nothing.
                isScreenOn = (Boolean) mReflectScreenState.invoke((PowerManager) this.getSystemService(
                        Context.POWER_SERVICE));
            } catch (IllegalStateException | IllegalAccessException | IllegalArgumentException e) {
                isScreenOn = false;
            } catch (InvocationTargetException e) {
                isScreenOn = false;
            }
        }
        Logger2.debug(TAG, "screenState = " + isScreenOn);
        return isScreenOn;
    }

    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // A point outside the view is neither drawn nor buffered; on finger up the stroke is
            // still ended at the last valid point and the buffered data sent.
            if((x<0) || (x>mSvCanvasArea.getWidth()) || (y<0) || (y>mSvCanvasArea.getHeight())) {
                Logger2.warn(TAG,"x or y is not a valid value,x = "+x + "y = "+y+",action = "+event.getAction());
                if (AccountManager.getInstance().getPeerCapability() >= 3 && event.getAction() == MotionEvent.ACTION_UP) {
                    localDraw(clred_x, clred_y, event.getAction());
                    send2Remote();
                }
                return true;
            }

            // The point is always drawn locally; it is sent only when the peer's capability is 3
            // or more.
            localDraw(event);
            if (AccountManager.getInstance().getPeerCapability() >= 3) {
                send2Remote(event);
            }
            return true;
        }
    };

    CanvasManager.DrawCallback drawCallback = new CanvasManager.DrawCallback() {
        @Override
        public void onDraw(final float[] data) {
            Logger2.info(TAG, "IDrawCallback onDraw");
            // Null or empty data is dropped before anything is posted.
            if (data == null || data.length <= 0) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final int NUMTWO = 2;
                    final int LEN = data.length;
                    // Data is read as x,y pairs: the first moves, middle ones curve through
                    // midpoints, the last ends the line and commits it to the cache. Example
                    // [0,0,10,10,20,0]: moveTo(0,0), quadTo(0,0,5,5), lineTo(20,0). A single pair
                    // only moves, so nothing is committed.
                    for (int i=0; i<LEN; i+=NUMTWO) {
                        if (0 == i) {
                            cur_x = data[i];
                            cur_y = data[i + 1];
                            path.moveTo(cur_x, cur_y);
                        } else if ((LEN-NUMTWO) == i) {
                            cur_x = data[i];
                            cur_y = data[i + 1];
                            path.lineTo(cur_x, cur_y);
                            mCCache.drawPath(path, pLine);
                            // Reset after committing so the next batch starts a new path rather
                            // than redrawing this one.
                            path.reset();
                        } else {
                            path.quadTo(cur_x, cur_y, (cur_x + data[i]) / 2, (cur_y + data[i + 1]) / 2);
                            cur_x = data[i];
                            cur_y = data[i + 1];
                        }
                    }
                    // Runs after the whole batch so the surface is repainted once per received
                    // array.
                    drawCircle();
                    mSvCanvasArea.invalidate();
                }
            });
        }
    };

    private void localDraw(MotionEvent event) {
        localDraw(event.getX(), event.getY(), event.getAction());
    }

    private void localDraw(final float x, final float y, final int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                clred_x = x;
                clred_y = y;
                path_clred.moveTo(clred_x, clred_y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves to the midpoint of the previous and new points for a smooth line, e.g.
                // from (0,0) to (10,20) gives control (0,0) and end (5,10).
                path_clred.quadTo(clred_x, clred_y, (x + clred_x)/2, (y + clred_y)/2);
                clred_x = x;
                clred_y = y;
                break;
            case MotionEvent.ACTION_UP:
                path_clred.lineTo(x, y);
                clred_x = x;
                clred_y = y;
                // Only a finished stroke is committed to the cache; the path is then reset so it
                // does not appear twice in drawCircle_clred.
                mCCache.drawPath(path_clred, mPLine_clred);
                path_clred.reset();
                break;
            default:
                break;
        }

        // Runs for every action, including unknown ones, so the surface always shows the current
        // stroke.
        drawCircle_clred();
        mSvCanvasArea.invalidate();
    }

    private void send2Remote(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Example: down at (1.0,2.0), move to (3.0,4.0), up at (5.0,6.0) yields
        // "1.0,2.0,3.0,4.0,5.0,6.0", sent on up.
        sendxy = x + "," + y;
        switch(event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                senddata += ",";
                senddata += sendxy;
                break;
            case MotionEvent.ACTION_UP:
                senddata += ",";
                senddata += sendxy;
                send2Remote();
                break;
            case MotionEvent.ACTION_DOWN:
                // A new stroke discards whatever was left in the buffer.
                senddata = "";
                sendxy = x + "," + y;
                senddata += sendxy;
                break;
            default:
        }
    }

    private void send2Remote() {
        // Uses the size last stored by CanvasManager, kept current by onWindowFocusChanged.
        int height = CanvasManager.getSurfaceHeight();
        int width = CanvasManager.getSurfaceWidth();
        CallPacketSender.getInstance().sendDoodleDataByIq(senddata, height, width);
    }

    private HomeWatcherReceiver mHomeKeyReceiver = null;

    private void registerHomeKeyReceiver(Context context) {
        // Listens for the system-dialogs-closed broadcast; the receiver decides which of those
        // count as a home press and then ends the session.
        mHomeKeyReceiver = new HomeWatcherReceiver(new HomeWatcherReceiver.HomeDownListener() {
            @Override
            public void homeDown() {
                closeGriffit();
            }
        });
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private void unregisterHomeKeyReceiver(Context context) {
        // Guarded so an activity that never registered does not try to unregister.
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Background colour is set before createCanvas, which clears the cache with it.
        ActivityHelper.attach(this);
        super.onCreate(savedInstanceState);
        // Add translucent flag for status bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(FLAG_TRANSLUCENT_STATUS, FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.iq_canvas);
        collapseStatusBar();
        // Add watching for XMPP.
        XmppNotifier.getInstance().addObserver(xmppObserver);
        // Find canvas area view.
        mSvCanvasArea = (VideoSurfaceView) findViewById(R.id.canvas_area);
        //  Initialization variables
        clr_bg = Color.TRANSPARENT;
        clr_fg = Color.rgb(235, 255, 62);
        pLine = new Paint();
        pLine.setAntiAlias(true);
        pLine.setStrokeWidth(6);
        pLine.setStyle(Paint.Style.STROKE);
        pLine.setColor(clr_fg);

        clred_fg = Color.CYAN;
        mPLine_clred = new Paint();
        mPLine_clred.setStyle(Paint.Style.STROKE);
        mPLine_clred.setColor(clred_fg);
        mPLine_clred.setAntiAlias(true);
        mPLine_clred.setStrokeWidth(6);
        // Builds the paths and cache before the touch listener and draw callback are installed,
        // since both use them right away.
        createCanvas();
        if (null != mSvCanvasArea) {
            mSvCanvasArea.setOnTouchListener(mOnTouchListener);
            // Placed above other windows with a translucent format, so only the strokes cover what
            // lies beneath.
            mSvCanvasArea.setZOrderOnTop(true);
            mSvCanvasArea.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        // Must run before the first closeGriffit, which depends on the reflected screen check.
        initReflect();
        CanvasManager.getInstance().setDrawCallback(drawCallback, false);
        // Reference point for the 500 ms window in isNeedSyncVideoAfterClearDoodle.
        doodleStartTime = System.currentTimeMillis();
        registerHomeKeyReceiver(this);
    }

    @Override
    protected void onDestroy() {
        Logger2.debug(TAG, "onDestroy");
        // Runs before closeGriffit; if a finishing status already set finishFlag, closeGriffit
        // does nothing.
        clear();
        closeGriffit();
        // Remove watching of Xmpp
        XmppNotifier.getInstance().removeObserver(xmppObserver);
        unregisterHomeKeyReceiver(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Do nothing.
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Logger2.info(TAG, "onRestart");
        // When the surface is recreated after a restart, the cached strokes and any unfinished
        // local stroke are painted back.
        mSvCanvasArea.setCallback(
            new OnCreatedListener() {
                @Override
                public void onCreated() {
                    drawCircle_clred();
                    mSvCanvasArea.invalidate();
                }
            }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.info(TAG, "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.info(TAG, "canvasActivity onStop");
        // Leaving the foreground ends the session unless CanvasManager allows background use.
        if (!CanvasManager.getInstance().isBackgroundAllowed()) {
            closeGriffit();
        }
    }

    public void closeGriffit() {
        // Runs only once the XMPP finish path has not already run and the screen is on, so a
        // screen-off stop leaves the session open.
        if (!finishFlag && isScreenOn()) {
            ToastUtils.show(this.getString(R.string.stop_remoteassist));
            Logger2.info(TAG, "canvasActivity sendModeByIq CONTROL");
            // Tells the peer to switch to mode "1" before local doodling is stopped.
            CallPacketSender.getInstance().sendModeByIq("1");

            CanvasManager.getInstance().stopDoodle();
            CanvasManager.getInstance().setDoodleEnabled(false);
            if (AccountManager.getInstance().getPeerCapability() >= 3) {
                CallManager.getInstance().resumeLocalRender();
            }
            finish();
        }
    }

    /// xmppObserver.
    private XmppStatusListener xmppObserver = new XmppStatusListener() {
        // Statuses that end the doodle session.
        private boolean isFinish(int status) {
            // Any of these statuses finishes the activity; status 24 is handled separately below.
            return (status == 13 || status == 11
                    || status == 16 || status == 8
                    || status == 29 || status == 30);
        }

        private void reportXmppStatusChanged(int status) {
            LinkedHashMap<String, String> eventParams = new LinkedHashMap<>();
            eventParams.put("status", status + "");
            HiAnalyticsManager.onEvent(CanvasActivity.this, "xmpp_status_change", eventParams);
        }

        @Override
        public void onXmppStatusChanged(int status) {
            reportXmppStatusChanged(status);
            if (isFinish(status)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // finishFlag is set in the same step, so the later onStop and onDestroy
                        // calls to closeGriffit send nothing more.
                        CanvasActivity.this.finish();
                        finishFlag = true;
                        CanvasManager.getInstance().stopDoodle();
                        CanvasManager.getInstance().setDoodleEnabled(false);
                    }
                });
                // Local rendering is resumed only for status 13 and a peer with capability 3 or
                // more.
                if (AccountManager.getInstance().getPeerCapability() >= 3 && status == 13) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CallManager.getInstance().resumeLocalRender();
                        }
                    });
                }
            } else if (status == 24) {
                // Clear-doodle order from the remote side.
                Logger2.info(TAG, "receive clear doodle order");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the handler's thread because it locks the surface and changes
                        // the paths.
                        clearDoodle();
                        if (needSyncVideoAfterClearDoodle
                                && AccountManager.getInstance().getPeerCapability() >= 3) {
                            // Video capture is resumed briefly only when the doodle was drawn soon
                            // after start and the peer supports it.
                            HuaweiVideoEngine.resumeVideoCapture();
                            Object obj = new Object();
                            try {
                                synchronized (obj) {
                                    boolean isRunning = true;
                                    // The loop body runs once, so this is a single timed wait of
                                    // up to 300 ms before capture is paused again.
                                    while (isRunning) {
                                        obj.wait(300);
                                        isRunning = false;
                                    }
                                }
                            } catch (InterruptedException e) {
                                // Ignored.
                            }
                            HuaweiVideoEngine.pauseVideoCapture();
                            // Cleared so a later clear order does not resume capture again unless
                            // a new early redraw sets it.
                            needSyncVideoAfterClearDoodle = false;
                        }
                    }
                });
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Refreshes the shared surface size on every focus change so outgoing packets carry the
        // current dimensions.
        CanvasManager.updateSurfaceSize();
        int h = CanvasManager.getSurfaceHeight();
        int w = CanvasManager.getSurfaceWidth();
        Logger2.verbose(TAG, "surfaceView width = " + w + ",height = " + h);
        CanvasManager.getInstance().setSurfaceSize(w, h);
    }
}
