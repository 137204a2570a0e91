/*
 * Polls the call's audio and video engines for quality statistics while a call is up, broadcasts
 * them as display text, and writes them to per-call CSV files when the call ends. init stores the
 * broadcast Context and registers a CallListener with the call API. The request and ring-back
 * callbacks reload the asset properties and broadcast a start action. When the session is
 * established with the flag on, daemon Runnables sample every WATCHER_INTERVAL ms into shared
 * lists. On close the watchers stop, copies of the lists go to background writer threads, the
 * shared lists are cleared and a stop action is broadcast; all this state lives in one eagerly
 * created singleton.
 */
package com.huawei.phoneplus.xmpp.call.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import com.huawei.phoneplus.xmpp.call.CallApiFactory;
import com.huawei.phoneplus.xmpp.call.ICallListener;
import com.huawei.phoneplus.xmpp.call.SessionInfo;
import com.huawei.phoneplus.xmpp.call.SessionRequest;
import com.huawei.phoneplus.xmpp.call.audio.AudioQParams;
import com.huawei.phoneplus.xmpp.call.audio.HuaweiAudioEngine;
import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;
import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine.CaptureParam;
import com.huawei.phoneplus.xmpp.call.video.VideoDecoderQParams;
import com.huawei.phoneplus.xmpp.call.video.VideoEncoderQParams;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jivesoftware.smack.util.LogUtils;

/**
 * 媒体质量工具
 */
public class MediaQualityWatcherUtil {
    /**
     * Asset name that loadConfig opens through the Context's AssetManager.
     */
    private static final String XMPP_CALL_PROP = "xmpp-call.properties";
    private static final String PATH_LOG_LEVEL = Environment.getExternalStorageDirectory().toString() + "/" + XMPP_CALL_PROP;
    /**
     * 主log目录
     */
    public static final String LOG_PATH = Environment.getExternalStorageDirectory().getPath() + "/CallPlus";
    /**
     * 质量日志目录
     */
    public static final String LOG_PATH_QUALITY = LOG_PATH + "/Quality";
    private static final String TAG = "MediaQualityWatcherUtil";
    /**
     * 一次通话中音视频QP记录
     */
    List<AudioQParams> audioQPRecord;
    /**
     * Decoder and encoder samples are appended in the same polling pass, so index i in both lists
     * belongs to the same sample; getVideoQPTrack and writeVideoDQPDataToFile read them pairwise
     * by index.
     */
    List<VideoDecoderQParams> videoDQPRecord;
    List<VideoEncoderQParams> videoEQPRecord;
    /**
     * 上次发送数据
     */
    private int sended;
    /**
     * Single shared instance; listener callbacks, watcher threads and writer threads all read and
     * write its fields.
     */
    private static final MediaQualityWatcherUtil instance = new MediaQualityWatcherUtil();
    /**
     * Set from SessionInfo.getSid() in onSessionEstablished and used as the CSV file-name prefix;
     * onSessionClosed writes no files while it is empty.
     */
    String sessionId;
    /**
     * Set only by init. Broadcast paths and loadConfig skip their work while it is null, but
     * updateStunTransportInfo uses it directly, so init has to run before that call.
     */
    Context broadCastcontext;
    /**
     * Non-null exactly while a polling thread started here is meant to run; the start methods test
     * it so a second thread is not created.
     */
    private AudioQualityWatcher audioWatcher;
    private VideoQualityWatcher videoWatcher;
    private ICallListener callListener = new CallListener();
    /**
     * 媒体质量记录到文件 默认false
     */
    boolean qualityLogEnable = false;
    /**
     * Polling period in milliseconds, default 3000, replaced by the audio_video_watcher_interval
     * property. It is also the divisor in the bytes-to-kbps conversions, so those rates are only
     * right when samples really are this far apart.
     */
    int WATCHER_INTERVAL = 3000;
    /**
     * 质量信息显示开关
     */
    boolean enable = false;
    /**
     * Extra keys for ACTION_QUALITY_DATA broadcasts: audio text comes from AudioQualityWatcher,
     * video text from VideoQualityWatcher, and stun text from updateStunTransportInfo.
     */
    public static final String EXTRA_AUDIO_KEY = "audio_extra";
    public static final String EXTRA_VIDEO_KEY = "video_extra";
    public static final String EXTRA_STUN_KEY = "stun_extra";
    /**
     * START is sent by startQualityDataDisplay, STOP by stopQualityDataDisplay,
     * VIDEO_QUALITY_WATCHER_STOP by stopVideoQualityWatcher, and DATA carries one of the extras
     * above.
     */
    public static final String ACTION_QUALITY_WATCHER_START = "com.huawei.callplus.qualitywatcher.intent.start";
    public static final String ACTION_QUALITY_WATCHER_STOP = "com.huawei.callplus.qualitywatcher.intent.stop";
    public static final String ACTION_VIDEO_QUALITY_WATCHER_STOP = "com.huawei.callplus.qualitywatcher.intent.video.stop";
    public static final String ACTION_QUALITY_DATA = "com.huawei.callplus.qualitywatcher.intent.data";
    /**
     * Formats percentages with one decimal place, e.g. 20 becomes "20.0".
     */
    final DecimalFormat df = new DecimalFormat("0.0");

