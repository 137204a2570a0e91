/*
 * Captures the device screen through a MediaProjection virtual display, redraws each frame with
 * OpenGL into an ImageReader surface, and passes the RGBA pixels to native code through
 * provideScreenFrame along with the stored native handle. setProjectionResult must be called first
 * with the permission result. startProjection then posts setup to a private looper thread and
 * waits up to one second for it, and stopProjection posts teardown the same way. Portrait and
 * landscape each have their own SurfaceTexture, and only the one whose started flag is set draws.
 * Rotation is checked by an orientation listener and by a once-per-second polling thread, and a
 * portrait/landscape switch rebuilds the virtual display on the handler thread. State is shared
 * between the caller, handler and polling threads without locks; only mHanderWait is used for the
 * start and stop handoff.
 */
package com.huawei.videoengine;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import java.nio.ByteBuffer;

public class ScreenProjectionAndroid {
    private final static String TAG = "ScreenCap";
    /**
     * Handle given back to native code with every frame; release resets it to 0.
     */
    private long mNativeObj;
    private MediaProjectionManager mProjectionManager = null;
    private Display mDisplay = null;
    private int mDensityDpi = 0;
    private OrientationChangeCallback mOrientationChangeCallback;
    private Handler mHandler;
    private EglCore mEglCore = null;
    private WindowSurface mWindowSurface = null;
    private FullFrameRect mFullFrameBlit = null;
    /**
     * Static, so a permission result stored once is seen by every instance; startProjection
     * returns -1 while it is null.
     */
    private static Intent mResultData;
    private static int mResultCode;

