/*
 * Keeps one process-wide instance holding lists of video decoder and encoder quality samples, plus
 * an enable flag, and turns those samples into a VideoQPTrack of nine comma-separated metric
 * series for a session. getVideoQPTrack copies both lists before reading them, pairs decoder and
 * encoder samples by index, and scales the raw values for display. The two log paths point under
 * external storage.
 */
package org.jivesoftware.smackx.huawei.utils;

import android.os.Environment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.LogUtils;

/**
 * 视频质量监控工具
 * 
 */
public class MediaQualityWatcherUtil {
    /**
     * Computed once, when the class loads, from the external storage directory.
     */
    public static final String LOG_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/CallPlus";
    
    public static final String LOG_PATH_QUALITY = LOG_PATH + "/Quality";
    
    private static final String TAG = "MediaQualityWatcherUtil";
    /**
     * Created eagerly; getInstance always returns this same object.
     */
    private static final MediaQualityWatcherUtil instance = new MediaQualityWatcherUtil();
    /**
     * One formatter with one decimal place is shared by all callers; DecimalFormat is not
     * thread-safe, so formatNumber locks on it.
     */
    private static final DecimalFormat df = new DecimalFormat("0.0");
    
    private boolean enable = false;
    private List<VideoDecoderQParams> videoDQPRecord;
    private List<VideoEncoderQParams> videoEQPRecord;
    
    private MediaQualityWatcherUtil() {
        // An initial capacity of 512 lets each list take 512 samples before it has to grow.
        videoDQPRecord = new ArrayList<VideoDecoderQParams>(512);
        videoEQPRecord = new ArrayList<VideoEncoderQParams>(512);
    }
    
    private static String formatNumber(double data) {
        synchronized (df) {
            return df.format(data);
        }
    }
    
    public static MediaQualityWatcherUtil getInstance() {
        return instance;
    }
    
    /**
     * Returns null when either list is empty; otherwise it returns a track built from snapshots of
     * both lists.
     */
    public VideoQPTrack getVideoQPTrack(String sessionID) {
        VideoQPTrack videoQPTrack = null;
        LogUtils.w(TAG, "getVideoQPTrack:"
                + videoDQPRecord.isEmpty() + ","
                + videoEQPRecord.isEmpty());
        if (videoDQPRecord.isEmpty() || videoEQPRecord.isEmpty()) {
            return videoQPTrack;
        }
        
        // 这个函数没有锁，先复制一份列表再分析
        List<VideoDecoderQParams> videoDQParams = new ArrayList<VideoDecoderQParams>(videoDQPRecord);
        List<VideoEncoderQParams> videoEQParams = new ArrayList<VideoEncoderQParams>(videoEQPRecord);
        
        // Each buffer is sized for about five characters per sample.
        StringBuilder rtBW = new StringBuilder(videoDQParams.size() * 5);
        StringBuilder sendBR = new StringBuilder(videoDQParams.size() * 5);
        StringBuilder encBR = new StringBuilder(videoDQParams.size() * 5);
        StringBuilder recvBR = new StringBuilder(videoDQParams.size() * 5);
        StringBuilder encFR = new StringBuilder(videoDQParams.size() * 5);
        StringBuilder lossR = new StringBuilder(videoDQParams.size() * 5);
        StringBuilder rtt = new StringBuilder(videoDQParams.size() * 5);
        StringBuilder refFecR = new StringBuilder(videoDQParams.size() * 5);
        StringBuilder nonRefFecR = new StringBuilder(videoDQParams.size() * 5);
        
        // Loops over the decoder count and takes encoder entry i for the same step, so samples are
        // matched only by position.
        int listSize = videoDQParams.size();
        for (int i = 0; i < listSize; i++) {
            // Bandwidth is divided by 1000 and truncated, so 2560 becomes 2.
            rtBW.append((int) (videoDQParams.get(i).getStRealTimeBW() / 1000.0));
            rtBW.append(",");
            sendBR.append(videoEQParams.get(i).getUiSendBitrate());
            sendBR.append(",");
            encBR.append(videoEQParams.get(i).getiEncBitrate());
            encBR.append(",");
            recvBR.append(videoDQParams.get(i).getUiRecvBitrate());
            recvBR.append(",");
            encFR.append(videoEQParams.get(i).getiEncFramerate());
            encFR.append(",");
            // Loss on a 0–255 scale becomes a percentage with one decimal, so 64 gives 25.1. Every
            // series ends with a trailing comma, as in "25.1,0.0,".
            lossR.append(formatNumber(videoDQParams.get(i).getRemote_usFractionLost() / 255.0f * 100));
            lossR.append(",");
            rtt.append(videoDQParams.get(i).getRemote_iRTT());
            rtt.append(",");
            // The FEC rates use the same 0–255 to percent scaling as the loss rate.
            refFecR.append(formatNumber(videoEQParams.get(i).getUcRefFrameFecRate()
                    / 255.0f * 100));
            refFecR.append(",");
            nonRefFecR.append(formatNumber(videoEQParams.get(i).getUcNonRefFrameFecRate()
                    / 255.0f * 100));
            nonRefFecR.append(",");
        }
        
        videoQPTrack = new VideoQPTrack(sessionID, rtBW.toString(), sendBR.toString(),
                encBR.toString(), recvBR.toString(), encFR.toString(), lossR.toString(),
                rtt.toString(), refFecR.toString(), nonRefFecR.toString());
        
        return videoQPTrack;
    }
    
    public boolean isEnable() {
        return enable;
    }
    
    public void setEnable(boolean enable) {
        this.enable = enable;
    }
    
}
