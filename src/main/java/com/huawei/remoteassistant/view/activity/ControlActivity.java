/*
 * Shows the remote device's video full-screen, forwards taps on it as control packets, and offers
 * a transparent overlay where strokes drawn here are sent to the other side while strokes received
 * from it are drawn too. onCreate restores the mute and doodle flags, registers an XMPP status
 * observer, builds the views (moving the shared remote render surface into operatorView) and
 * installs a size listener that rescales operatorView to the remote picture's aspect ratio. Status
 * callbacks and size changes are reposted through handler before they touch any view, and several
 * statuses end the session through finishCtrl. The static needHandlerStartRender flag lets a later
 * instance reconnect the render stream that onDestroy disconnected.
 */
package com.huawei.remoteassistant.view.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.phoneplus.xmpp.call.CallApiFactory;
import com.huawei.phoneplus.xmpp.call.HMEAudioManager;
import com.huawei.phoneplus.xmpp.call.HMEVideoManager;
import com.huawei.phoneplus.xmpp.call.ICallApi;
import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.call.CallManager;
import com.huawei.remoteassistant.call.CallPacketSender;
import com.huawei.remoteassistant.call.NotifyManager;
import com.huawei.remoteassistant.call.VideoEventListener;
import com.huawei.remoteassistant.call.XmppNotifier;
import com.huawei.remoteassistant.service.LoginXmppService;
import com.huawei.remoteassistant.system.HiAnalyticsManager;
import com.huawei.remoteassistant.view.activity.baseactivity.EmuiThemeActivity;
import com.huawei.remoteassistant.view.control.CustomDialog;

import java.util.LinkedHashMap;

import unnamed.AccountManager;
import unnamed.CallSizeListener;
import unnamed.CanvasManager;
import unnamed.ContactItem;
import unnamed.ContactResolver;
import unnamed.GroupContactTable;
import unnamed.Logger2;
import unnamed.NetworkQualityUtil;
import unnamed.ScreenUtils;
import unnamed.SystemUtils;
import unnamed.ToastUtils;
import unnamed.XmppStatusListener;

/**
 * Implements both listener interfaces for the four bottom buttons: onTouch only drives their
 * pressed look, and onClick performs their actions.
 */
