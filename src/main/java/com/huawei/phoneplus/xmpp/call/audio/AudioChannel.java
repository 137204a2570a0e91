/*
 * Starts and stops one audio stream of a Jingle session through the static native engine class.
 * The constructor captures the media id of the session's audio ICE resolver. start() tunes the
 * platform and engine echo, gain and noise settings, takes the lower of the two network types, and
 * starts the stream on that id. start() and stop() both update the engine's process-wide started
 * flag, which AudioMediaSession reads to decide whether to stop before restarting.
 */
package com.huawei.phoneplus.xmpp.call.audio;

import android.content.Context;
import android.media.AudioManager;

import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.huawei.exception.MediaTransmitException;
import org.jivesoftware.smackx.huawei.utils.DeviceUtil;
import org.jivesoftware.smackx.jingle.nat.ICEResolver;
import org.jivesoftware.smackx.jingleold.JingleSession;
import org.jivesoftware.smackx.jingleold.media.PayloadType;

public class AudioChannel {
    private static final String TAG = "AudioChannel";

    private final PayloadType payloadType;
    private final JingleSession jingleSession;
    /**
     * Stays 0 when the session has no audio resolver.
     */
    private int mediaId;

    public AudioChannel(PayloadType pt, final JingleSession session) {
        ICEResolver resolver = (ICEResolver) session.getResolver(AudioMediaManager.MEDIA_NAME);
        if (resolver != null) {
            mediaId = resolver.getMediaId();
        }
        jingleSession = session;
        payloadType = pt;
    }

    private void initParams() {
        // use the software VQE engine
        AudioManager audioManager = (AudioManager) jingleSession.getContext().getSystemService(
                Context.AUDIO_SERVICE);
        LogUtils.d(TAG, "Software VQE will be used");
        audioManager.setParameters("AUDIENCE_VOIP=off;");
        HuaweiAudioEngine.setECStatus(HuaweiAudioEngine.HME_EC_STATUS_PC);
        HuaweiAudioEngine.setAGC(1);
        HuaweiAudioEngine.setNR(3);
    }

    public void start() throws MediaTransmitException {
        initParams();
        try {
            String codec = payloadType.getName();
            // use the lower of the local and remote network types
            int myNetType = DeviceUtil.getConnectionType(jingleSession.getContext());
            int otherNetType = jingleSession.getRemoteNetworkType();
            // For example, a local type of 3 and a remote type of 1 give 1.
            int netType = Math.min(myNetType, otherNetType);
            boolean ret = HuaweiAudioEngine.startViaICE(mediaId, codec, netType);
            if (!ret) {
                throw new MediaTransmitException("Start audio trasmit failed");
            }
            // Set only after startViaICE succeeds, so a failed start does not mark audio as
            // started.
            HuaweiAudioEngine.set_HasStartAudio(true);
        } catch (Exception e) {
            // Any failure inside the try is logged and rethrown as a new MediaTransmitException,
            // including the one thrown for a false return. Exceptions from initParams happen
            // before the try and propagate unwrapped.
            LogUtils.e(TAG, "Exception occured when start media engine.", e);
            throw new MediaTransmitException("Start audio trasmit failed");
        }
    }

    public void stop() {
        try {
            HuaweiAudioEngine.stop();
            HuaweiAudioEngine.set_HasStartAudio(false);
        } catch (Exception e) {
            // Errors are logged and swallowed; if HuaweiAudioEngine.stop() throws, the started
            // flag keeps its previous value.
            LogUtils.e(TAG, "Exception occured when stop andio engine.", e);
        }
    }
}