    /**
     * Registered with mHandler, so it runs on the looper thread. acquireLatestImage drops older
     * queued images, and frames arriving before start completes or after stop are ignored.
     */
    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        @Override
        public void onImageAvailable(ImageReader reader) {
            if (!mStarted) {
                return;
            }
            Image image = reader.acquireLatestImage();
            if (image == null) {
                return;
            }
            Image.Plane[] planes = image.getPlanes();
            // RGBA_8888 has a single plane, so plane 0 carries the whole image; its row stride may
            // be larger than width times pixel stride.
            provideScreenFrame(image.getWidth(), image.getHeight(), planes[0].getBuffer(),
                               planes[0].getPixelStride(), planes[0].getRowStride(), mNativeObj);
            // The plane buffer is only valid until close, so the native call must be done with it
            // before it returns.
            image.close();
        }
    }

    private MediaProjection mMediaProjection = null;
    private VirtualDisplay mVirtualDisplay = null;
    /**
     * Used by every createVirtualDisplay call in this class.
     */
    private static final int VIRTUAL_DISPLAY_FLAGS = 9;

    /**
     * Two texture/surface pairs exist: the vertical one is sized width by height and the
     * horizontal one height by width. Each feeds the virtual display for its orientation.
     */
    private int mTextureIdVertical = 0;
    private Surface mGlSurfaceVertical = null;
    private SurfaceTexture mTextureVertical = null;
    private int mTextureIdHorizontal = 0;
    private Surface mGlSurfaceHorizontal = null;
    private SurfaceTexture mTextureHorizontal = null;
    /**
     * Reused output of getMVP, recomputed before every draw.
     */
    private float[] mDisplayProjectionMatrix = new float[16];
    private ImageReader mImageReader = null;

    /**
     * Runs on the handler thread when the projection stops. It releases the display and sets
     * mOnStopCalled, which startProjection requires before starting again.
     */
    private class MediaProjectionStopCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            Log.i(TAG, "Enter." + "Call callback onStop");
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
            mMediaProjection.unregisterCallback(this);
            mMediaProjection = null;
            mOnStopCalled = true;
        }
    }
    private MediaProjectionStopCallback mProjectionStopCallback = new MediaProjectionStopCallback();

    private int mRotation = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    private boolean mStarted = false;
    private boolean mStartedVertical = false;
    private boolean mStartedHorizontal = false;
    private boolean mStopSucceed = false;
    /**
     * Starts true so that the first startProjection is not refused.
     */
    private boolean mOnStopCalled = true;
    /**
     * Lock and signal for the one-second handoff between callers and the handler thread.
     */
    private Object mHanderWait = new Object();

    public native void provideScreenFrame(int width, int height, ByteBuffer buffer,
                                          int pixelStride, int rowStride, long nativeObj);

    /**
     * Any orientation change only triggers checkRotation, which compares against the display's
     * actual rotation.
     */
    private class OrientationChangeCallback extends OrientationEventListener {
        private OrientationChangeCallback(Context context) {
            super(context);
        }
        @Override
        public void onOrientationChanged(int orientation) {
            checkRotation();
        }
    }

    /**
     * Keeps the native handle, reads the default display and its density, and starts a looper
     * thread whose Handler runs all projection and GL work.
     */
    ScreenProjectionAndroid(long object, Context context) {
        Log.i(TAG, "ScreenProjectionAndroid");
        mNativeObj = object;

        mProjectionManager =
            (MediaProjectionManager)context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (mProjectionManager == null)
            Log.e(TAG, "mProjectionManager is null");

        WindowManager mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (mWindowManager != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            mDisplay = mWindowManager.getDefaultDisplay();
            mDisplay.getMetrics(metrics);
            mDensityDpi = metrics.densityDpi;
        }
        else {
            Log.e(TAG, "mWindowManager is null");
        }

        mOrientationChangeCallback = new OrientationChangeCallback(context);
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                mHandler = new Handler();
                Looper.loop();
            }
        }.start();

        // Polls up to 100 times at 10 ms, about one second, for the looper thread to publish
        // mHandler.
        for(int i = 0; i < 100; ++i) {
            if(mHandler != null) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Log.e(TAG, "sleep message =" + e.getMessage());
            }
        }
    }

    /**
     * Called from the orientation listener and from the polling thread. An odd sum of old and new
     * rotation means a switch between portrait and landscape, for example 0 to 1 (sum 1), and that
     * rebuilds the display. An even sum, as in 1 to 3 (sum 4), only updates mRotation, and getMVP
     * then uses a 90 degree turn in place of 270 on the next frame.
     */
    private void checkRotation()
    {
        int rotation = mDisplay.getRotation();
        if (rotation != mRotation) {
            Log.i(TAG, "change from " + mRotation + " to " + rotation);
            //just need rotate 180degree when rotation = 1->3 and 0->2, otherwise recreate display
            if (((mRotation + rotation)%2) != 0){
                mRotation = rotation;
                // The runnable reads mRotation when it runs, so it uses the newest value, and it
                // does nothing once stopped.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mStarted || mMediaProjection == null) {
                            return;
                        }
                        if (mVirtualDisplay != null) {
                            mVirtualDisplay.release();
                            mVirtualDisplay = null;
                        }
                        mMediaProjection.unregisterCallback(mProjectionStopCallback);
                        //rotation 1/3 is horizontal
                        if ((mRotation == 1) || (mRotation == 3)) {
                            mStartedVertical = false;
                            mStartedHorizontal = true;
                            // Landscape display gets width and height swapped, matching the
                            // horizontal texture's height-by-width buffer size.
                            mVirtualDisplay = mMediaProjection.createVirtualDisplay(
                                                                "ScreenCapHorizontal",
                                                                mHeight, mWidth, mDensityDpi,
                                                                VIRTUAL_DISPLAY_FLAGS,
                                                                mGlSurfaceHorizontal, null, mHandler);
                        }
                        else {
                            mStartedHorizontal = false;
                            mStartedVertical = true;
                            mVirtualDisplay = mMediaProjection.createVirtualDisplay(
                                                                "ScreenCapHorizontal",
                                                                mWidth, mHeight, mDensityDpi,
                                                                VIRTUAL_DISPLAY_FLAGS,
                                                                mGlSurfaceVertical, null, mHandler);
                        }
                        // Re-registered with the new display in place, in the same order
                        // startProjection uses.
                        mMediaProjection.registerCallback(mProjectionStopCallback, mHandler);
                    }
                });
            }
            else {
                mRotation = rotation;
            }
        }
    }

    /**
     * Must run on the handler thread after mImageReader exists. The EGL window surface wraps the
     * reader's surface, so every draw lands in the reader as an image.
     */
    private void eglInit() {
        // create egl
        mEglCore = new EglCore(null, 1);
        mWindowSurface = new WindowSurface(mEglCore, mImageReader.getSurface(), false);
        mWindowSurface.makeCurrent();
        mFullFrameBlit = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));

        mTextureIdVertical = mFullFrameBlit.createTextureObject();
        mTextureVertical = new SurfaceTexture(mTextureIdVertical);
        // Buffer size matches the portrait virtual display created with mWidth by mHeight.
        mTextureVertical.setDefaultBufferSize(mWidth, mHeight);
        mTextureVertical.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                try {
                    if (mWindowSurface != null) {
                        // Binds the GL context to the calling thread before updateTexImage, which
                        // needs it.
                        mWindowSurface.makeCurrent();
                        // The frame is latched even when this orientation is inactive; only
                        // drawing depends on the flag.
                        surfaceTexture.updateTexImage();
                        if (mStartedVertical) {
                            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                            // Output is always mWidth by mHeight, the reader's size; getMVP
                            // supplies any rotation.
                            getMVP(mDisplayProjectionMatrix, mWidth, mHeight);
                            GLES20.glViewport(0, 0, mWidth, mHeight);
                            mFullFrameBlit.drawFrame(mTextureIdVertical, mDisplayProjectionMatrix, GlUtil.getIDENTITY_MATRIX());
                            mWindowSurface.swapBuffers();
                            GlUtil.checkGlError("draw done");
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onFrameAvailable : failed message =" + e.getMessage());
                }
            }
        });
        mGlSurfaceVertical = new Surface(mTextureVertical);

        mTextureIdHorizontal = mFullFrameBlit.createTextureObject();
        mTextureHorizontal = new SurfaceTexture(mTextureIdHorizontal);
        // Buffer size matches the landscape virtual display created with mHeight by mWidth.
        mTextureHorizontal.setDefaultBufferSize(mHeight, mWidth);
        mTextureHorizontal.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                try {
                    if (mWindowSurface != null) {
                        mWindowSurface.makeCurrent();
                        surfaceTexture.updateTexImage();
                        if (mStartedHorizontal) {
                            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                            getMVP(mDisplayProjectionMatrix, mWidth, mHeight);
                            GLES20.glViewport(0, 0, mWidth, mHeight);
                            mFullFrameBlit.drawFrame(mTextureIdHorizontal, mDisplayProjectionMatrix, GlUtil.getIDENTITY_MATRIX());
                            mWindowSurface.swapBuffers();
                            GlUtil.checkGlError("draw done");
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onFrameAvailable : failed message =" + e.getMessage());
                }
            }
        });
        // Passed to createVirtualDisplay when the screen is landscape.
        mGlSurfaceHorizontal = new Surface(mTextureHorizontal);
    }

    /**
     * Releases surfaces, textures and the blit program before the EglCore they were created with.
     * Each step is skipped when its field is already null, so a second call does nothing.
     */
    private void eglUninit() {
        if (mWindowSurface != null) {
            mWindowSurface.release();
            mWindowSurface = null;
        }
        if (mGlSurfaceVertical != null) {
            mGlSurfaceVertical.release();
            mGlSurfaceVertical = null;
        }
        if (mGlSurfaceHorizontal != null) {
            mGlSurfaceHorizontal.release();
            mGlSurfaceHorizontal = null;
        }
        if (mTextureVertical != null) {
            mTextureVertical.release();
            mTextureVertical = null;
        }
        if (mTextureHorizontal != null) {
            mTextureHorizontal.release();
            mTextureHorizontal = null;
        }
        if (mFullFrameBlit != null) {
            mFullFrameBlit.release(true);
            mFullFrameBlit = null;
        }
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
    }

    /**
     * The ortho projection maps 0..w by 0..h to clip space, and the model centres and scales unit
     * coordinates onto it. Example with mRotation 0 and w=720, h=1280: translate (360,640), scale
     * (360,-640), so (1,1) lands at (720,0), which flips y. For rotation 1 and 3 the scale factors
     * are swapped, so after the quarter turn the landscape texture's long side runs along h.
     */
    private void getMVP(float[] mvpMatrix, int flagW, int flagH) {
        float[] proMatrix = new float[16];
        float[] modelMatrix = new float[16];
        //set view to 0~w, 0~h
        Matrix.orthoM(proMatrix, 0, 0, flagW, 0, flagH, -1, 1);
        Matrix.setIdentityM(modelMatrix, 0);
        //move model to the center (w/2,h/2)
        Matrix.translateM(modelMatrix, 0, flagW / 2.0f, flagH / 2.0f, 0);
        if (mRotation == 1) {
            //rotate 270 degree
            Matrix.rotateM(modelMatrix, 0, 270, 0f, 0f, 1f);
            //scale flagH,flagW
            Matrix.scaleM(modelMatrix, 0, flagH / 2.0f, -flagW / 2.0f, 1);
        }
        else if (mRotation == 3) {
            //rotate 90 degree
            Matrix.rotateM(modelMatrix, 0, 90, 0f, 0f, 1f);
            //scale flagH,flagW
            Matrix.scaleM(modelMatrix, 0, flagH / 2.0f, -flagW / 2.0f, 1);
        }
        else {
            //scale flagW,flagH
            Matrix.scaleM(modelMatrix, 0, flagW / 2.0f, -flagH / 2.0f, 1);
        }
        Matrix.multiplyMM(mvpMatrix, 0, proMatrix, 0, modelMatrix, 0);
    }

    /**
     * Must be the last call, since it nulls mHandler and mHanderWait, which start and stop use.
     * quitSafely lets already-queued messages finish first.
     */
    public void release()
    {
        Log.i(TAG, "Enter." + "release");
        mNativeObj = 0;
        mHandler.getLooper().quitSafely();
        mHandler = null;
        mOrientationChangeCallback = null;
        mProjectionStopCallback = null;
        mHanderWait = null;
        mDisplayProjectionMatrix = null;
    }

    /**
     * Stores the permission result for all instances; startProjection reads it when creating the
     * projection.
     */
    public static void setProjectionResult(int resultCode, Intent data) {
        Log.i(TAG, "Enter." + "setProjectionResult" + "  resultCode " + resultCode);
        mResultCode = resultCode;
        mResultData = data;
    }

    /**
     * Returns 0 once the handler thread has built the projection and display within one second,
     * otherwise -1. mStarted stays false until setup succeeds, so the frame listener drops early
     * frames.
     */
    public int startProjection(int width, int height) {
        Log.i(TAG, "Enter." + "startProjection" + "  width " + width + " height " + height);
        if (mResultData == null) {
            Log.e(TAG, "Not start projection yet...");
            return -1;
        }
        // Check if onStop called
        if (!mOnStopCalled) {
            Log.e(TAG, "OnStop not called yet, internal state error");
            return -1;
        }
        mWidth = width;
        mHeight = height;
        // RGBA_8888 with at most two images held at once; it must exist before the posted runnable
        // runs eglInit.
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
        mStarted = false; // set true later
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mImageReader.setOnImageAvailableListener(new ImageAvailableListener(), mHandler);

                    eglInit();
                    mMediaProjection = mProjectionManager.getMediaProjection(mResultCode, mResultData);
                    // Records the starting rotation that checkRotation compares later changes
                    // against.
                    mRotation = mDisplay.getRotation();
                    //rotation 1/3 is horizontal
                    if ((mRotation == 1) || (mRotation == 3)) {
                        mStartedVertical = false;
                        mStartedHorizontal = true;
                        mVirtualDisplay = mMediaProjection.createVirtualDisplay(
                                                            "ScreenCapHorizontal",
                                                            mHeight, mWidth, mDensityDpi,
                                                            VIRTUAL_DISPLAY_FLAGS,
                                                            mGlSurfaceHorizontal, null, mHandler);
                    }
                    else
                    {
                        mStartedHorizontal = false;
                        mStartedVertical = true;
                        mVirtualDisplay = mMediaProjection.createVirtualDisplay(
                                                            "ScreenCapVertical",
                                                            mWidth, mHeight, mDensityDpi,
                                                            VIRTUAL_DISPLAY_FLAGS,
                                                            mGlSurfaceVertical, null, mHandler);
                    }
                    mMediaProjection.registerCallback(mProjectionStopCallback, mHandler);

                    // If the device cannot detect orientation, only the one-second poll catches
                    // rotation.
                    if (mOrientationChangeCallback.canDetectOrientation()) {
                        mOrientationChangeCallback.enable();
                    }
                    mStarted = true;
                } catch (IllegalStateException ex) {
                    if (mMediaProjection != null) {
                        mMediaProjection.stop();
                        if (mImageReader != null) {
                            mImageReader.setOnImageAvailableListener(null, null);
                            mImageReader = null;
                        }
                        eglUninit();
                        ex.printStackTrace();
                    }
                } finally {
                    // Wakes the waiting caller whether setup succeeded or failed.
                    synchronized (mHanderWait) {
                        mHanderWait.notify();
                    }
                }
            }
        });
        try {
            synchronized (mHanderWait) {
                // Waits at most 1000 ms; the result is judged by mStarted, not by whether notify
                // arrived.
                mHanderWait.wait(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!mStarted) {
            Log.e(TAG, "startProjection timeout or failed");
            return -1;
        }
        // Polls rotation every second and exits once stopProjection clears mStarted.
        new Thread() {
            @Override
            public void run() {
                while (mStarted) {
                    checkRotation();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "sleep message =" + e.getMessage());
                    }
                }
            }
        }.start();
        return 0;
    }

    /**
     * Returns 0 only if teardown on the handler thread finished within one second. The flags are
     * cleared on the caller thread first, so frame listeners stop drawing and the poll thread
     * ends.
     */
    public int stopProjection() {
        Log.i(TAG, "Enter." + "stopProjection");
        if (!mStarted) {
            Log.e(TAG, "not started yet");
            return -1;
        }
        mStarted = false;
        mStartedVertical = false;
        mStartedHorizontal = false;
        if(null != mOrientationChangeCallback) {
            mOrientationChangeCallback.disable();
        }
        mStopSucceed = false;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mMediaProjection != null) {
                        Log.i(TAG, "call stop");
                        // Cleared before stop; the onStop callback sets it back, and until then
                        // startProjection refuses to start.
                        mOnStopCalled = false;
                        mMediaProjection.stop();
                    }
                    if (mImageReader != null) {
                        mImageReader.setOnImageAvailableListener(null, null);
                        mImageReader = null;
                    }
                    // Runs on the handler thread, where the EGL objects were created.
                    eglUninit();
                    mStopSucceed = true;
                } catch (Exception ex) {
                    Log.e(TAG, "stopProjection failed");
                    ex.printStackTrace();
                } finally {
                    synchronized (mHanderWait) {
                        mHanderWait.notify();
                    }
                }
            }
        });
        try {
            synchronized (mHanderWait) {
                mHanderWait.wait(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mStopSucceed) {
            return 0;
        } else {
            Log.e(TAG, "stopProjection timeout or failed");
            return -1;
        }
    }
}