@SuppressLint("NewApi")
public class ControlActivity extends EmuiThemeActivity implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "ControlActivity";

    /**
     * Set in onClick right after clickDoodle runs; starting at 0 means the first click is always
     * at least 1000 ms past it and is never rejected.
     */
    private long lastClickdoodleBtnTime = 0;

    /**
     * Two doodle-button clicks closer than this many milliseconds make the second show a toast
     * instead of toggling doodle mode.
     */
    private final long DOODLE_BTN_CLICK_TIME_LIMIT = 1000;

    /**
     * Container of the doodle button; it receives the touches and clicks, not the image inside it.
     */
    private RelativeLayout btn_doodlelyaout;

    private ImageView btn_exit;

    private ImageView btn_mute;

    private TextView tv_mute;

    private TextView tv_doodle;

    private TextView tv_clear_doodle;

    private ImageView btn_clear_doodle;

    private ImageView btn_doodle;

    private RelativeLayout netQualityLayout;

    /**
     * Network quality icon, refreshed whenever status 31 arrives.
     */
    private ImageView netQualityView;

    /**
     * Static lock, so every instance guards the static needHandlerStartRender flag with the same
     * monitor.
     */
    private static Object needHandlerStartRenderLock = new Object();

    private RelativeLayout operatorView;

    /**
     * Remote render surface owned by CallManager; its current height and width go with every event
     * and doodle packet so the receiver can scale coordinates.
     */
    private SurfaceView showView;

    SurfaceHolder mHolder;

    /**
     * Last seen value of the navigation-bar setting as a string; "-1" until initView reads it,
     * after which isNavagtiorChange compares against it.
     */
    private String navShow = "-1";

    private ICallApi callApi;

    private boolean isMute = false;

    /**
     * At most one bad-network dialog exists; the field is null whenever it has not been built or
     * has been dismissed.
     */
    private Dialog badNetDlg;

    private DoodleSurfaceView doodleSurfaceView;

    private boolean isDoodleMode = false;

    /**
     * Pixel distance, on both axes, under which a touch on the video counts as not having moved
     * since the last sent event.
     */
    private final long NO_CHANGE_MID_MOVE_AREA = 10;

    /**
     * Wider no-movement tolerance applied to touches that fall below the scaled drawing bottom,
     * the remote navigation strip.
     */
    private final long NO_CHANGE_NAV_MOVE_AREA = 45;

    /**
     * Minimum gap in ms between consecutive MOVE packets inside the navigation strip when the
     * finger has moved.
     */
    private final long INTERVAL_NAV_MOVE_TIME = 300;

    /**
     * Minimum gap in ms between consecutive MOVE packets outside the strip when the finger has not
     * moved beyond the 10 px area.
     */
    private final long INTERVAL_NONAV_NOMOVE_TIME = 160;

    /**
     * Minimum gap in ms between consecutive MOVE packets outside the strip when the finger has
     * moved.
     */
    private final long INTERVAL_NONAV_MOVE_TIME = 30;

    /**
     * Created while the activity is constructed, so posted runnables run on the thread that owns
     * the views.
     */
    private Handler handler = new Handler();

    private HMEVideoManager hmeManager = HMEVideoManager.getVideoManager();

    /**
     * Width in px of the scaled remote picture, set by the resize methods and 0 until the first
     * resize; CanvasManager and the overlay bitmap use it.
     */
    private int drawWidth = 0;

    /**
     * Height in px of the scaled remote picture; like drawWidth it is 0 until a resize, and the
     * overlay bitmap is created only once both are positive.
     */
    private int drawHeight = 0;

    /**
     * Remote navigation bar height converted to local pixels by the same ratio as the picture.
     */
    private int navButtionHight = 0;

    private RelativeLayout operatorParentView;

    /**
     * Time of the last event actually sent; 0 means none was sent, which always lets the next
     * event through.
     */
    private long lastOntouchTime = 0;

    /**
     * Action of the last sent event, used to tell consecutive MOVE events apart from the rest.
     */
    private int lastTouchEven = -1;

    /**
     * X of the last sent event; the movement thresholds measure from this point, not from the
     * previous touch.
     */
    private float lastX = 0f;

    private float lastY = 0f;

    private int maxWidth = 0;

    /**
     * Cleared by finishCtrl so that onDestroy leaves the render stream connected after an explicit
     * end of the session.
     */
    private boolean needHandlerStopRender = true;

    /**
     * Set by onDestroy after it disconnects the stream, and consumed by the next
     * createControlView, which reconnects it.
     */
    private static boolean needHandlerStartRender = false;

    /**
     * Set by finishCtrl; while false, onStop posts the ongoing controlling notification.
     */
    private boolean isClosed = false;

    // 视频事件监听
     VideoEventListener eventListener;

     // Transparent surface for local doodles and doodles received from the remote side.
     public class DoodleSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

         /**
          * Holder of this overlay surface, separate from the activity's mHolder for the video.
          */
         private SurfaceHolder mHolder;

         /**
          * Paint for strokes drawn on this device: anti-aliased 6 px strokes in clr_fg.
          */
         private Paint mPLine;

         /**
          * Stroke in progress on this device; it is drawn into bCache and reset on ACTION_UP.
          */
         private Path path;

         /**
          * Comma-separated x,y list of the current local stroke, restarted on ACTION_DOWN and sent
          * on ACTION_UP.
          */
         String doodledata = "";

         String xy = "";

         /**
          * Previous local point; it serves as the control point of the next quadTo.
          */
         private float cur_x, cur_y;

         /**
          * Canvas over bCache; finished strokes from both sides are drawn here, and every repaint
          * copies bCache to the surface before the stroke in progress.
          */
         private Canvas cCache;

         private Bitmap bCache = null;

         /**
          * clr_bg is 0 and is always drawn with PorterDuff CLEAR, which empties pixels regardless
          * of the color.
          */
         private int clr_fg, clr_bg;

         private int clred_fg;

         /**
          * Paint for strokes received from the remote side, the same width and style as mPLine in
          * clred_fg.
          */
         private Paint mPLine_clred;

         /**
          * Previous point of the remote stroke being replayed; the control point of its next
          * quadTo.
          */
         private float clred_x, clred_y;

         private Path path_clred;

         /**
          * The touch listener returns true for every event, so this view keeps receiving the MOVE
          * and UP of a gesture and feeds each one to both localDraw and send2Remote. Only when the
          * remote version is at least 3 does it register drawCallback, so older peers get no
          * drawing of their strokes here. createCanvas runs with whatever drawWidth and drawHeight
          * the activity holds at construction.
          */
         public DoodleSurfaceView(Context context) {
             super(context);

             mHolder = getHolder();
             mHolder.addCallback(this);
             this.setOnTouchListener(new View.OnTouchListener() {

                 @Override
                 public boolean onTouch(View v, MotionEvent event) {
                     localDraw(event);
                     send2Remote(event);
                     return true;
                 }
             });

             clr_bg = 0;
             clr_fg = Color.rgb(235, 255, 62);
             mPLine = new Paint();
             mPLine.setAntiAlias(true);
             mPLine.setStrokeWidth(6);
             mPLine.setStyle(Paint.Style.STROKE);
             mPLine.setColor(clr_fg);

             clred_fg = 0xff00ffff;
             mPLine_clred = new Paint();
             mPLine_clred.setAntiAlias(true);
             mPLine_clred.setStrokeWidth(6);
             mPLine_clred.setStyle(Paint.Style.STROKE);
             mPLine_clred.setColor(clred_fg);

             createCanvas();
             if (AccountManager.getInstance().getRemoteVersion() >= 3) {
                 CanvasManager.getInstance().setDrawCallback(drawCallback, true);
                 Logger2.e(TAG, "setDrawArea 123");
                 CanvasManager.getInstance().setDrawArea(drawWidth, drawHeight);
             }
         }

         /**
          * Starts both paths empty and creates bCache once, sized from the draw area it has just
          * given CanvasManager; if drawWidth or drawHeight is still 0, bCache stays null, finished
          * strokes are not kept and repaints show only the stroke in progress. Every call wraps
          * bCache in a new Canvas and clears it, which is how clearDoodle erases finished strokes.
          */
         private void createCanvas() {
             Logger2.info(TAG, "createCanvas");
             path = new Path();
             path_clred = new Path();
             if (bCache == null) {
                 CanvasManager.getInstance().setDrawArea(drawWidth, drawHeight);
                 Logger2.info(TAG, "in createCanvas,drawWidth=" + CanvasManager.getInstance().getDrawWidth() + ",drawHeight="
                         + CanvasManager.getInstance().getDrawHeight());
                 if (drawWidth > 0 && drawHeight > 0)
                     bCache = Bitmap.createBitmap((int) CanvasManager.getInstance().getDrawWidth(),
                             (int) CanvasManager.getInstance().getDrawHeight(), Bitmap.Config.ARGB_8888);
             }
             if (bCache != null) {
                 cCache = new Canvas(bCache);
                 cCache.drawColor(clr_bg, PorterDuff.Mode.CLEAR);
             }
         }

         /**
          * Smooths the stroke by using each previous point as a quadratic control point and the
          * midpoint as the end. Points (0,0), (10,0), (20,10): DOWN moveTo(0,0); MOVE at (10,0)
          * quadTo(0,0,5,0); MOVE at (20,10) quadTo(10,0,15,5); UP at (20,10) lineTo(20,10), then
          * the path goes into bCache and is reset.
          */
         private void localDraw(MotionEvent event) {
             float x = event.getX();
             float y = event.getY();

             switch (event.getAction()) {
                 case MotionEvent.ACTION_DOWN:
                     cur_x = x;
                     cur_y = y;
                     path.moveTo(cur_x, cur_y);
                     break;
                 case MotionEvent.ACTION_UP:
                     Logger2.warn(TAG, "MotionEvent.ACTION_UP  localDraw=");
                     path.lineTo(x, y);
                     cur_x = x;
                     cur_y = y;
                     if (cCache != null)
                         cCache.drawPath(path, mPLine);
                     path.reset();
                     break;
                 case MotionEvent.ACTION_MOVE:
                     path.quadTo(cur_x, cur_y, (x + cur_x) / 2, (y + cur_y) / 2);
                     cur_x = x;
                     cur_y = y;
                     break;
                 default:
                     break;
             }
             // Repaints after every event, so the stroke in progress is visible before it is
             // committed to bCache.
             drawCircle();
             invalidate();
         }

         /**
          * Builds the stroke as "x,y,x,y,...": DOWN at (1.0,2.0), MOVE at (3.0,4.0) and UP at
          * (3.0,4.0) give "1.0,2.0,3.0,4.0,3.0,4.0". Nothing is sent until ACTION_UP, so a
          * cancelled gesture sends nothing and the next DOWN discards its points.
          */
         private void send2Remote(MotionEvent event) {
             float x = event.getX();
             float y = event.getY();

             // Set before the switch so every case appends the current point.
             xy = x + "," + y;
             switch (event.getAction()) {
                 case MotionEvent.ACTION_DOWN:
                     doodledata = "";
                     xy = x + "," + y;
                     doodledata = doodledata + xy;

                     break;
                 case MotionEvent.ACTION_UP:
                     doodledata = doodledata + ",";
                     doodledata = doodledata + xy;
                     Logger2.warn(TAG, "doodledata len = " + doodledata.length());
                     Logger2.warn(TAG, "MotionEvent.ACTION_UP  doodledata=" + doodledata);
                     Logger2.d(TAG, "showView.getHeight()=" + showView.getHeight());
                     Logger2.d(TAG, "showView.getHeight()=" + showView.getHeight());
                     // Height is passed before width, with the video surface's size rather than
                     // this overlay's.
                     CallPacketSender.getInstance().sendDoodleDataByIq(doodledata, showView.getHeight(), showView.getWidth());
                     break;

                 case MotionEvent.ACTION_MOVE:
                     doodledata = doodledata + ",";
                     doodledata = doodledata + xy;
                     break;
                 default:
                     break;
             }
         }

         /**
          * Wipes the visible surface, then createCanvas clears bCache and gives fresh empty paths.
          * Both paths restart at their last points, and doodledata is reset to the last local
          * point, though the next ACTION_DOWN replaces it anyway.
          */
         public void clearDoodle() {
             Canvas canvas = getHolder().lockCanvas(new Rect(getLeft(), getTop(), getRight(), getBottom()));
             if (canvas != null) {
                 Logger2.info(TAG, "remove");
                 canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                 getHolder().unlockCanvasAndPost(canvas);
             }

             Logger2.info(TAG, "redy");
             createCanvas();
             path.moveTo(cur_x, cur_y);
             path_clred.moveTo(clred_x, clred_y);
             doodledata = cur_x + "," + cur_y;
         }

         /**
          * When the navigation button state is 0 the locked region stops navButtionHight px above
          * the bottom, so the strip over the remote navigation bar is not repainted. Each repaint
          * clears the region, copies bCache, then draws only the local stroke in progress.
          */
         public void drawCircle() {
             Logger2.info(TAG, "enter drawCircle");
             int bottom;
             if (CallManager.getInstance().getNavButtonState().get() == 0)
                 bottom = getBottom() - navButtionHight;
             else
                 bottom = getBottom();

             Logger2.d(TAG, "bottom=" + bottom);

             Canvas canvas = getHolder().lockCanvas(new Rect(getLeft(), getTop(), getRight(), bottom));

             if (null != canvas) {
                 canvas.save();
                 canvas.drawColor(clr_bg, PorterDuff.Mode.CLEAR);
                 if (bCache != null)
                     canvas.drawBitmap(bCache, 0, 0, null);
                 canvas.drawPath(path, mPLine);
                 canvas.restore();
                 getHolder().unlockCanvasAndPost(canvas);
             }
         }

         /**
          * Same repaint as drawCircle but with the remote stroke in progress; since drawCallback
          * resets path_clred after its last point, in practice this shows bCache.
          */
         public void drawCircle_clred() {
             Logger2.info(TAG, "enter drawCircle_clred");
             int bottom;
             if (CallManager.getInstance().getNavButtonState().get() == 0)
                 bottom = getBottom() - navButtionHight;
             else
                 bottom = getBottom();

             Canvas canvas = getHolder().lockCanvas(new Rect(getLeft(), getTop(), getRight(), bottom));

             if (null != canvas) {
                 canvas.save();
                 canvas.drawColor(clr_bg, PorterDuff.Mode.CLEAR);
                 if (bCache != null)
                     canvas.drawBitmap(bCache, 0, 0, null);
                 canvas.drawPath(path_clred, mPLine_clred);
                 canvas.restore();
                 getHolder().unlockCanvasAndPost(canvas);
             }

         }

         /**
          * Receives a whole remote stroke as a flat [x0,y0,x1,y1,...] array and replays it on
          * handler, because it changes the paths and the surface. The same midpoint smoothing as
          * localDraw is used: [0,0,10,0,20,10] gives moveTo(0,0), quadTo(0,0,5,0), then
          * lineTo(20,10), after which the path is drawn into bCache and reset. A two-value array
          * only takes the i == 0 branch, so a single point is never committed.
          */
         CanvasManager.DrawCallback drawCallback = new CanvasManager.DrawCallback() {

             @Override
             public void onDraw(final float[] doodledata) {
                 Logger2.warn(TAG, "IDrawCallback onDraw");
                 if (null == doodledata || doodledata.length <= 0) {
                     return;
                 }
                 handler.post(new Runnable() {

                     @Override
                     public void run() {
                         int len = doodledata.length;
                         for (int i = 0; i < len; i = i + 2) {
                             if (i == 0) {
                                 clred_x = doodledata[i];
                                 clred_y = doodledata[i + 1];
                                 path_clred.moveTo(clred_x, clred_y);
                             } else if (i == len - 2) {
                                 clred_x = doodledata[i];
                                 clred_y = doodledata[i + 1];
                                 path_clred.lineTo(clred_x, clred_y);
                                 if (cCache != null)
                                     cCache.drawPath(path_clred, mPLine_clred);
                                 path_clred.reset();
                             } else {
                                 path_clred.quadTo(clred_x, clred_y, (clred_x + doodledata[i]) / 2, (clred_y
                                         + doodledata[i + 1]) / 2);
                                 clred_x = doodledata[i];
                                 clred_y = doodledata[i + 1];

                             }
                         }

                         Logger2.warn(TAG, "drawCallback");

                         drawCircle_clred();
                         invalidate();
                     }
                 });
             }
         };

         @Override
         public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
             Logger2.info(TAG, "surfaceChanged");
         }

         /**
          * Repaints committed strokes whenever the overlay surface is created again, for example
          * after it is re-added to operatorView.
          */
         @Override
         public void surfaceCreated(SurfaceHolder arg0) {
             Logger2.info(TAG, "surfaceCreated");
             drawCircle_clred();
             invalidate();
         }

         @Override
         public void surfaceDestroyed(SurfaceHolder arg0) {
             Logger2.info(TAG, "surfaceDestroyed");
         }
     }

     /**
      * Removing first lets the same overlay be added again, since a view can have only one parent;
      * removal also clears its strokes. The overlay object is created once and then reused, placed
      * on top of the video in z-order with a translucent format so the video shows through.
      */
     private void addDoodleSurfaceView() {
         removeDoodleSurfaceView();
         if (doodleSurfaceView == null) {
             doodleSurfaceView = new DoodleSurfaceView(this);

             doodleSurfaceView.setAlpha(0f);
             doodleSurfaceView.setZOrderOnTop(true);
             doodleSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
         }
         ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                 ViewGroup.LayoutParams.MATCH_PARENT);
         Logger2.e(TAG, "in addDoodleSurfaceView lp.hight=" + lp.height + ",lp.width=" + lp.width);
         operatorView.addView(doodleSurfaceView, lp);
         Logger2.e(TAG, "after addDoodleSurfaceView operatorView,hight=" + operatorView.getHeight() + ",width="
                 + operatorView.getWidth());
     }

     /**
      * Logs sizes then delegates; does nothing if the overlay has never been created.
      */
     private void clearDoodle() {
         Logger2.d(TAG, "showView.getHeight() =" + showView.getHeight());
         Logger2.d(TAG, "showView.getWidth() =" + showView.getWidth());
         Logger2.d(TAG, "operatorView.getHeight() =" + operatorView.getHeight());
         Logger2.d(TAG, "operatorView.getWidth() =" + operatorView.getWidth());
         Logger2.info(TAG, "in createCanvas,drawWidth=" + CanvasManager.getInstance().getDrawWidth() + ",drawHeight="
                 + CanvasManager.getInstance().getDrawHeight());
         if (doodleSurfaceView != null)
             doodleSurfaceView.clearDoodle();
     }

     /**
      * Toggles doodle mode: entering sends mode "0", colors both doodle buttons green and, for
      * remote version 2 or later, adds the overlay; leaving sends mode "1", restores the button
      * look and removes the overlay. Below version 2 only the mode packet and the button look
      * change. isDoodleMode flips last, after the branch has used its old value.
      */
     private void clickDoodle() {

         // Math.abs also rejects a click when the clock has moved backwards by less than the
         // limit.
         if (Math.abs(System.currentTimeMillis() - lastClickdoodleBtnTime) < DOODLE_BTN_CLICK_TIME_LIMIT) {
             ToastUtils.show(getString(R.string.in_doodlecontrol));
             return;
         }

         if (isDoodleMode == false) {
             CallPacketSender.getInstance().sendModeByIq("0");
             tv_doodle.setTextColor(getResources().getColor(R.color.color_green));
             tv_clear_doodle.setTextColor(getResources().getColor(R.color.color_green));
             btn_doodle.setBackgroundResource(R.drawable.btn_doodle_on);
             btn_clear_doodle.setBackgroundResource(R.drawable.btn_doodle_clear_on);
             if (AccountManager.getInstance().getRemoteVersion() >= 2) {
                 Logger2.e(TAG, "clickDoodle() addDoodleSurfaceView");
                 addDoodleSurfaceView();
             }

         } else {
             CallPacketSender.getInstance().sendModeByIq("1");
             tv_doodle.setTextColor(getResources().getColor(R.color.color_control_btn_text));
             tv_clear_doodle.setTextColor(getResources().getColor(R.color.color_control_btn_text));
             btn_doodle.setBackgroundResource(R.drawable.btn_doodle_off);
             btn_clear_doodle.setBackgroundResource(R.drawable.btn_doodle_clear_off);
             removeDoodleSurfaceView();
         }
         isDoodleMode = !isDoodleMode;
     }

     /**
      * Keeps the overlay object for reuse; removing it also wipes its strokes, so leaving doodle
      * mode discards them.
      */
     private void removeDoodleSurfaceView() {
         if (doodleSurfaceView != null) {
             operatorView.removeView(doodleSurfaceView);
             doodleSurfaceView.clearDoodle();
         }
     }

     /**
      * Runs the call API on a new thread, so callers such as onClick go straight on to finishCtrl;
      * any exception is logged and dropped.
      */
     private void closeCall() {
         new Thread(new Runnable() {

             @Override
             public void run() {
                 try {
                     if (callApi != null)
                         callApi.closeCall(15);

                 } catch (Exception e) {
                     Logger2.info(TAG, "closeCall Exception:");
                 }
             }
         }).start();
     }

     /**
      * Takes the remote render SurfaceView held by CallManager, detaches it from a RelativeLayout
      * parent it may still have from an earlier screen, and adds it full size to operatorView with
      * mOnTouchListener. If a previous instance's onDestroy disconnected the stream, it reconnects
      * it here and clears the flag under the shared lock. With no render view the method only
      * logs.
      */
     private void createControlView() {
         showView = CallManager.getInstance().getRemoteRender();
         if (null != showView) {
             Logger2.info(TAG, "showView != null");
             mHolder = showView.getHolder();
             mHolder.addCallback(new SurfaceHolder.Callback() {
                 @Override
                 public void surfaceCreated(SurfaceHolder holder) {
                     Logger2.info(TAG, "showView : surfaceCreated");

                     showView.invalidate();
                 }

                 @Override
                 public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                 }

                 @Override
                 public void surfaceDestroyed(SurfaceHolder holder) {
                     Logger2.info(TAG, "showView : surfaceDestroyed");
                 }
             });

             ViewParent parent = showView.getParent();
             if (parent != null) {
                 if (parent instanceof RelativeLayout) {
                     RelativeLayout relativeLayout = (RelativeLayout) parent;
                     relativeLayout.removeView(showView);
                 }
             }

             ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                     ViewGroup.LayoutParams.MATCH_PARENT);
             operatorView.addView(showView, lp);
             Logger2.e(TAG, "after createControlView operatorView,hight=" + operatorView.getHeight() + ",width=" + operatorView.getWidth());
             showView.setOnTouchListener(mOnTouchListener);

             synchronized (needHandlerStartRenderLock) {
                 if (needHandlerStartRender) {
                     hmeManager.connectStreamAndRender();
                     needHandlerStartRender = false;
                 }
             }
         } else {
             Logger2.info(TAG, "showView == null");
         }

     }

     /**
      * The bottom bar is visible exactly when CallManager's permanent-key flag is true.
      */
     private void doHasPermanentKey() {
         View bottomBar = findViewById(R.id.bottombar);
         if (CallManager.getInstance().getPermanentKeyFlag().get()) {
             bottomBar.setVisibility(View.VISIBLE);
         } else {
             bottomBar.setVisibility(View.GONE);
         }

     }

     /**
      * State -1 means no remote message yet and leaves the bar as it is; 0 hides it, and no state
      * shows it again here.
      */
     private void doNavButtonShown() {
         if (CallManager.getInstance().getNavButtonState().get() == -1) {// no remote message
             return;
         }
         View bottomBar = findViewById(R.id.bottombar);
         if (CallManager.getInstance().getNavButtonState().get() == 0) {
             bottomBar.setVisibility(View.GONE);
         }

     }

     /**
      * Clearing needHandlerStopRender keeps onDestroy from disconnecting the stream, and isClosed
      * keeps onStop from posting the controlling notification, so the notification is cancelled
      * here and stays cancelled. CanvasManager is released before the activity finishes.
      */
     private void finishCtrl() {
         needHandlerStopRender = false;

         isClosed = true;
         CanvasManager.getInstance().release();
         finish();
         NotifyManager.getInstance().cancelControllingNotification();
     }

     /**
      * Every status is first reported to analytics as "xmpp_status_change"; the switch then posts
      * any view work to handler.
      */
     private XmppStatusListener xmppObserver = new XmppStatusListener() {
         private void reportXmppStatusChanged(int status) {
             LinkedHashMap<String, String> value = new LinkedHashMap<String, String>();
             value.put("status", "" + status);
             HiAnalyticsManager.onEvent(ControlActivity.this, "xmpp_status_change", value);
         }

         @Override
         public void onXmppStatusChanged(int status) {

             reportXmppStatusChanged(status);
             switch (status) {
                 // statuses that end the control session
                 case 11:
                 case 16:
                     handler.post(new Runnable() {
                         @Override
                         public void run() {
                             finishCtrl();
                         }
                     });
                     break;
                 // Status 12 re-applies the permanent-key flag to the bottom bar.
                 case 12:
                     handler.post(new Runnable() {
                         @Override
                         public void run() {
                             doHasPermanentKey();
                         }
                     });
                     break;
                 // Status 46 re-applies the remote navigation button state.
                 case 46:
                     handler.post(new Runnable() {
                         @Override
                         public void run() {
                             doNavButtonShown();
                         }
                     });
                     break;
                 // These statuses also end the session.
                 case 8:
                 case 29:
                 case 30:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            finishCtrl();
                        }
                    });
                    break;
                // Codes not matched above go to onXmppStatusChangedEx; codes it does not match
                // either are ignored.
                default:
                    onXmppStatusChangedEx(status);
                    break;
             }
         }

     };

     /**
      * Status 31 refreshes the quality icon and opens the bad-network dialog when quality is -1
      * and the check is still enabled. Status 13 switches the doodle UI off, and status 37 re-adds
      * the overlay only if doodle mode is on and the remote version is at least 2.
      */
     public void onXmppStatusChangedEx(int status) {
         if (status == 31) {
             handler.post(new Runnable() {
                 @Override
                 public void run() {
                     NetworkQualityUtil.updateNetQualityView(netQualityView);
                     if (NetworkQualityUtil.getNetQuality() == -1 &&
                             NetworkQualityUtil.isEnabled()) {
                         showBadNetDlg();
                     }
                 }
             });
         } else if (status == 13) {
             handler.post(new Runnable() {
                 @Override
                 public void run() {
                     Logger2.warn(TAG, "receive controled send control msg");
                     btn_clear_doodle = (ImageView) findViewById(R.id.btn_clear_doodle);
                     Logger2.warn(TAG, "isDoodleMode" + isDoodleMode);
                     tv_doodle.setTextColor(getResources().getColor(R.color.color_control_btn_text));
                     tv_clear_doodle.setTextColor(getResources().getColor(R.color.color_control_btn_text));
                     btn_doodle.setBackgroundResource(R.drawable.btn_doodle_off);
                     btn_clear_doodle.setBackgroundResource(R.drawable.btn_doodle_clear_off);
                     removeDoodleSurfaceView();

                     // A control message from the remote side turns the doodle UI off.
                     // isDoodleMode is set to false so it stays in step with the UI.
                     isDoodleMode = false;
                 }
             });

         } else if (status == 37) {
             handler.post(new Runnable() {
                 @Override
                 public void run() {
                     if (isDoodleMode && AccountManager.getInstance().getRemoteVersion() >= 2) {
                         Logger2.e(TAG, "GET_DOODLEVS addDoodleSurfaceView");
                         addDoodleSurfaceView();

                     }
                 }
             });

         }
     }

     /**
      * Forwards touches on the video as packets but throttles runs of MOVE events. A touch below
      * bottom is in the navigation strip, and it counts as moved only beyond 45 px; elsewhere 10
      * px. Last sent MOVE at (100,200), t=1000, outside the strip: MOVE at (103,204), t=1100 is
      * not moved and needs 160 ms, so it is dropped; at t=1170 it is sent; MOVE at (150,200),
      * t=1040 is moved, needs 30 ms, sent. Unmoved MOVEs in the strip match no rule and are never
      * sent.
      */
     View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
             boolean bMove = true;
             boolean bnav = false;
             long currenttime = System.currentTimeMillis();
             Logger2.d(TAG, "event.getAction()=" + event.getAction());
             Logger2.d(TAG, "event.getX()=" + event.getX());
             Logger2.d(TAG, "event.getY()=" + event.getY());
             Logger2.d(TAG, "lastTouchEven=" + lastTouchEven);

             // Scaled picture height minus the scaled remote navigation bar height, both set by
             // the resize methods.
             long bottom = drawHeight - navButtionHight;
             Logger2.d(TAG, "bottom=" + bottom);

             if (Math.abs(lastX - event.getX()) < NO_CHANGE_MID_MOVE_AREA
                     && Math.abs(lastY - event.getY()) < NO_CHANGE_MID_MOVE_AREA) {
                 bMove = false;
             }

             if (event.getY() > bottom && Math.abs(lastX - event.getX()) < NO_CHANGE_NAV_MOVE_AREA
                     && Math.abs(lastY - event.getY()) < NO_CHANGE_NAV_MOVE_AREA) {
                 Logger2.d(TAG, "enter 222");
                 bnav = true;
                 bMove = false;
             } else if (event.getY() > bottom) {
                 Logger2.d(TAG, "enter 333");
                 bnav = true;
                 bMove = true;
             }

             long jiange = currenttime - lastOntouchTime;
             Logger2.d(TAG, "jiange=" + jiange);
             Logger2.d(TAG, "currenttime=" + currenttime);
             Logger2.d(TAG, "lastOntouchTime=" + lastOntouchTime);
             // consecutive moves are throttled; everything else is sent at once
             if (lastTouchEven != MotionEvent.ACTION_MOVE
                     || event.getAction() != MotionEvent.ACTION_MOVE
                     || (bnav && bMove && currenttime > lastOntouchTime && jiange >= INTERVAL_NAV_MOVE_TIME)
                     || (!bnav && !bMove && currenttime > lastOntouchTime && jiange >= INTERVAL_NONAV_NOMOVE_TIME)
                     || (!bnav && bMove && currenttime > lastOntouchTime && jiange >= INTERVAL_NONAV_MOVE_TIME) || lastOntouchTime == 0)
             {

                 Logger2.d(TAG, "onTouch sendEventByIq,bMove=" + (bMove));
                 Logger2.d(TAG, "onTouch sendEventByIq,bnav=" + (bnav));
                 // Event type 4098 is sent with the video surface's current height and width for
                 // scaling on the receiver.
                 CallPacketSender.getInstance().sendEventByIq(4098, event, showView.getHeight(), showView.getWidth());

                 // Only sent events update this state, so distances and gaps are measured from the
                 // last packet, not the last touch.
                 lastOntouchTime = currenttime;
                 lastTouchEven = event.getAction();
                 lastX = event.getX();
                 lastY = event.getY();
             }
             return true;
         }
     };

     /**
      * Looks the remote number up in GroupContactTable first and asks ContactResolver only when
      * that returns null. An item with an empty number is replaced by one holding just the remote
      * number, and the display name falls back to the number when the item has no name.
      */
     private void getBuddyNameAndNumber() {
         buddy_num = AccountManager.getInstance().getRemoteNumber();
         ContactItem contactItem = GroupContactTable.getContact(buddy_num);
         if (contactItem == null) {
             contactItem = ContactResolver.queryContact(buddy_num);
         }

         if (contactItem.getNumber().isEmpty()) {
             contactItem = new ContactItem();
             contactItem.setNumber(buddy_num);
         }

         this.buddy_name = TextUtils.isEmpty(contactItem.getName()) ? buddy_num : contactItem.getName();
     }

     /**
      * Fits the remote picture to the parent's height, keeping its aspect ratio, and fits it to
      * the screen width instead when it would be wider. Parent height 1000, remote 720x1280: width
      * 1000*720/1280 = 562, height unchanged. Remote 1920x1080 on a 1080 px screen: 1777 is too
      * wide, so width 1080 and height 1080*1080/1920 = 607. The remote nav height scales by the
      * same ratio: 96 at height 1280 becomes 1000*96/1280 = 75.
      */
     private void resizeView(int wid, int height) {
         int realwidth = operatorParentView.getWidth();
         Logger2.e(TAG, "ResizeView wid=" + wid + ",realwidth=" + realwidth);
         int realheight = operatorParentView.getHeight();
         Logger2.e(TAG, "ResizeView wid=" + wid + ",realwidth=" + realwidth);
         Logger2.e(TAG, "ResizeView height" + height + ",realheight=" + realheight);
         // Returning on zero or negative sizes also keeps the divisions below from dividing by
         // zero.
         if (wid <= 0 || height <= 0) {
             return;
         }
         ViewGroup.LayoutParams lp = operatorView.getLayoutParams();

         // Integer arithmetic truncates, so results can be up to one pixel smaller than the exact
         // ratio.
         int mwidth = realheight * wid / height;
         if (mwidth > CanvasManager.getScreenWidth()) {
             mwidth = CanvasManager.getScreenWidth();
             int mHeight = mwidth * height / wid;
             lp.width = mwidth;
             lp.height = mHeight;
             realheight = mHeight;

         } else {

             lp.width = mwidth;
         }

         int mnavtionHight = HuaweiVideoEngine.getRemoteNavtionHight();
         // Uses realheight after any width clamp, so the strip shrinks together with the picture.
         navButtionHight = realheight * mnavtionHight / height;

         drawWidth = mwidth;
         drawHeight = realheight;

         operatorView.setLayoutParams(lp);
         CanvasManager.getInstance().setDrawArea(drawWidth, drawHeight);
         Logger2.e(TAG,
                 "ResizeView end lp.width" + lp.width + "lp.height=" + lp.height);
     }

     /**
      * Same fitting as resizeView, used for the first layout and for navigation-bar changes. When
      * the overlay exists it is also removed and added again over the resized operatorView, which
      * clears its strokes.
      */
     private void resizeViewEx(int wid, int height) {

         int realheight = operatorParentView.getHeight();
         int realwidth = operatorParentView.getWidth();
         Logger2.e(TAG, "ResizeViewEX wid=" + wid + ",height=" + height);
         Logger2.e(TAG, "ResizeViewEX realwidth" + realwidth + ",realhight=" + realheight);
         if (wid <= 0 || height <= 0) {
             return;
         }
         ViewGroup.LayoutParams lp = operatorView.getLayoutParams();

         int mwidth = realheight * wid / height;
         Logger2.e(TAG, "mwidth=" + mwidth);
         Logger2.e(TAG, "DoodleManager.getScreenWidth()=" + CanvasManager.getScreenWidth());
         if (mwidth > CanvasManager.getScreenWidth()) {
             mwidth = CanvasManager.getScreenWidth();
             int mHeight = mwidth * height / wid;
             lp.height = mHeight;
             lp.width = mwidth;
             realheight = mHeight;
             Logger2.e(TAG, "realheight111=" + realheight);
         } else {

             lp.width = mwidth;
             Logger2.e(TAG, "bbb");
         }

         int mnavtionHight = HuaweiVideoEngine.getRemoteNavtionHight();
         navButtionHight = realheight * mnavtionHight / height;

         drawWidth = mwidth;
         drawHeight = realheight;
         Logger2.e(TAG, "mid ResizeViewEX drawWidth" + drawWidth + "drawHeight=" + drawHeight);
         operatorView.setLayoutParams(lp);
         Logger2.e(TAG, "setDrawArea 222");
         CanvasManager.getInstance().setDrawArea(drawWidth, drawHeight);
         if (doodleSurfaceView != null) {
             Logger2.e(TAG, "resizeViewEx addDoodleSurfaceView");
             addDoodleSurfaceView();
         }
         Logger2.d(TAG, "operatorView.getHeight() =" + operatorView.getHeight());
         Logger2.d(TAG, "operatorView.getWidth() =" + operatorView.getWidth());
         Logger2.e(TAG,
                 "ResizeViewEx end lp.width" + lp.width + "lp.height=" + lp.height);
     }

     @Override
     public void onConfigurationChanged(Configuration newConfig) {
         Logger2.d(TAG, "onConfigurationChanged");
         super.onConfigurationChanged(newConfig);
     }

     /**
      * Order matters: createControlView adds the video to operatorView, so that view has to be
      * found first, and navShow is read before the layout listener can compare against it. Doodle
      * mode restored from saved state is reset with a mode "1" packet for remote version 3 or
      * later; for older peers the green buttons and, from version 2, the overlay are restored.
      */
     private void initView() { // initialize view
         doHasPermanentKey();
         doNavButtonShown();
         operatorView = (RelativeLayout) findViewById(R.id.operatorview);
         operatorParentView = (RelativeLayout) findViewById(R.id.operatorviewparent);
         Logger2.e(TAG, "operatorView,hight=" + operatorView.getHeight() + ",width=" + operatorView.getWidth());

         // Missing setting reads as 0; this snapshot is what isNavagtiorChange compares later
         // values to.
         navShow = String.valueOf(Settings.Global.getInt(getContentResolver(), "navigationbar_is_min", 0));

         createControlView();

         netQualityLayout = (RelativeLayout) findViewById(R.id.rl_network_quality_layout);
         netQualityView = (ImageView) findViewById(R.id.iv_network_quality);
         // Raises the quality icon above the video surface just added to the layout.
         netQualityLayout.bringToFront();

         btn_clear_doodle = (ImageView) findViewById(R.id.btn_clear_doodle);

         // four bottom buttons share the screen width minus margins
         int bottom_width = (int) ((ScreenUtils.getScreenWidth(this) - SystemUtils.dipToPx(this, 32)) / 4.0f);

         // operatetouchView layout
         RelativeLayout touchlayout2 = (RelativeLayout) findViewById(R.id.relativelayout2);
         // Each of the four button containers gets a quarter of the screen width less 32 dp; a
         // 1080 px screen at density 3 gives (1080 - 96) / 4 = 246 px.
         touchlayout2.setLayoutParams(new LinearLayout.LayoutParams(bottom_width, LinearLayout.LayoutParams.MATCH_PARENT));
         touchlayout2.setOnTouchListener(this);
         touchlayout2.setOnClickListener(this);
         btn_doodle = (ImageView) findViewById(R.id.btn_doodle);
         btn_doodlelyaout = (RelativeLayout) findViewById(R.id.relativelayout3);
         btn_doodlelyaout.setLayoutParams(new LinearLayout.LayoutParams(bottom_width, LinearLayout.LayoutParams.MATCH_PARENT));
         btn_doodlelyaout.setOnTouchListener(this);

         tv_doodle = (TextView) findViewById(R.id.tv_doodle);
         tv_clear_doodle = (TextView) findViewById(R.id.tv_clear_doodle);

         btn_doodlelyaout.setOnClickListener(this);
         if (isDoodleMode) {
             if (AccountManager.getInstance().getRemoteVersion() >= 3) {
                 CallPacketSender.getInstance().sendModeByIq("1");
                 isDoodleMode = false;
             } else {
                 tv_doodle.setTextColor(getResources().getColor(R.color.color_green));
                 tv_clear_doodle.setTextColor(getResources().getColor(R.color.color_green));
                 btn_doodle.setBackgroundResource(R.drawable.btn_doodle_on);
                 btn_clear_doodle.setBackgroundResource(R.drawable.btn_doodle_clear_on);
                 if (AccountManager.getInstance().getRemoteVersion() >= 2) {
                     Logger2.e(TAG, "initview addDoodleSurfaceView");
                     addDoodleSurfaceView();
                 }
             }

         }
         btn_exit = (ImageView) findViewById(R.id.btn_exit);
         RelativeLayout touchlayout4 = (RelativeLayout) findViewById(R.id.relativelayout4);
         touchlayout4.setLayoutParams(new LinearLayout.LayoutParams(bottom_width, LinearLayout.LayoutParams.MATCH_PARENT));
         touchlayout4.setOnTouchListener(this);
         touchlayout4.setOnClickListener(this);

         // Global layout fires on every layout pass; isNavagtiorChange limits the resize to passes
         // where the navigation-bar setting actually changed.
         btn_exit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
             @Override
             public void onGlobalLayout() {
                 Log.e(TAG, "enter onGlobalLayout");
                 if (isNavagtiorChange()) {
                     Log.e(TAG, "onGlobalLayout,nav change, resizeView");
                     resizeViewEx(HuaweiVideoEngine.getRemotepicWidth(), HuaweiVideoEngine.getRemotepicHeight());
                 }
             }
         });

         btn_mute = (ImageView) findViewById(R.id.btn_mute);
         RelativeLayout touchlayout1 = (RelativeLayout) findViewById(R.id.relativelayout1);
         touchlayout1.setLayoutParams(new LinearLayout.LayoutParams(bottom_width, LinearLayout.LayoutParams.MATCH_PARENT));
         touchlayout1.setOnTouchListener(this);

         tv_mute = (TextView) findViewById(R.id.tv_mute);
         // Only the button look is restored here; the audio mute mode itself is not set again.
         if (isMute) {
             btn_mute.setBackgroundResource(R.drawable.btn_mute_on);
             tv_mute.setTextColor(getResources().getColor(R.color.color_green));
         }
         touchlayout1.setOnClickListener(this);
         ((ImageView) findViewById(R.id.bottombar_rotate_left)).setOnClickListener(this);
         ((ImageView) findViewById(R.id.btn_rotate_right)).setOnClickListener(this);
         ((ImageView) findViewById(R.id.btn_home)).setOnClickListener(this);
         // Deferred by 300 ms because resizeViewEx reads operatorParentView's size, which is 0
         // before the first layout pass.
         if (HuaweiVideoEngine.getRemotepicWidth() > 0) {
             handler.postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     resizeViewEx(HuaweiVideoEngine.getRemotepicWidth(), HuaweiVideoEngine.getRemotepicHeight());
                 }
             }, 300);
         }

         setNavigationBarColor(this, R.color.color_control_navigationbar);
     }

     /**
      * Without saved state both flags keep their false defaults.
      */
     private void initStatus(Bundle savedInstanceState) {
         if (savedInstanceState != null) {
             isMute = savedInstanceState.getBoolean("isMute", false);
             isDoodleMode = savedInstanceState.getBoolean("isDoodleMode", false);
         }

     }

     /**
      * Built lazily and reused while showing; every dismissal nulls the field, so the next status
      * 31 builds a fresh one. The positive button ends the call and the session; the negative one
      * turns the quality check off, so later bad-quality reports no longer open the dialog.
      */
     private void showBadNetDlg() {
         if (null == badNetDlg) {
             CustomDialog.Builder builder = new CustomDialog.Builder(this);
             builder.setTitle3(getString(R.string.tip_tips));
             builder.setMessage3(getString(R.string.current_net_status_is_bad));
             builder.setPositiveButton(getString(R.string.continue_to), new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                     dialog.dismiss();
                     badNetDlg = null;

                     closeCall();
                     finishCtrl();
                 }
             });
             builder.setNegativeButton(getString(R.string.defloagin_notice), new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                     dialog.dismiss();
                     badNetDlg = null;
                     NetworkQualityUtil.setEnabled(false);
                 }
             });
             badNetDlg = builder.create();
             badNetDlg.setCanceledOnTouchOutside(false);
             badNetDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                 @Override
                 public void onDismiss(DialogInterface dialog) {
                     badNetDlg = null;
                 }
             });
         }

         // Repeated quality reports while the dialog is up do not show it a second time.
         if (!badNetDlg.isShowing())
             badNetDlg.show();
     }

     /**
      * FLAG_KEEP_SCREEN_ON keeps the display awake during the session and FLAG_SECURE keeps the
      * window out of screenshots and insecure displays; the title feature must be requested before
      * content is set. initStatus runs before initView so restored flags drive the UI, and size
      * changes from VideoEventListener are reposted to handler before resizeView touches the
      * layout.
      */
     @Override
     protected void onCreate(final Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
         requestWindowFeature(Window.FEATURE_NO_TITLE);

         callApi = CallApiFactory.getApi();
         setCustumContentView(R.layout.control_view, R.layout.control_title);

         initStatus(savedInstanceState);

         XmppNotifier.getInstance().addObserver(xmppObserver);

         initView();

         getBuddyNameAndNumber();// 获取远程设备昵称和号码信息

         eventListener = VideoEventListener.getInstance();

         eventListener.setControlListener(new CallSizeListener() {
             @Override
             public void callSizeChanged(final int width, final int height) {
                 handler.post(new Runnable() {
                     @Override
                     public void run() {
                         resizeView(width, height);
                     }
                 });
             }
         });
     }// onCreate

     /**
      * Unless finishCtrl ran, this disconnects the stream and sets the static flag so the next
      * createControlView reconnects it. The navigation button state goes back to -1 so a later
      * instance does not act on a stale value; an open dialog is dismissed and the observer
      * removed.
      */
     @Override
     public void onDestroy() {
         super.onDestroy();
         if (needHandlerStopRender) {
             hmeManager.disConnectStreamAndRender();

             synchronized (needHandlerStartRenderLock) {
                 needHandlerStartRender = true;
             }
         }

         CallManager.getInstance().getNavButtonState().set(-1);
         if (badNetDlg != null && badNetDlg.isShowing()) {
             badNetDlg.dismiss();
             badNetDlg = null;
         }
         XmppNotifier.getInstance().removeObserver(xmppObserver);
     }

     /**
      * Clears the notification that onStop posts when the activity goes to the background.
      */
     @Override
     public void onResume() {
         super.onResume();
         NotifyManager.getInstance().cancelControllingNotification();
     }

     /**
      * These two flags are what initStatus reads back.
      */
     @Override
     public void onSaveInstanceState(Bundle outState) {
         outState.putBoolean("isMute", isMute);
         outState.putBoolean("isDoodleMode", isDoodleMode);
         super.onSaveInstanceState(outState);
     }

     /**
      * Posts the controlling notification with the remote name and number whenever the activity
      * stops without finishCtrl having run; the name is read under buddyNameLock.
      */
     @Override
     public void onStop() {
         super.onStop();
         if (!isClosed) {
             Logger2.info(TAG, "isClosed = " + isClosed);
             String name;
             synchronized (buddyNameLock) {
                 name = buddy_name;
             }
             NotifyManager.getInstance().setContext(this);
             NotifyManager.getInstance().notifyControlling(this, name, buddy_num);
         }
     }

     private Object buddyNameLock = new Object();

     /**
      * Display name for the notification; equal to buddy_num when the contact has no name.
      */
     String buddy_name = "";

     String buddy_num = "";

     /**
      * Empty on purpose so Back does not leave the session; it ends only through the exit button,
      * the bad-network dialog or an ending status.
      */
     @Override
     public void onBackPressed() { // overrider Back key
     }

     /**
      * Returns false so the view still handles the event and its click listener fires onClick
      * after ACTION_UP.
      */
     @Override
     public boolean onTouch(View v, MotionEvent event) {
         switch (v.getId()) {
             case R.id.relativelayout1:
                 touchMute(event);
                 break;
             case R.id.relativelayout2:
                 touchDoodleClear(event);
                 break;
             case R.id.relativelayout3:
                 touchDoodle(event);
                 break;
             case R.id.relativelayout4:
                 touchExit(event);
                 break;

         }
         return false;
     }

     /**
      * Mirrors the container's touch onto the mute image: pressed on DOWN, released on UP or
      * CANCEL; MOVE leaves it unchanged.
      */
     private void touchMute(MotionEvent event) {
         if (event.getAction() == MotionEvent.ACTION_DOWN) {
             btn_mute.setPressed(true);

         } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
             btn_mute.setPressed(false);

         }
     }

     /**
      * Same pressed-state mirroring for the clear-doodle image, whether or not doodle mode is on.
      */
     private void touchDoodleClear(MotionEvent event) {
         if (event.getAction() == MotionEvent.ACTION_DOWN) {
             btn_clear_doodle.setPressed(true);

         } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
             btn_clear_doodle.setPressed(false);

         }
     }

     /**
      * Same pressed-state mirroring for the doodle image; the actual toggle happens in onClick.
      */
     private void touchDoodle(MotionEvent event) {
         if (event.getAction() == MotionEvent.ACTION_DOWN) {
             btn_doodle.setPressed(true);

         } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
             btn_doodle.setPressed(false);

         }
     }

     /**
      * Same pressed-state mirroring for the exit image.
      */
     private void touchExit(MotionEvent event) {
         if (event.getAction() == MotionEvent.ACTION_DOWN) {
             btn_exit.setPressed(true);

         } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
             btn_exit.setPressed(false);
         }
     }

     /**
      * Reports a change at most once per new value, because navShow is updated to the value just
      * read.
      */
     public Boolean isNavagtiorChange() {
         String temp = String.valueOf(Settings.Global.getInt(getContentResolver(), "navigationbar_is_min", 0));
         Log.e(TAG, "onGlobalLayout: ");
         if (navShow.equals(temp)) {
             return false;
         } else {
             navShow = temp;
             return true;
         }
     }

     /**
      * The three key buttons send key codes to the remote device. Mute is ignored until the XMPP
      * login is up, then flips isMute and applies it to the audio manager. The clear button works
      * only in doodle mode and clears here before sending order "001".
      */
     @Override
     public void onClick(View v) {
         switch (v.getId()) {
             case R.id.bottombar_rotate_left: // back
                 CallPacketSender.getInstance().sendKeyEventByIq(KeyEvent.KEYCODE_BACK);
                 break;
             case R.id.btn_rotate_right: // home
                 CallPacketSender.getInstance().sendKeyEventByIq(KeyEvent.KEYCODE_HOME);
                 break;
             case R.id.btn_home: // menu
                 CallPacketSender.getInstance().sendKeyEventByIq(KeyEvent.KEYCODE_MENU);
                 break;
             case R.id.relativelayout1:
                 if (!LoginXmppService.isLoggedIn()) {
                     return;
                 }
                 isMute = !isMute;
                 if (isMute) {
                     btn_mute.setBackgroundResource(R.drawable.btn_mute_on);
                     tv_mute.setTextColor(getResources().getColor(R.color.color_green));
                 } else {
                     btn_mute.setBackgroundResource(R.drawable.btn_mute_off);
                     tv_mute.setTextColor(getResources().getColor(R.color.color_control_btn_text));
                 }
                 HMEAudioManager.getAudioManager().setMuteMode(isMute);
                 break;
             case R.id.relativelayout2:
                 // 只有在涂鸦模式时，才可操作该按键
                 if (isDoodleMode) {
                     clearDoodle();
                     CallPacketSender.getInstance().sendOrderByIq("001");
                 }
                 break;
             case R.id.relativelayout3:

                 clickDoodle();
                 // Recorded even when clickDoodle rejected the click, so the 1000 ms window
                 // restarts on every tap.
                 lastClickdoodleBtnTime = System.currentTimeMillis();
                 break;

             // closeCall runs on its own thread, so the session ends immediately without waiting
             // for the call to close.
             case R.id.relativelayout4:
                 closeCall();
                 finishCtrl();
                 break;
             default:

                 break;
         }
     }

 }
