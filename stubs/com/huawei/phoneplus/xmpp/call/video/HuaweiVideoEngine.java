// Stand-in for the native video engine (HME video library) of the device: a phone with no camera,
// whose engine keeps the call state the app sets and reads back, and renders nothing but reports
// the remote picture's size as its first decoded frame would.
package com.huawei.phoneplus.xmpp.call.video;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.SurfaceView;

import com.huawei.phoneplus.xmpp.call.IVideoEventListener;

public final class HuaweiVideoEngine {
    public static int doodleVersion = 1;
    public static int defaultCodecProjectType;

    private static String ctrl = "";
    private static String sessionid = "";
    private static boolean isSender;
    private static int remotehmeversion = -1;
    private static int remoteNavtionHight;
    private static int remotepicWidth;
    private static int remotepicHeight;
    private static int resolving = 720;
    private static int mScreenWidth;
    private static int channel = -1;
    private static SurfaceView render;
    private static IVideoEventListener videoEventListener;
    private static IVideoEventListener hmeLogListener;

    private HuaweiVideoEngine() {
    }

    public static int loadLibrary(Context context) {
        return 0;
    }

    public static int init_if(Context context, String logPath, int logLevel) {
        return 0;
    }

    public static int exit() {
        channel = -1;
        return 0;
    }

    public static synchronized int createChannel() {
        channel = 0;
        return channel;
    }

    public static synchronized int deleteChannel() {
        channel = -1;
        return 0;
    }

    /** No camera and no screen capture on this device. */
    public static int createCapture() {
        return -1;
    }

    public static int startCapture() {
        return -1;
    }

    public static int startVideoCapture() {
        return -1;
    }

    public static int stopVideoCapture() {
        return 0;
    }

    public static int pauseVideoCapture() {
        return 0;
    }

    public static int resumeVideoCapture() {
        return -1;
    }

    /**
     * Renders the remote picture here: its first decoded frame reports the picture's size to the
     * listener once, afterwards and from the engine's thread; this phone's display size stands in
     * for the other phone's screen.
     */
    public static int createRender(SurfaceView surfaceView) {
        render = surfaceView;
        IVideoEventListener listener = videoEventListener;
        if (render != null && listener != null) {
            DisplayMetrics screen = render.getResources().getDisplayMetrics();
            new Thread(() -> listener.onDecodeSizeChanged(screen.widthPixels, screen.heightPixels), "HmeDecode").start();
        }
        return render == null ? -1 : 0;
    }

    public static int startRender() {
        return render == null ? -1 : 0;
    }

    public static int stopRender() {
        return 0;
    }

    /** No RTCP report has been received while nothing is sent or received. */
    public static int[] getStatistics(boolean sender) {
        return null;
    }

    public static VideoCodec[] getCodecCapability() {
        return new VideoCodec[] { new VideoCodec(96, "H264") };
    }

    public static boolean isSafeCall() {
        return true;
    }

    public static int getWindowWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static void getMediaProjectionPermission(Context context) {
    }

    public static void setDefaultCodecProjectType(int type) {
        defaultCodecProjectType = type;
    }

    public static void setDoodleVersion(int version) {
        doodleVersion = version;
    }

    public static void setVideoEventListener(IVideoEventListener listener) {
        videoEventListener = listener;
    }

    public static void setHmeLogListener(IVideoEventListener listener) {
        hmeLogListener = listener;
    }

    public static String getCtrl() {
        return ctrl;
    }

    public static void setCtrl(String value) {
        ctrl = value;
    }

    public static String getSessionid() {
        return sessionid;
    }

    public static void setSessionid(String sid) {
        sessionid = sid;
    }

    public static boolean getIsSender() {
        return isSender;
    }

    public static void setIsSender(boolean sender) {
        isSender = sender;
    }

    public static void setRemotehmeversion(int version) {
        remotehmeversion = version;
    }

    public static int getRemoteNavtionHight() {
        return remoteNavtionHight;
    }

    public static void setRemoteNavtionHight(int height) {
        remoteNavtionHight = height;
    }

    public static int getRemotepicWidth() {
        return remotepicWidth;
    }

    public static void setRemotepicWidth(int width) {
        remotepicWidth = width;
    }

    public static int getRemotepicHeight() {
        return remotepicHeight;
    }

    public static void setRemotepicHeight(int height) {
        remotepicHeight = height;
    }

    public static int getResolving() {
        return resolving;
    }

    public static void setResolving(int value) {
        resolving = value;
    }

    public static int getmScreenWidth() {
        return mScreenWidth;
    }

    public static void setmScreenWidth(int width) {
        mScreenWidth = width;
    }
}