    /**
     * Holds whole-call series built by getVideoQPTrack; each field is one comma-joined string with
     * one entry per sample and a trailing comma, such as "128,131,".
     */
    public static final class VideoQPTrack {
        private String sid;
        // 　探测带宽
        private String detectedbw;
        // 编码发送带宽,单位kbps(统计到的实际发送码率)
        private String sendbw;
        // 编码码率,单位kbps(最近设置的实时码率)
        private String encodebr;
        // 视频解码码率
        private String recvbw;
        // 编码帧率
        private String fps;
        // 丢包率
        private String lostrate;
        // 往返时延
        private String rtt;
        // 前向纠错编码
        private String refFecRate;
        /**
         * Non-reference frame FEC rate series, already converted to percentages.
         */
        private String nonRefFecRate;

        /**
         * Stores the given strings as they are, with no parsing or checks.
         */
        public VideoQPTrack(String sid, String detectedbw, String sendbw, String encodebr, String recvbw, String fps, String lostrate, String rtt, String refFecRate, String nonRefFecRate) {
            super();
            this.sid = sid;
            this.detectedbw = detectedbw;
            this.sendbw = sendbw;
            this.encodebr = encodebr;
            this.recvbw = recvbw;
            this.fps = fps;
            this.lostrate = lostrate;
            this.rtt = rtt;
            this.refFecRate = refFecRate;
            this.nonRefFecRate = nonRefFecRate;
        }

        public final String getDetectedbw() {
            return detectedbw;
        }

        public final String getEncodebr() {
            return encodebr;
        }

        public final String getFps() {
            return fps;
        }

        public final String getLostrate() {
            return lostrate;
        }

        public final String getNonRefFecRate() {
            return nonRefFecRate;
        }

        public final String getRecvbw() {
            return recvbw;
        }

        public final String getRefFecRate() {
            return refFecRate;
        }

        public final String getRtt() {
            return rtt;
        }

        public final String getSendbw() {
            return sendbw;
        }

        public final String getSid() {
            return sid;
        }

        public final void setDetectedbw(String detectedbw) {
            this.detectedbw = detectedbw;
        }

        public final void setEncodebr(String encodebr) {
            this.encodebr = encodebr;
        }

        public final void setFps(String fps) {
            this.fps = fps;
        }

        public final void setLostrate(String lostrate) {
            this.lostrate = lostrate;
        }

        public final void setNonRefFecRate(String nonRefFecRate) {
            this.nonRefFecRate = nonRefFecRate;
        }

        public final void setRecvbw(String recvbw) {
            this.recvbw = recvbw;
        }

        public final void setRefFecRate(String refFecRate) {
            this.refFecRate = refFecRate;
        }

        public final void setRtt(String rtt) {
            this.rtt = rtt;
        }

        public final void setSendbw(String sendbw) {
            this.sendbw = sendbw;
        }

        public final void setSid(String sid) {
            this.sid = sid;
        }

    }

