/*
 * Static Java face of a native audio engine, plus two checks of the device microphone. loadLibrary
 * must succeed before any native method is called, because those methods are bound from the loaded
 * libraries. init_if starts the engine and stores its log settings, so re_init can later terminate
 * and re-initialise it if a microphone AudioRecord failed to initialise. The init flags, the
 * stored log settings and the started-audio flag are class-wide, so every caller in the process
 * shares them.
 */
package com.huawei.phoneplus.xmpp.call.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.huawei.phoneplus.xmpp.call.IAudioChangeListener;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.huawei.utils.DeviceUtil;

public final class HuaweiAudioEngine {
    /**
     * Echo-cancellation modes passed to setECStatus.
     */
    public static final int HME_EC_STATUS_DISABLE = 0;
    public static final int HME_EC_STATUS_PC = 1;
    public static final int HME_EC_STATUS_MOBILE = 2;
    public static final int modeAudienceVoip = 0;

    private static final String TAG = "HuaweiAudioEngine";

    public static final int LOG_LEVEL_NONE = 0;    // close log
    public static final int LOG_LEVEL_ERROR = 1;   // error log
    public static final int LOG_LEVEL_INFO = 2;   // info log
    private static String curLogPath;
    private static int curLogLevel = 0;
    /**
     * True when the microphone check after the last init failed; re_init only acts when this is
     * set.
     */
    private static AtomicBoolean audioEngineInitFailure = new AtomicBoolean(false);
    /**
     * Set once init_if has run, even if the native init returned an error code.
     */
    private static AtomicBoolean hasInited = new AtomicBoolean(false);
    /**
     * Written by AudioChannel after a successful start and cleared on stop. AudioMediaSession
     * reads it to restart the stream rather than start it twice.
     */
    private static boolean hasStartAudio;

    public native static void setBluetoothEnabled(boolean enabled);

    public native static boolean isBluetoothEnabled();

    public native static void setAudioChangeListener(IAudioChangeListener callback);

    public native static void setECStatus(int ECStatus);

    public static Codec[] getSupporedCodecs() {
        // The native side receives the class name with slashes, so for example a.b.Codec becomes
        // a/b/Codec.
        String className = Codec.class.getName().replace('.', '/');
        return getSupporedCodecsEx(className);
    }

    public native static Codec[] getSupporedCodecsEx(String className);

    public native static boolean setChannelMute(int onMute);

    public native static int getNetQuality();

    public native static boolean startViaICE(int streamId, String moduleName, int netType);

    public native static void stop();

    public native static void setAGC(int onOff);

    public native static void setNR(int level);


    /**
     * audio route
     */
    public native static boolean setAudioRoute(int audioRoute);

    /**
     * get audio route
     */
    public native static int getAudioRoute();

    public native static void reset();

    public native static byte[] getSessionInfo();

    private static native int init(String logFullPath, int logLevel);

    public native static void terminate();

    public static native void enableNetATE(int netType, boolean enable);

    // 用于判断是否支持voip是否支持3A（降噪，增益，回声消除）
    public static boolean isSupportVoip3A() {
        String hasExternal3A = DeviceUtil.getSystemProperty("service.media.audience_es305");
        String voipNr = DeviceUtil.getSystemProperty("service.media.support_VOIP_3A");
        LogUtils.d(TAG, "audience service.media.audience_es305=" + hasExternal3A
                + ", service.media.support_VOIP_3A=" + voipNr);
        // Both properties must equal "1"; any other value gives false.
        if ("1".equals(hasExternal3A) && "1".equals(voipNr)) {
            return true;
        }
        return false;
    }

    public static int loadLibrary(Context context) {
        int res = 0;
        // Tries the app's own lib directory first, then falls back to the system library
        // directory. Returns 0 when either attempt loads both libraries and -1 when both attempts
        // throw.
        String defaultDir = context.getApplicationInfo().dataDir + "/lib";
        try {
            System.load(defaultDir + "/libHME-Audio.so");
            System.load(defaultDir + "/libHuaweiAudioEngine.so");
        } catch (Throwable e) {
            LogUtils.e(TAG, "error when load library", e);
            try {
                System.load("/system/lib/libHME-Audio.so");
                System.load("/system/lib/libHuaweiAudioEngine.so");
            } catch (Throwable tur) {
                res = -1;
                LogUtils.e(TAG, "error when load library", tur);
            }
        }
        return res;
    }

