/*
 * Plugs the native audio engine into the Jingle media framework under the name "audio".
 * getPayloads offers the engine's codecs, filtered by device support and ordered by a comparator.
 * createMediaSession wraps the negotiated payload in an AudioMediaSession with a null remote
 * address.
 */
package com.huawei.phoneplus.xmpp.call.audio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.huawei.utils.AudioPayloadTypeComparator;
import org.jivesoftware.smackx.huawei.utils.DeviceUtil;
import org.jivesoftware.smackx.jingleold.JingleSession;
import org.jivesoftware.smackx.jingleold.media.JingleMediaManager;
import org.jivesoftware.smackx.jingleold.media.JingleMediaSession;
import org.jivesoftware.smackx.jingleold.media.PayloadType;
import org.jivesoftware.smackx.jingleold.nat.JingleTransportManager;

public class AudioMediaManager extends JingleMediaManager {
    public static final String MEDIA_NAME = "audio";
    private static final String TAG = "AudioMediaManager";

    public AudioMediaManager(final JingleTransportManager transportManager) {
        super(transportManager, MEDIA_NAME, MEDIA_NAME);
    }

    @Override
    public JingleMediaSession createMediaSession(final PayloadType pt,
                                                 final JingleSession session) {
        return new AudioMediaSession(pt, null, session);
    }

    @Override
    public List<PayloadType> getPayloads() {
        List<PayloadType> list = new ArrayList<PayloadType>();

        Codec[] codecs = HuaweiAudioEngine.getSupporedCodecs();
        LogUtils.d(TAG, "Supported audio codecs:" + Arrays.toString(codecs));
        // When the engine reports no codecs, the empty list is returned and no audio payload is
        // offered.
        if (codecs == null) {
            return list;
        }

        LogUtils.d(TAG, "Supported audio codecs:" + Arrays.toString(codecs));

        boolean supportNeon = DeviceUtil.isSupportNeon();
        for (int i = 0; i < codecs.length; i++) {
            Codec codec = codecs[i];
            String codecName = codec.getName();

	    // opus is offered only when NEON is supported
            if ("opus".equalsIgnoreCase(codecName) && supportNeon || "iLBC".equalsIgnoreCase(codecName)) {
                // Because && binds tighter than ||, iLBC always reaches this line, opus reaches it
                // only with NEON, and every other codec name is skipped.
                list.add(new PayloadType.Audio(codec.getId(), codecName, codec.getChannels(), codec
                        .getSampleFreq()));
            }
        }
        // Reversing after the sort leaves the list in descending comparator order. The comparator
        // itself also receives the NEON flag.
        Collections.sort(list, new AudioPayloadTypeComparator(supportNeon));
        Collections.reverse(list);
        return list;
    }
}