    /**
     * Returns null when either sample list is empty. Otherwise it builds nine series from
     * snapshots of both lists, reading the encoder sample at the same index as each decoder
     * sample. Real-time bandwidth is divided by 1000 and truncated (128500 gives 128). Loss and
     * FEC values are scaled from the 0..255 range to percent (a fraction-lost value of 51 gives
     * "20.0").
     */
    public VideoQPTrack getVideoQPTrack(String sid) {
        LogUtils.w(TAG, "getVideoQPTrack:" + videoDQPRecord.isEmpty() + "," + videoEQPRecord.isEmpty());
        if (videoDQPRecord.isEmpty() || videoEQPRecord.isEmpty()) {
            return null;
        }
        // Snapshots give the loop a fixed size while the watcher thread keeps appending to the
        // shared lists.
        List<VideoDecoderQParams> dRs = new ArrayList<VideoDecoderQParams>(videoDQPRecord);
        List<VideoEncoderQParams> eRs = new ArrayList<VideoEncoderQParams>(videoEQPRecord);

        // The loop bound comes from the decoder snapshot; encoder entries are read at the same
        // index.
        int size = dRs.size();
        // Initial capacity assumes about five characters per sample; the builders grow past that
        // if needed.
        StringBuilder r1 = new StringBuilder(size * 5);
        StringBuilder r2 = new StringBuilder(size * 5);
        StringBuilder r3 = new StringBuilder(size * 5);
        StringBuilder r4 = new StringBuilder(size * 5);
        StringBuilder r5 = new StringBuilder(size * 5);
        StringBuilder r6 = new StringBuilder(size * 5);
        StringBuilder r7 = new StringBuilder(size * 5);
        StringBuilder r8 = new StringBuilder(size * 5);
        StringBuilder r9 = new StringBuilder(size * 5);
        for (int i = 0; i < size; i++) {
            r1.append((int) (dRs.get(i).getStRealTimeBW() / 1000.0)).append(",");
            r2.append(eRs.get(i).getUiSendBitrate()).append(",");
            r3.append(eRs.get(i).getiEncBitrate()).append(",");
            r4.append(dRs.get(i).getUiRecvBitrate()).append(",");
            r5.append(eRs.get(i).getiEncFramerate()).append(",");
            // Same 0..255 to percent scaling as the FEC columns: value / 255 * 100, formatted to
            // one decimal.
            r6.append(df.format(dRs.get(i).getRemote_usFractionLost() / 255.0F * 100.0F)).append(",");
            r7.append(dRs.get(i).getRemote_iRTT()).append(",");
            r8.append(df.format(eRs.get(i).getUcRefFrameFecRate() / 255.0F * 100.0F)).append(",");
            r9.append(df.format(eRs.get(i).getUcNonRefFrameFecRate() / 255.0F * 100.0F)).append(",");
        }
        VideoQPTrack track = new VideoQPTrack(sid, r1.toString(), r2.toString(), r3.toString(), r4.toString(), r5.toString(), r6.toString(), r7.toString(), r8.toString(), r9.toString());
        return track;
    }

    /**
     * Builds the multi-line video overlay text from one sample pair. It adds a capture line only
     * when the engine's static captureParam is set, then encode, decode, send and receive lines.
     * Capture settings and the codec label are read from engine statics when the method runs, not
     * from the sample.
     */
    public String makeVideoTips(VideoDecoderQParams decQ, VideoEncoderQParams encQ) {
        StringBuilder sb = new StringBuilder();
        CaptureParam captureParam = HuaweiVideoEngine.captureParam;
        if (captureParam != null) {
            sb.append("采集：[");
            sb.append(captureParam.width).append("*").append(captureParam.height).append(", ");
            sb.append(captureParam.fps).append("fps]\n");

        }
        sb.append("编码：[");
        // Codec mode label: value 1 gives the first label, 0 the second, and any other value the
        // third.
        if (HuaweiVideoEngine.defaultCodecProjectType == 1) {
            sb.append("硬, ");
        } else if(HuaweiVideoEngine.defaultCodecProjectType == 0){
        	sb.append("软, ");
		}else {
            sb.append("自, ");
		}
        sb.append(encQ.getiEncWidth()).append("*").append(encQ.getiEncHeight()).append(", ");
        sb.append(encQ.getiEncFramerate()).append("fps, ");
        sb.append(encQ.getUiSendBitrate()).append("k, ");
        sb.append(encQ.getiEncBitrate()).append("k], ");
        // FEC rates are stored as 0..255; e.g. 255 prints as "100.0%".
        sb.append("[").append(df.format(encQ.getUcRefFrameFecRate() / 255.0F * 100.0F)).append("%, ");
        sb.append(df.format(encQ.getUcNonRefFrameFecRate() / 255.0F * 100.0F)).append("%]\n");
        sb.append("解码：[");
        sb.append(decQ.getiImageWidth()).append("*").append(decQ.getiImageHeight()).append(", ");
        sb.append(decQ.getUiRecvFramerate()).append("fps, ");
        sb.append(decQ.getUiRecvBitrate()).append("k]\n");
        // The send line is built from the decoder's remote_ fields plus the real-time bandwidth,
        // and the receive line from its local_ fields.
        sb.append("发送：[");
        sb.append(decQ.getRemote_iRTT()).append("ms, ");
        sb.append(df.format(decQ.getRemote_usFractionLost() / 255.0F * 100.0F)).append("%, ");
        sb.append(decQ.getRemote_uiCumulativeLost()).append(", ");
        sb.append(decQ.getRemote_continueLossMax()).append(", ");
        sb.append(decQ.getRemote_uiJitter()).append("], ");
        sb.append("[").append((int) (decQ.getStRealTimeBW() / 1000.0)).append("k]\n");
        sb.append("接收：[");
        sb.append(decQ.getLocal_iRTT()).append("ms, ");
        sb.append(df.format(decQ.getLocal_usFractionLost() / 255.0F * 100.0F)).append("%, ");
        sb.append(decQ.getLocal_uiCumulativeLost()).append(", ");
        sb.append(decQ.getLocal_continueLossMax()).append(", ");
        sb.append(decQ.getLocal_uiJitter()).append("]");
        return sb.toString();
    }

