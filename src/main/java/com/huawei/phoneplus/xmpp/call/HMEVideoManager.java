/*
 * Singleton facade over HuaweiVideoEngine and ViERenderer for local camera capture, remote
 * rendering and video resolution. Each public method forwards to static engine calls and logs
 * timing or results. setRemoteRender and the private startLocalRender check their arguments and
 * throw IllegalArgumentException before any engine call is made.
 */
package com.huawei.phoneplus.xmpp.call;

import android.content.Context;
import android.view.SurfaceView;

import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.videoengine.ViERenderer;

import org.jivesoftware.smack.util.LogUtils;

public final class HMEVideoManager {
    public static final int CAPTURE_SOURCE_H264BUFFER = 1;

    public static final int CAPTURE_SOURCE_PREVIEW = 0;

    public static final int DISPLAY_TYPE_BORDER = 0;

    public static final int DISPLAY_TYPE_NONE = 2;

    public static final int ROTATION_0 = 0;
    public static final int ROTATION_180 = 180;
    public static final int ROTATION_270 = 270;
    public static final int ROTATION_90 = 90;
    private static final String TAG = "HMEVideoManager";
    public static final int VIDEO_SUPPORT_QUALITY_HIGH = 3;
    public static final int VIDEO_SUPPORT_QUALITY_LOW = 1;
    public static final int VIDEO_SUPPORT_QUALITY_MID = 2;
    private static HMEVideoManager instance;

    public static synchronized HMEVideoManager getVideoManager() {
        if (instance == null) {
            instance = new HMEVideoManager();
        }
        return instance;
    }

    private HMEVideoManager() {
    }

    /**
     * Of all the arguments, only cameraType is checked, and it must be 0 or 1; the rest are only
     * logged. The result is the value returned by startVideoCapture.
     */
    private int startLocalRender(int cameraType, int orientation, boolean fixedPrevSize,
            boolean fixedCodecSize,
            int width, int height, int fps, int captureType) {

        // Start time kept so the end log can show the elapsed milliseconds.
        long timestamp_ms = System.currentTimeMillis();
        LogUtils.d(TAG, "startLocalRender begin, cameraId=" + cameraType + ", displayRotation="
                + orientation
                + ", isFixedLayout=" + fixedPrevSize + ", isRotatePreview=" + fixedCodecSize
                + ", width=" + width
                + ", height=" + height + ", fps=" + fps + ", captureDataSource=" + captureType);

        if (cameraType < 0 || cameraType > 1) {
            throw new IllegalArgumentException("Unknown camera id:" + cameraType);
        }

        int ret = HuaweiVideoEngine.startVideoCapture();

        LogUtils.d(TAG,
                "startLocalRender end, ret=" + ret + ", time="
                        + (System.currentTimeMillis() - timestamp_ms));
        return ret;
    }

    public void connectStreamAndRender() {
        LogUtils.d(TAG, "connectStreamAndRender begin");

        boolean ret = false;
        // An engine return of 0 is read as success, here from stopRender.
        ret = HuaweiVideoEngine.stopRender() == 0 ? true : false;

        LogUtils.reportLog(TAG, "HuaweiVideoEngine.stopRender()=%s", ret);

        LogUtils.d(TAG, "connectStreamAndRender end, ret=" + ret);
    }

    public SurfaceView createRemoteRender(Context context, boolean bUseOpenGLES2) {

        LogUtils.d(TAG, "createRemoteRender begin, useOpenGLES2=" + bUseOpenGLES2);

        SurfaceView surfaceView = null;

        // bUseOpenGLES2 is passed on to ViERenderer to choose how the returned surface renders.
        surfaceView = ViERenderer.createRenderer(context, bUseOpenGLES2);

        LogUtils.d(TAG, "createRemoteRender end, ret=" + surfaceView);
        return surfaceView;
    }

    public void disConnectStreamAndRender() {
        LogUtils.d(TAG, "disConnectStreamAndRender begin");

        boolean ret = false;
        // Success is again judged by a 0 return, here from startRender.
        ret = HuaweiVideoEngine.startRender() == 0 ? true : false;
        LogUtils.reportLog(TAG, "HuaweiVideoEngine.startRender()=%s", ret);

        LogUtils.d(TAG, "disConnectStreamAndRender end, ret=" + ret);
    }

    public void setRemoteRender(SurfaceView renderingSurface, int layouttype, int oritatation) {

        LogUtils.d(TAG, "setRemoteRender begin, displayMode=" + layouttype + ", rotation="
                + oritatation);
        // Display modes 0 to 2 pass; the class defines names only for 0 (border) and 2 (none), but
        // 1 is also accepted.
        if (layouttype < 0 || layouttype > 2) {
            throw new IllegalArgumentException("Unknow display mode:" + layouttype);
        }
        // Only the four right-angle rotations pass, matching the ROTATION constants.
        if (oritatation != 0 && oritatation != 90 && oritatation != 180 && oritatation != 270) {
            throw new IllegalArgumentException("Unknow rotation:" + oritatation);
        }
        // reportLog formats the createRender result and returns a string, which is then logged
        // again by d.
        LogUtils.d(TAG, LogUtils.reportLog(TAG, "createRender()=%s",
                HuaweiVideoEngine.createRender(renderingSurface)));
        LogUtils.d(TAG, "setRemoteRender end");
    }

    /**
     * VIDEO_SUPPORT_QUALITY_MID selects a resolving value of 400, and every other value selects
     * 720. The screen width is rescaled only when the current value actually changes. For example,
     * a width of 1280 at 720 becomes 1280*400/720 = 711 after integer division, and switching back
     * gives 711*720/400 = 1279, so the round trip can lose a pixel.
     */
    public void setVideoQuality(int support_quality) {
        int currentQuality = HuaweiVideoEngine.getResolving();
        if (support_quality == VIDEO_SUPPORT_QUALITY_MID) {
            if (currentQuality == 720) {
                HuaweiVideoEngine.setmScreenWidth(HuaweiVideoEngine.getmScreenWidth()
                        * 400
                        / 720);
            }
            HuaweiVideoEngine.setResolving(400);
        } else {
            if (currentQuality == 400) {
                HuaweiVideoEngine.setmScreenWidth(HuaweiVideoEngine.getmScreenWidth()
                        * 720
                        / 400);
            }
            HuaweiVideoEngine.setResolving(720);
        }
    }

    public void stopLocalRender() {
        LogUtils.d(TAG, "stopLocalRender begin");
        HuaweiVideoEngine.stopVideoCapture();
        LogUtils.d(TAG, "stopLocalRender end");
    }

    /**
     * Public entry point that fixes the capture source to 0, the CAPTURE_SOURCE_PREVIEW value.
     */
    public int startLocalRender(int cameraType, int orientation,
            boolean fixedPrevSize, boolean fixedCodecSize, int width, int height, int fps) {
        return startLocalRender(cameraType, orientation, fixedPrevSize, fixedCodecSize, width,
                height, fps, 0);
    }
}
