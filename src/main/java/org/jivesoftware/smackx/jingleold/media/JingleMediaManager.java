package org.jivesoftware.smackx.jingleold.media;

import java.util.List;

import org.jivesoftware.smackx.jingleold.JingleSession;
import org.jivesoftware.smackx.jingleold.nat.JingleTransportManager;

/** Offers the payloads of one content (audio or video) and starts its media. */
public abstract class JingleMediaManager {
    private final JingleTransportManager transportManager;
    private final String name;
    private final String mediaType;

    public JingleMediaManager(JingleTransportManager transportManager, String name, String mediaType) {
        this.transportManager = transportManager;
        this.name = name;
        this.mediaType = mediaType;
    }

    public JingleTransportManager getTransportManager() {
        return transportManager;
    }

    public String getName() {
        return name;
    }

    public String getMediaType() {
        return mediaType;
    }

    public abstract List<PayloadType> getPayloads();

    public abstract JingleMediaSession createMediaSession(PayloadType payloadType, JingleSession session);
}