    /**
     * Builds the one-line audio overlay text. The bitrate is the growth of the cumulative
     * bytes-sent counter since the previous call, so the method updates sended and should run once
     * per sample. Example: the counter goes from 30000 to 37500 with a 3000 ms interval, so 7500 *
     * 8 / 3000 = 20, shown as "[20k]". The first call after a reset shows the whole counter as its
     * delta.
     */
    public String makeAudioTips(AudioQParams qParams) {
        int bytesSent = qParams.getUiBytesSent();
        int delta = bytesSent - sended;
        sended = bytesSent;
        StringBuilder sb = new StringBuilder();
        sb.append("音频：");
        // The first label is chosen when modeAudienceVoip is 1, or when it is -1 and the engine
        // reports VoIP 3A support; every other case gets the second label.
        if ((HuaweiAudioEngine.modeAudienceVoip == -1 && HuaweiAudioEngine.isSupportVoip3A()) || (HuaweiAudioEngine.modeAudienceVoip == 1)) {
            sb.append("[硬]").append(", ");
        } else {
            sb.append("[软]").append(", ");
        }
        // Bytes times 8 gives bits, and bits per millisecond equals kbit/s, so no further scaling
        // is needed.
        sb.append("[").append((int) (delta * 8.0f / WATCHER_INTERVAL)).append("k").append("], ");
        sb.append("[").append(qParams.getUiRtt()).append("ms, ");
        sb.append(df.format(qParams.getUcNetLoss() / 255.0f * 100.0f)).append("%, ");
        sb.append(qParams.getUiPacketsLost()).append(", ");
        sb.append(qParams.getUiJitter()).append("]\n");

        return sb.toString();
    }

    /**
     * Formats local and remote endpoints, converting the long IPs with HuaweiNat.long2Ip, together
     * with the two heartbeat counts. The result is sent straight away as an ACTION_QUALITY_DATA
     * broadcast under EXTRA_STUN_KEY. Nothing is stored.
     */
    public void updateStunTransportInfo(long localIp, int localPort, long remoteIp, int remotePort, int sendHb, int recvHb) {
        StringBuilder sb = new StringBuilder();

        sb.append("Stun:  [");
        sb.append(HuaweiNat.long2Ip(localIp)).append(":").append(localPort).append("]");
        sb.append(",[").append(HuaweiNat.long2Ip(remoteIp)).append(":").append(remotePort).append("]");
        sb.append(",[").append(Integer.toString(sendHb)).append(",").append(recvHb).append("]");
        Intent intent = new Intent(ACTION_QUALITY_DATA);
        intent.putExtra(EXTRA_STUN_KEY, sb.toString());
        broadCastcontext.sendBroadcast(intent);

    }

    /**
     * Private so that getInstance is the only way in; each list starts with room for 512 samples.
     */
    private MediaQualityWatcherUtil() {
        audioQPRecord = new ArrayList<AudioQParams>(512);
        videoDQPRecord = new ArrayList<VideoDecoderQParams>(512);
        videoEQPRecord = new ArrayList<VideoEncoderQParams>(512);
    }

    /**
     * 获取实例
     * 
     * @ingroup MediaQualityWatcherUtil
     */
    public static MediaQualityWatcherUtil getInstance() {
        return instance;
    }

