/*
 * Chooses the video encoding quality from a stored custom mode and, in automatic mode, keeps
 * adjusting it as device state changes. updateVideoQuality reads the mode from SystemUtils and
 * either applies a fixed quality or computes one from shouldLowerVideoQuality and starts a
 * StateDispatcher receiver that repeats that computation on each state change.
 * setCustomVideoQualityMode stores a new mode, reapplies it and removes the receiver for any
 * non-automatic mode. The receiver reference is static and shared, guarded by the class lock in
 * the start and stop methods.
 */
package com.huawei.remoteassistant.call;

import com.huawei.phoneplus.xmpp.call.HMEVideoManager;

import unnamed.SystemUtils;
import unnamed.StateDispatcher;
import unnamed.StateReceiver;
import unnamed.Logger2;

/**
 * Sets the video quality, and in automatic mode listens for state changes to adjust it. Quality 3
 * (HMEVideoManager's high) is normal and 2 (mid) is lowered.
 */
public class CallVideoQualityManager
{
    // 监听者
    private static StateReceiver receiver = null;
    
    /**
     * <注册监听器>
     */
    public synchronized static void startQualityMonitor()
    {
        // 防止多次重复注册出现意外
        stopQualityMonitor();
        
        receiver = new VideoQualityReceiver();
        StateDispatcher.getInstance().register(receiver);
    }
    
    /**
     * <取消监听器>
     */
    public synchronized static void stopQualityMonitor()
    {
        if (receiver != null)
        {
            StateDispatcher.getInstance().unregister(receiver);
            receiver = null;
        }
    }
    
    /**
     * <更新视频码流>
     */
    public static void updateVideoQuality()
    {
        HMEVideoManager videoMng = HMEVideoManager.getVideoManager();
        
        int customVideoQualityMode = SystemUtils.getCustomVideoQualityMode();
        Logger2.info("CallVideoQualityManager", "current customVideoQualityMode = "
            + customVideoQualityMode);
        
        // Mode 0 is automatic; 3 forces quality 3; every other value, e.g. 1 or 5, forces quality
        // 2.
        if (customVideoQualityMode == 0)
        {
            int quality = 3;
            if (SystemUtils.shouldLowerVideoQuality())
            {
                quality = 2;
            }
            Logger2.info("CallVideoQualityManager", "current quaility = " + quality);
            videoMng.setVideoQuality(quality);
            
            startQualityMonitor();
        }
        else if (customVideoQualityMode == 3)
        {
            videoMng.setVideoQuality(3);
        }
        else
        {
            videoMng.setVideoQuality(2);
        }
        
    }
    
    public static void setCustomVideoQualityMode(int mode)
    {
        SystemUtils.setCustomVideoQualityMode(mode);
        updateVideoQuality();
        // updateVideoQuality has already started the monitor when mode is 0, so only the other
        // modes need it removed here.
        if (mode != 0)
        {
            stopQualityMonitor();
        }
        
    }
    
    private final static class VideoQualityReceiver extends StateReceiver
    {
        @Override
        public void onStateChanged()
        {
            Logger2.info("VideoQualityReceiver", "begin VideoQualityReceiver");
            HMEVideoManager videoMng = HMEVideoManager.getVideoManager();
            int quality = 3;
            if (SystemUtils.shouldLowerVideoQuality())
            {
                quality = 2;
            }
            videoMng.setVideoQuality(quality);
            
        }
    }
}
