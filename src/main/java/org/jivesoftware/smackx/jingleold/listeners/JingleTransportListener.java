package org.jivesoftware.smackx.jingleold.listeners;

import org.jivesoftware.smackx.jingleold.nat.TransportCandidate;

public interface JingleTransportListener extends JingleListener {
    void transportEstablished(int mediaId, String mediaType);

    void transportVideoEstablished(int mediaId, String mediaType);

    void transportClosed(TransportCandidate failedCandidate);
}
