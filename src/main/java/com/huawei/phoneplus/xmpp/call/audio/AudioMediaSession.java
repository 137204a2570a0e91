/*
 * Binds one negotiated audio payload to the engine for a Jingle session. startTrasmit starts the
 * AudioChannel, stopping it first if the engine reports audio already started. It then enables
 * network adaptation for the lower of the two network types, picks the echo-cancellation mode from
 * CPU frequency, and reports the ICE media id to the NAT layer. stopTrasmit undoes the channel and
 * network steps and returns echo cancellation to the PC mode.
 */
package com.huawei.phoneplus.xmpp.call.audio;

import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;

import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.huawei.exception.MediaTransmitException;
import org.jivesoftware.smackx.huawei.utils.DeviceUtil;
import org.jivesoftware.smackx.jingle.nat.ICEResolver;
import org.jivesoftware.smackx.jingleold.JingleSession;
import org.jivesoftware.smackx.jingleold.media.JingleMediaSession;
import org.jivesoftware.smackx.jingleold.media.PayloadType;

public class AudioMediaSession extends JingleMediaSession {
    private static final String TAG = "AudioMediaSession";
    private AudioChannel mAudioChannel;

    public AudioMediaSession(final PayloadType payloadType,
                             final java.lang.String remote, final JingleSession session) {
        super(payloadType, remote, session);
        mAudioChannel = new AudioChannel(payloadType, session);
    }
    
    /**
     * The channel is built in the constructor, so this hook has no setup left to do.
     */
    @Override
    public void initialize() {
        // do nothing here
    }

    @Override
    public void startTrasmit() throws MediaTransmitException {
        LogUtils.d(TAG, "startTrasmit begin.");
        if (mAudioChannel != null) {
            if (HuaweiAudioEngine.get_HasStartAudio()) {
                // The started flag is process-wide, so this stops whichever stream set it. It also
                // disables network adaptation, which is enabled again below.
                this.stopTrasmit();
                mAudioChannel.start();
            } else {
                mAudioChannel.start();
            }
        }

        // Reached only if the channel start did not throw.
        int myNetType = DeviceUtil.getConnectionType(getJingleSession().getContext());
        int otherNetType = getJingleSession().getRemoteNetworkType();
        int netType = Math.min(myNetType, otherNetType);
        HuaweiAudioEngine.enableNetATE(netType, true);
        // Runs after the channel start, so it overrides the PC mode set in
        // AudioChannel.initParams; the threshold 1200000 is logged as 1.2GHz.
        if (DeviceUtil.getCPUFreq() < 1200000) {
            LogUtils.d(TAG, "cpu freq < 1.2GHz, set ec status to be mobile");
            HuaweiAudioEngine.setECStatus(HuaweiAudioEngine.HME_EC_STATUS_MOBILE);
        } else {
            LogUtils.d(TAG, "cpu freq >= 1.2GHz, set ec status to be pc");
            HuaweiAudioEngine.setECStatus(HuaweiAudioEngine.HME_EC_STATUS_PC);
        }
        ICEResolver resolver = (ICEResolver) getJingleSession().getResolver(
                AudioMediaManager.MEDIA_NAME);
        if (resolver != null) {
            HuaweiNat.on_connect_success(0, resolver.getMediaId());
        }
        LogUtils.d(TAG, "startTrasmit end.");
    }

    @Override
    public void stopTrasmit() {
        LogUtils.d(TAG, "stopTrasmit begin.");
        if (mAudioChannel != null) {
            mAudioChannel.stop();
            LogUtils.d(TAG, "stopTrasmit.");
        }
        
        int myNetType = DeviceUtil.getConnectionType(getJingleSession().getContext());
        int otherNetType = getJingleSession().getRemoteNetworkType();
        int netType = Math.min(myNetType, otherNetType);
        HuaweiAudioEngine.enableNetATE(netType, false);
        HuaweiAudioEngine.setECStatus(HuaweiAudioEngine.HME_EC_STATUS_PC);
        LogUtils.d(TAG, "stopTrasmit end.");
    }
}
