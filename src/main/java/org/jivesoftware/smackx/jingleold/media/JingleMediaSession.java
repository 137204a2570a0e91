package org.jivesoftware.smackx.jingleold.media;

import org.jivesoftware.smackx.huawei.exception.MediaTransmitException;
import org.jivesoftware.smackx.jingleold.JingleSession;

/** The media of one content once its transport is established. */
public abstract class JingleMediaSession {
    private final PayloadType payloadType;
    private final JingleSession jingleSession;

    public JingleMediaSession(PayloadType payloadType, String remote, JingleSession jingleSession) {
        this.payloadType = payloadType;
        this.jingleSession = jingleSession;
    }

    public PayloadType getPayloadType() {
        return payloadType;
    }

    public JingleSession getJingleSession() {
        return jingleSession;
    }

    public abstract void initialize();

    public abstract void startTrasmit() throws MediaTransmitException;

    public abstract void stopTrasmit();
}
