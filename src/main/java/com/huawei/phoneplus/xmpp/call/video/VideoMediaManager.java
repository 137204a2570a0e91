package com.huawei.phoneplus.xmpp.call.video;

import android.content.Context;

import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smackx.jingle.nat.ICEResolver;
import org.jivesoftware.smackx.jingle.nat.ICETransportManager;
import org.jivesoftware.smackx.jingleold.JingleSession;
import org.jivesoftware.smackx.jingleold.media.JingleMediaManager;
import org.jivesoftware.smackx.jingleold.media.JingleMediaSession;
import org.jivesoftware.smackx.jingleold.media.PayloadType;

/**
 * Offers the video engine's codecs to Jingle. The app itself drives capture and rendering; the
 * media session only binds the video stream to its ICE media.
 */
public class VideoMediaManager extends JingleMediaManager {
    public static final String MEDIA_NAME = "video";

    private final Context context;

    public VideoMediaManager(Context context, ICETransportManager transportManager) {
        super(transportManager, MEDIA_NAME, MEDIA_NAME);
        this.context = context;
    }

    @Override
    public List<PayloadType> getPayloads() {
        List<PayloadType> list = new ArrayList<PayloadType>();
        VideoCodec[] codecs = HuaweiVideoEngine.getCodecCapability();
        if (codecs != null) {
            for (VideoCodec codec : codecs) {
                list.add(new PayloadType.Video(codec.getId(), codec.getName()));
            }
        }
        return list;
    }

    @Override
    public JingleMediaSession createMediaSession(PayloadType payloadType, final JingleSession session) {
        return new JingleMediaSession(payloadType, null, session) {
            @Override
            public void initialize() {
            }

            @Override
            public void startTrasmit() {
                ICEResolver resolver = (ICEResolver) session.getResolver(MEDIA_NAME);
                if (resolver != null) {
                    HuaweiNat.on_connect_success(0, resolver.getMediaId());
                }
            }

            @Override
            public void stopTrasmit() {
            }
        };
    }
}
