package org.jivesoftware.smack.packet;

/**
 * A session resumption, as its provider parses it; received only.
 */
public class Resume extends IQ {

    private String sessionId;

    private String sequnce;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSequnce(String sequnce) {
        this.sequnce = sequnce;
    }

    /**
     * Holds the parsed reply; it is never serialised back.
     */
    @Override
    public String getChildElementXML() {
        return null;
    }
}