    /**
     * Must run before any callbacks or broadcasts take effect: it supplies the Context and
     * registers the listener that drives the whole start and stop cycle.
     */
    public void init(Context broadCastcontext) {
        this.broadCastcontext = broadCastcontext;
        CallApiFactory.getApi().addCallListener(callListener);

    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * The value set here lasts only until the next startQualityDataDisplay, because loadConfig
     * overwrites enable from the asset file.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * 记录QP信息 audio
     * 
     * @ingroup MediaQualityWatcherUtil
     */
    final void recordAudioQPDates(final String callfilePrefix, final List<AudioQParams> audioQPRecord) {
        new Thread() {
            public void run() {
                LogUtils.d(TAG, "begin record audio qp datas to file");
                StringBuilder content = new StringBuilder();
                content.append("码率k,时延ms,丢包率%,总丢包数,抖动\n");
                AudioQParams qParams;
                // Starting from 0 makes the first row's rate cover the whole counter value, not a
                // one-interval delta.
                int preSend = 0;
                Iterator<AudioQParams> itr = audioQPRecord.iterator();
                while (itr.hasNext()) {
                    qParams = itr.next();
                    int send = qParams.getUiBytesSent();
                    int delta = send - preSend;
                    // Same bytes-to-kbps formula as makeAudioTips, applied between consecutive
                    // recorded samples.
                    content.append((int) (delta * 8.0F / WATCHER_INTERVAL)).append(",");
                    content.append(qParams.getUiRtt()).append(",");
                    content.append(df.format(qParams.getUcNetLoss() / 255.0F * 100.0F)).append(",");
                    content.append(qParams.getUiPacketsLost()).append(",");
                    content.append(qParams.getUiJitter()).append("\n");
                    preSend = send;

                }
                String fileName = makeLogFileName(callfilePrefix, "audio");
                BufferedWriter writer = null;
                File audioQPFile = new File(LOG_PATH_QUALITY, fileName);
                try {
                    // Asks for the file to be deleted when the virtual machine terminates
                    // normally, so the log is not meant to outlive the process.
                    audioQPFile.deleteOnExit();
                    // Returns false without error if the file already exists; the FileOutputStream
                    // below then truncates and rewrites it.
                    audioQPFile.createNewFile();

                    try {
                        FileOutputStream fout = new FileOutputStream(audioQPFile);
                        LogUtils.d(TAG, "open audio qp file success");
                        // Closing the writer in the finally block also closes the wrapped
                        // FileOutputStream.
                        writer = new BufferedWriter(new OutputStreamWriter(fout));
                        writer.append(content.toString());
                        writer.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (IOException e) {
                            }
                        }
                    }

                } catch (Exception e) {
                    LogUtils.e(TAG, "audioQPFile create failed", e);
                }
                // Clears the parameter list, not the field.
                audioQPRecord.clear();

            };
        }.start();
    }

    /**
     * 记录QP信息 video
     * 
     * @ingroup MediaQualityWatcherUtil
     */
    final void recordVideoQPDates(final String callfilePrefix, final List<VideoDecoderQParams> videoDQPRecord, final List<VideoEncoderQParams> videoEQPRecord) {
        new Thread() {
            public void run() {
                writeVideoDQPDataToFile(callfilePrefix, videoDQPRecord, videoEQPRecord);
                videoDQPRecord.clear();
                videoEQPRecord.clear();
            };
        }.start();
    }

