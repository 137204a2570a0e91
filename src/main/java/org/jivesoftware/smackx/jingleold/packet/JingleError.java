package org.jivesoftware.smackx.jingleold.packet;

import org.jivesoftware.smack.packet.PacketExtension;

/** A Jingle application error carried inside an IQ error. */
public class JingleError implements PacketExtension {
    public static final String NAMESPACE = "urn:xmpp:jingle:errors:1";

    public static final JingleError GET_VIDEO_PAYLOAD_FAILED = new JingleError("get-video-payload-failed");
    public static final JingleError NO_VIDEO_CAPABILITY = new JingleError("no-video-capability");
    public static final JingleError NO_COMMON_VIDEO_PAYLOAD = new JingleError("no-common-video-payload");

    private final String message;

    public JingleError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getElementName() {
        return message;
    }

    public String getNamespace() {
        return NAMESPACE;
    }

    public String toXML() {
        return "<" + message + " xmlns=\"" + NAMESPACE + "\"/>";
    }

    @Override
    public String toString() {
        return message;
    }
}
