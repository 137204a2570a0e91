/*
 * A single lazily created listener takes callbacks from the video engine. When the decoded picture
 * size changes, it stores the new size in VideoSizeManager and in HuaweiVideoEngine's remote
 * picture fields. It then passes the size to the CallSizeListener set through setControlListener,
 * if there is one. Engine log lines go to LogUtils.write unchanged.
 */
package com.huawei.remoteassistant.call;

import com.huawei.phoneplus.xmpp.call.IVideoEventListener;
import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;

import org.jivesoftware.smack.util.LogUtils;

import unnamed.CallSizeListener;
import unnamed.Logger2;
import unnamed.VideoSizeManager;

public class VideoEventListener implements IVideoEventListener {
    private static VideoEventListener instance = null;
    private CallSizeListener controlListener;

    private VideoEventListener() {
        this.controlListener = null;
    }

    /**
     * The synchronized method and the inner block both lock the class, so concurrent first calls
     * still create only one instance.
     */
    public static synchronized VideoEventListener getInstance() {
        VideoEventListener instanceRet;
        synchronized (VideoEventListener.class) {
            if (instance == null) {
                instance = new VideoEventListener();
            }
            instanceRet = instance;
        }
        return instanceRet;
    }

    @Override
    public void onDecodeSizeChanged(int width, int height) {
        Logger2.warn("CallManager", "video width = " + width + ", height = " + height);
        // The size is stored in both places before the control listener is told. A listener that
        // reads them inside callSizeChanged therefore sees the new values. With no listener set,
        // the change is only stored and logged.
        VideoSizeManager.getInstance().setWidth(width);
        VideoSizeManager.getInstance().setHeight(height);
        HuaweiVideoEngine.setRemotepicHeight(height);
        HuaweiVideoEngine.setRemotepicWidth(width);
        Logger2.verbose("VideoEventListenerImpl", "HuaweiVideoEngine.remotepicWidth =" + HuaweiVideoEngine.getRemotepicWidth());
        if (this.controlListener != null) {
            Logger2.verbose("VideoEventListenerImpl", "onDecodeSizeChanged controlListenerBack!=null ");
            this.controlListener.callSizeChanged(width, height);
            return;
        }
        Logger2.verbose("VideoEventListenerImpl", "onDecodeSizeChanged controlListenerBack==null ");
    }

    @Override
    public void onHmeLogChanged(String log, int level) {
        LogUtils.write(log, level);
    }

    /**
     * Passing null detaches the listener, and later size changes are then only recorded.
     */
    public void setControlListener(CallSizeListener controlListener) {
        this.controlListener = controlListener;
    }
}