    /**
     * write videoDQP data to file
     * 
     * @ingroup MediaQualityWatcherUtil
     */
    final void writeVideoDQPDataToFile(String callfilePrefix, List<VideoDecoderQParams> videoDQPRecord, List<VideoEncoderQParams> videoEQPRecord) {
        StringBuilder content = new StringBuilder();
        content.append("采集分辨率,采集帧率,");
        content.append("编码分辨率,编码帧率,编码帧率fps,发送码率k,关键帧/参考帧冗余率%,非参考帧冗余率%,");
        content.append("解码分辨率,解码帧率,解码码率k,");
        content.append("发送时延ms,发送丢包率%,发送总丢包数,发送最大连续丢包数,发送抖动,发送实时估计带宽k,");
        content.append("接收时延ms,接收丢包率%,接收总丢包数,接收最大连续丢包数,接收抖动\n");
        VideoDecoderQParams decQ;
        VideoEncoderQParams encQ;
        CaptureParam captureParam;
        try {
            int size = videoDQPRecord.size();
            for (int i = 0; i < size; i++) {
                encQ = videoEQPRecord.get(i);
                decQ = videoDQPRecord.get(i);
                // Capture settings are read from the engine's current static state, so every row
                // shows the same values, or two blank columns (" , ,") when it is null.
                captureParam =HuaweiVideoEngine.captureParam;
                if (captureParam != null) {
                    content.append(captureParam.width).append("*").append(captureParam.height).append(",");
                    content.append(captureParam.fps).append(",");
                } else {
                    content.append(" , ,");
                }

                content.append(encQ.getiEncWidth()).append("*").append(encQ.getiEncHeight()).append(",");
                content.append(encQ.getiEncFramerate()).append(",");
                content.append(encQ.getiEncBitrate()).append(",");
                content.append(encQ.getUiSendBitrate()).append(",");
                content.append(df.format(encQ.getUcRefFrameFecRate() / 255.0F * 100.0F)).append(",");
                content.append(df.format(encQ.getUcNonRefFrameFecRate() / 255.0F * 100.0F)).append(",");
                content.append(decQ.getiImageWidth()).append("*").append(decQ.getiImageHeight()).append(",");
                content.append(decQ.getUiRecvFramerate()).append(",");
                content.append(decQ.getUiRecvBitrate()).append(",");
                content.append(decQ.getRemote_iRTT()).append(",");
                content.append(df.format(decQ.getRemote_usFractionLost() / 255.0F * 100.0F)).append(",");
                content.append(decQ.getRemote_uiCumulativeLost()).append(",");
                content.append(decQ.getRemote_continueLossMax()).append(",");
                content.append(decQ.getRemote_uiJitter()).append(",");
                content.append((int) (decQ.getStRealTimeBW() / 1000.0)).append(",");
                content.append(decQ.getLocal_iRTT()).append(",");
                content.append(df.format(decQ.getLocal_usFractionLost() / 255.0F * 100.0F)).append(",");
                content.append(decQ.getLocal_uiCumulativeLost()).append(",");
                content.append(decQ.getLocal_continueLossMax()).append(",");
                content.append(decQ.getLocal_uiJitter()).append("\n");
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        String fileName = makeLogFileName(callfilePrefix, "video");
        BufferedWriter writer = null;
        // Same create, overwrite and close sequence as the audio writer, with failures logged and
        // not rethrown.
        File audioQPFile = new File(LOG_PATH_QUALITY, fileName);
        try {
            audioQPFile.deleteOnExit();
            audioQPFile.createNewFile();

            try {
                FileOutputStream fout = new FileOutputStream(audioQPFile);
                writer = new BufferedWriter(new OutputStreamWriter(fout));
                writer.append(content.toString());
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "audioQPFile create failed", e);
        }
    }

    /**
     * 开始获取音频质量信息
     * 
     * @ingroup MediaQualityWatcherUtil
     */
    final void startAudioQualityWatcher() {
        if (audioWatcher == null) {
            audioWatcher = new AudioQualityWatcher();
            Thread t = new Thread(audioWatcher);
            t.setDaemon(true);
            t.start();
            synchronized (audioQPRecord) {
                audioQPRecord.clear();
            }
        }
    }

    /**
     * 开始获取质量信息显示
     * 
     * @ingroup MediaQualityWatcherUtil
     */
    final void startQualityDataDisplay() {
        // Rereads the properties on every request or ring-back, so enable and the interval follow
        // the asset file for each call. The start action goes out only when the feature is on and
        // a Context is set.
        loadConfig();
        if (enable && broadCastcontext != null) {
            Intent intent = new Intent(ACTION_QUALITY_WATCHER_START);
            broadCastcontext.sendBroadcast(intent);
            LogUtils.d(TAG, "startAudioQualityWatcher");
        }
    }

    /**
     * 加载配置文件xmpp-call.properties
     * 
     * @ingroup MediaQualityWatcherUtil
     */
    private boolean loadConfig() {
        // Reads enable and the interval from the app's assets. Boolean.parseBoolean gives false
        // for a missing key. A missing or bad interval throws NumberFormatException, which is
        // caught after enable has already been assigned, so the old interval stays. When enabled,
        // file logging is switched on only if LOG_PATH already exists and its Quality subfolder
        // exists or can be made. qualityLogEnable is never set back to false here.
        LogUtils.d(TAG, "loadConfig begin");
        if (broadCastcontext == null) {
            LogUtils.d(TAG, "broadCastcontext == null,can not load xmpp-call.properties");
            return false;
        }
        AssetManager assetManager = broadCastcontext.getResources().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(XMPP_CALL_PROP);
            Properties properties = new Properties();
            properties.load(inputStream);
            // 是否允许记录，开启调试
            enable = Boolean.parseBoolean(properties.getProperty("audio_video_watcher_enable"));
            WATCHER_INTERVAL = Integer.parseInt(properties.getProperty("audio_video_watcher_interval"));

        } catch (NumberFormatException e) {
            LogUtils.e(TAG, "init exception: NumberFormatException");
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, "init exception: FileNotFoundException");

        } catch (IOException e) {
            LogUtils.e(TAG, "init exception", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "init exception", e);
                }
            }
        }

        // LOG_PATH itself is never created here; only the Quality subfolder below an existing
        // LOG_PATH is.
        if (enable) {
            try {
                File f = new File(LOG_PATH);
                if (f.exists()) {
                    LogUtils.d(TAG, "callplus forder exist");
                    File qpFile = new File(LOG_PATH_QUALITY);
                    if (!qpFile.exists()) {// 若目录不存在，则新建目录
                        boolean mkdir = qpFile.mkdirs();
                        if (mkdir) {
                            LogUtils.d(TAG, "quality forder does not exist, but create success");
                            qualityLogEnable = true;
                        }
                    } else {
                        LogUtils.d(TAG, "quality forder exist");
                        qualityLogEnable = true;
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "create audio/video quality log forder failed");
            }
        }
        LogUtils.d(TAG, "loadConfig end, watch enadble = " + enable + ",qualityLogEnable=" + qualityLogEnable + ", WATCHER_INTERVAL=" + WATCHER_INTERVAL);

        return enable;
    }

    /**
     * 文件按照时间排序
     */
    private static class FileComparator implements Serializable, Comparator<File> {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(File lhs, File rhs) {

            return Long.compare(lhs.lastModified(), rhs.lastModified());
        }

    }

    /**
     * provide the log file name
     * 
     * @param callfilePrefix
     *            id of the xmpp call
     * @param type
     *            audio/video
     * @return the log file name
     */
    static synchronized String makeLogFileName(String callfilePrefix, String type) {
        return callfilePrefix + "_" + type + ".csv";
    }

    /**
     * 开始获取视频质量信息
     * 
     * @ingroup MediaQualityWatcherUtil
     */
    final void startVideoQualityWatcher() {
        if (videoWatcher == null) {
            videoWatcher = new VideoQualityWatcher();
            Thread t = new Thread(videoWatcher);
            t.setDaemon(true);
            t.start();
            synchronized (videoDQPRecord) {
                videoDQPRecord.clear();
            }
            synchronized (videoEQPRecord) {
                videoEQPRecord.clear();
            }

        }
    }

    /**
     * Only sets the sampler's done flag; its thread leaves the loop at the next check, which can
     * be up to one interval later.
     */
    final void stopAudioQualityWatcher() {
        if (audioWatcher != null) {
            audioWatcher.finish();
            audioWatcher = null;
        }
    }

    /**
     * 停止获取质量信息显示
     * 
     * @ingroup MediaQualityWatcherUtil
     */
    final void stopQualityDataDisplay() {
        // Resets sended as well as broadcasting the stop, so the next call's first audio rate is
        // not computed against this call's counter.
        if (enable && broadCastcontext != null) {
            Intent intent = new Intent(ACTION_QUALITY_WATCHER_STOP);
            broadCastcontext.sendBroadcast(intent);
            sended = 0;
            LogUtils.d(TAG, "stopAudioQualityWatcher");

        }
    }

    /**
     * The video stop broadcast is sent only when a video sampler was running and a Context is set.
     */
    final void stopVideoQualityWatcher() {
        if (videoWatcher != null) {
            videoWatcher.finish();
            videoWatcher = null;
            if (broadCastcontext != null) {
                Intent intent = new Intent(ACTION_VIDEO_QUALITY_WATCHER_STOP);
                broadCastcontext.sendBroadcast(intent);
            }

        }
    }

    /**
     * Receives session events from the call API after init registers it, and maps them to starting
     * and stopping display and sampling.
     */
    private class CallListener implements ICallListener {

        @Override
        public void onSessionEstablished(final SessionInfo sessionInfo) {

            new Thread() {
                public void run() {
                    if (enable) {
                        sessionId = sessionInfo.getSid();

                        if (sessionInfo.getVideo() != null) {// 开启视频监听
                            startVideoQualityWatcher();
                        }
                        // 开启音频监听请求
                        startAudioQualityWatcher();
                    }

                };
            }.start();

        }

        @Override
        public void onSessionClosed(int cause, SessionInfo sessionInfo) {
            if (enable) {
                // 停止音视频质量信息监听
                stopAudioQualityWatcher();
                stopVideoQualityWatcher();
                if (qualityLogEnable && !TextUtils.isEmpty(sessionId)) {
                    if (!audioQPRecord.isEmpty()) {
                        LogUtils.d(TAG, "onSessionClosed:" + sessionId + audioQPRecord.size());
                        recordAudioQPDates(sessionId, new ArrayList<AudioQParams>(audioQPRecord));
                        if (!videoDQPRecord.isEmpty() && !videoEQPRecord.isEmpty()) {
                            recordVideoQPDates(sessionId, new ArrayList<VideoDecoderQParams>(videoDQPRecord), new ArrayList<VideoEncoderQParams>(videoEQPRecord));
                        }
                    }

                }
                audioQPRecord.clear();
                videoDQPRecord.clear();
                videoEQPRecord.clear();
                // 停止质量显示
                stopQualityDataDisplay();
            }
        }

        @Override
        public void onSessionDeclined(String sessionId) {
            // 忽略

        }

        @Override
        public void onSessionRequested(SessionRequest sessionRequest) {
            // Both this and onSessionRingingBack call startQualityDataDisplay, so the config is
            // loaded before onSessionEstablished checks enable.
            startQualityDataDisplay();
        }

        @Override
        public void onSessionBusy(SessionInfo sessionInfo) {
        }

        @Override
        public void onSessionRingingBack() {
            startQualityDataDisplay();
        }

        @Override
        public void onVideoCallEstablished(SessionInfo sessionInfo) {
            // Starts video sampling without checking enable.
            startVideoQualityWatcher();
        }

        @Override
        public void onVideoCallRequest(String arg0) {
        }

        @Override
        public void onVideoCallDeclined(String arg0) {
        }

        @Override
        public void onVideoCallClosed(int cause) {
            // Stops only video sampling; audio continues until the session closes.
            stopVideoQualityWatcher();
        }

        @Override
        public void onGetNetQualityInfo(int userIndex, int netQuality) {
        }

        @Override
        public void onNetQualityChanged(int userIndex) {

        }
    }

    /**
     * 音频质量采集线程
     */
    class AudioQualityWatcher implements Runnable {
        /**
         * Set by finish on another thread and read by run on the sampler thread.
         */
        private boolean done;

        AudioQualityWatcher() {
            done = false;
        }

        public void finish() {
            done = true;
        }

        @Override
        public void run() {
            LogUtils.d(TAG, "getAudioQPStatistics start");
            while (!done) {
                AudioQParams qParams = new AudioQParams();
                int ret = HuaweiAudioEngine.getAudioQPStatistics(qParams);
                if (ret == 0) {
                    synchronized (audioQPRecord) {
                        audioQPRecord.add(qParams);
                    }
                    if (broadCastcontext != null) {
                        Intent intent = new Intent(ACTION_QUALITY_DATA);
                        intent.putExtra(EXTRA_AUDIO_KEY, makeAudioTips(qParams));
                        broadCastcontext.sendBroadcast(intent);
                    }
                } else {
                    LogUtils.d(TAG, "getAudioQPStatistics failed：" + ret);
                }
                try {
                    Thread.sleep(WATCHER_INTERVAL);
                } catch (InterruptedException e) {

                }

            }
            LogUtils.w(TAG, "getAudioQPStatistics finish");

        }

    }

    /**
     * Samples video the same way as the audio sampler. A pair is kept only when both the decode
     * and the encode query return 0, which keeps the two lists aligned by index. A failed pass is
     * dropped without logging.
     */
    class VideoQualityWatcher implements Runnable {
        private boolean done;

        VideoQualityWatcher() {
            done = false;
        }

        public void finish() {
            done = true;
        }

        @Override
        public void run() {
            LogUtils.d(TAG, "getVideoQP start");
            while (!done) {
                VideoDecoderQParams decQ = new VideoDecoderQParams();
                VideoEncoderQParams encQ = new VideoEncoderQParams();

                int ret1 = HuaweiVideoEngine.getVideoDecodeQP(decQ);
                int ret2 = HuaweiVideoEngine.getVideoEncodeQP(encQ);
                if (ret1 == 0 && ret2 == 0) {
                    synchronized (videoDQPRecord) {
                        videoDQPRecord.add(decQ);
                    }
                    synchronized (videoEQPRecord) {
                        videoEQPRecord.add(encQ);
                    }
                    if (broadCastcontext != null) {
                        Intent intent = new Intent(ACTION_QUALITY_DATA);
                        intent.putExtra(EXTRA_VIDEO_KEY, makeVideoTips(decQ, encQ));
                        broadCastcontext.sendBroadcast(intent);
                    }

                }
                try {
                    Thread.sleep(WATCHER_INTERVAL);
                } catch (InterruptedException e) {

                }

            }
            LogUtils.w(TAG, "getVideoQP finish");

        }

    }
}