    public static int init_if(String logFullPath, int logLevel) {
        int inner_LogLevel;
        // Maps the caller's levels onto the engine's: 1 or 2 give INFO (2), 3 or 4 give ERROR (1),
        // and anything else gives NONE (0). For example, logLevel 3 is stored and passed on as 1.
        switch (logLevel) {
            case 1:
            case 2:
                inner_LogLevel = LOG_LEVEL_INFO;
                break;
            case 3:
            case 4:
                inner_LogLevel = LOG_LEVEL_ERROR;
                break;
            default:
                inner_LogLevel = LOG_LEVEL_NONE;
        }
        curLogPath = logFullPath;
        curLogLevel = inner_LogLevel;
        // Set before the native init, so re_init may run even if init returned an error code.
        hasInited.set(true);
        int ret = init(logFullPath, inner_LogLevel);
        // The failure flag comes from the microphone check, not from the native return value,
        // which is only passed back to the caller.
        audioEngineInitFailure.set(!isAudioRecordStateOK());
        return ret;
    }

    public static void re_init() {
		LogUtils.i(TAG, "begin re_init ,hasInited = " + hasInited.get() +
				",audioEngineInitFailure = " + audioEngineInitFailure.get());
        // Does nothing unless init_if has run and its microphone check failed.
        if (audioEngineInitFailure.get() && hasInited.get()) {
            // for audio engine fail to init issue
            terminate();
            // Re-initialises with the mapped level stored by init_if. The native return value is
            // not checked; only the microphone state is tested again.
            HuaweiAudioEngine.init(curLogPath, curLogLevel);
            audioEngineInitFailure.set(!isAudioRecordStateOK());
        }
		LogUtils.i(TAG, "end  re_init, audioEngineInitFailure = " + audioEngineInitFailure.get());
    }

    /**
     * 检测AudioRecord是否可植用
     *
     * @return ture 可用， false 不可用
     */
    public static boolean isAudioRecordAvailable() {
        final long debugBeginTime = System.currentTimeMillis();
        LogUtils.d(TAG, "isAudioRecordAvailable begin");
        // Probes 8000 Hz mono 16-bit recording from the default source, and returns true only if
        // the recorder enters the recording state.
        final int minRecBufferSize = AudioRecord.getMinBufferSize(8000,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

        // Stays -1 if construction or startRecording throws, which yields false.
        int isAvailable = -1;
        AudioRecord audioRecord = null;

        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 8000,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minRecBufferSize);
            audioRecord.startRecording();
            isAvailable = audioRecord.getRecordingState();
        } catch (Exception exp) {
            LogUtils.e(TAG, "error when start recording", exp);
        } finally {
            // Whenever a recorder was created, it is stopped and released so it does not keep the
            // microphone; errors at this step are only logged.
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                    audioRecord.release();
                } catch (Exception exp) {
                    LogUtils.e(TAG, "audioRecord.release", exp);
                }
            }
        }

        LogUtils.d(TAG, "isAudioRecordAvailable end, ret=" + (isAvailable == AudioRecord
                .RECORDSTATE_RECORDING) + ", time=" + (System.currentTimeMillis() -
                debugBeginTime));

        return isAvailable == AudioRecord.RECORDSTATE_RECORDING;
    }


    /**
     * Checks whether a microphone AudioRecord reaches the initialized state.
     *
     * @return false only when the created AudioRecord is not initialized
     */
    public static boolean isAudioRecordStateOK() {
        // Unlike isAudioRecordAvailable, this uses the microphone source at 44100 Hz and only
        // constructs the recorder, never starting it.
        final int minRecBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat
                .CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        boolean ret = true;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat
                    .CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minRecBufferSize);
            int state = audioRecord.getState();
            LogUtils.i(TAG, "AudioRecord state = " + state);
            if (state != AudioRecord.STATE_INITIALIZED) {
                ret = false;
            }
        } catch (Exception exception) {
            // An exception while creating the recorder leaves ret true, so the check still passes.
            LogUtils.e(TAG, "error when isAudioRecordStateOK", exception);
        } finally {
            if (audioRecord != null) {
                try {
                    audioRecord.release();
                } catch (Exception exp) {
                    LogUtils.e(TAG, "audioRecord.release", exp);
                }
            }
        }
        return ret;
    }

    public static boolean get_HasStartAudio() {
        return hasStartAudio;
    }

    public static void set_HasStartAudio(boolean hasStartAudio) {
        HuaweiAudioEngine.hasStartAudio = hasStartAudio;
    }
}
