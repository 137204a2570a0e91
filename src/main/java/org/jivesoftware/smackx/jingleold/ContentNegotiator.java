package org.jivesoftware.smackx.jingleold;

import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.huawei.exception.MediaTransmitException;
import org.jivesoftware.smackx.jingleold.huawei.CallFailReason;
import org.jivesoftware.smackx.jingleold.listeners.JingleTransportListener;
import org.jivesoftware.smackx.jingleold.media.JingleMediaManager;
import org.jivesoftware.smackx.jingleold.media.JingleMediaSession;
import org.jivesoftware.smackx.jingleold.media.PayloadType;
import org.jivesoftware.smackx.jingleold.nat.TransportCandidate;
import org.jivesoftware.smackx.jingleold.nat.TransportNegotiator;
import org.jivesoftware.smackx.jingleold.packet.JingleContent;

/**
 * One content of a session: it picks the payload both sides support, negotiates the transport and
 * starts the media once the transport is established.
 */
public class ContentNegotiator implements JingleTransportListener {
    private static final String TAG = "ContentNegotiator";

    private final JingleSession session;
    private final JingleMediaManager mediaManager;
    private final TransportNegotiator transportNegotiator;
    private PayloadType payloadType;
    private JingleMediaSession mediaSession;
    private volatile boolean established;

    public ContentNegotiator(JingleSession session, JingleMediaManager mediaManager) throws XMPPException {
        this.session = session;
        this.mediaManager = mediaManager;
        transportNegotiator = TransportNegotiator.createTransportNegotiator(session,
                mediaManager.getTransportManager().getResolver(session), mediaManager.getName());
        transportNegotiator.addListener(this);
    }

    public String getName() {
        return mediaManager.getName();
    }

    public TransportNegotiator getTransportNegotiator() {
        return transportNegotiator;
    }

    public PayloadType getPayloadType() {
        return payloadType;
    }

    public boolean isEstablished() {
        return established;
    }

    /** The local payloads, or only the negotiated one once there is one. */
    public JingleContent getJingleContent(String creator) {
        JingleContent content = new JingleContent(creator, getName());
        if (payloadType != null) {
            content.addPayloadType(payloadType);
        } else {
            for (PayloadType pt : mediaManager.getPayloads()) {
                content.addPayloadType(pt);
            }
        }
        content.addJingleTransport(transportNegotiator.getJingleTransportHaveListCandidates(
                transportNegotiator.getOfferedCandidates()));
        return content;
    }

    /** Takes the first local payload, in local preference order, that the peer offers too. */
    public boolean negotiatePayload(List<PayloadType> remotePayloads) {
        for (PayloadType local : mediaManager.getPayloads()) {
            for (PayloadType remote : remotePayloads) {
                if (local.getName().equalsIgnoreCase(remote.getName())) {
                    payloadType = local;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void transportEstablished(int mediaId, String mediaType) {
        LogUtils.d(TAG, "transport established: " + mediaType + ", media id " + mediaId);
        mediaSession = mediaManager.createMediaSession(payloadType, session);
        try {
            mediaSession.initialize();
            mediaSession.startTrasmit();
        } catch (MediaTransmitException e) {
            LogUtils.e(TAG, "start media failed", e);
            session.terminate(CallFailReason.LOCAL_START_MEDIA_FAILED);
            return;
        }
        established = true;
        session.contentEstablished();
    }

    @Override
    public void transportVideoEstablished(int mediaId, String mediaType) {
        transportEstablished(mediaId, mediaType);
    }

    @Override
    public void transportClosed(TransportCandidate failedCandidate) {
        established = false;
    }

    public void close() {
        transportNegotiator.close();
        if (mediaSession != null) {
            mediaSession.stopTrasmit();
            mediaSession = null;
        }
    }
}
