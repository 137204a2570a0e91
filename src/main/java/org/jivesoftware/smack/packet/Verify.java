package org.jivesoftware.smack.packet;

/**
 * A verification session id, as its provider parses it; received only.
 */
public class Verify extends IQ {

    private String sid;

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Holds the parsed reply; it is never serialised back.
     */
    @Override
    public String getChildElementXML() {
        return null;
    }
}
