package org.jivesoftware.smackx.jingleold.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.jingleold.media.PayloadType;

/** One content (audio or video) of a session: its payloads and its transports. */
public class JingleContent implements PacketExtension {
    public static final String NODENAME = "content";
    public static final String DESCRIPTION_NAMESPACE = "urn:xmpp:jingle:apps:rtp:1";

    private final String creator;
    private final String name;
    private final List<PayloadType> payloadTypes = new ArrayList<PayloadType>();
    private final List<JingleTransport> transports = new ArrayList<JingleTransport>();

    public JingleContent(String creator, String name) {
        this.creator = creator;
        this.name = name;
    }

    public String getCreator() {
        return creator;
    }

    public String getName() {
        return name;
    }

    public void addPayloadType(PayloadType payloadType) {
        payloadTypes.add(payloadType);
    }

    public List<PayloadType> getPayloadTypes() {
        return payloadTypes;
    }

    public void addJingleTransport(JingleTransport transport) {
        transports.add(transport);
    }

    public List<JingleTransport> getJingleTransportsList() {
        return transports;
    }

    public String getElementName() {
        return NODENAME;
    }

    public String getNamespace() {
        return Jingle.NAMESPACE;
    }

    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<content creator=\"").append(creator).append("\" name=\"")
                .append(StringUtils.escapeForXML(name)).append("\">");
        buf.append("<description xmlns=\"").append(DESCRIPTION_NAMESPACE).append("\" media=\"")
                .append(StringUtils.escapeForXML(name)).append("\">");
        for (PayloadType pt : payloadTypes) {
            buf.append("<payload-type id=\"").append(pt.getId()).append("\" name=\"")
                    .append(StringUtils.escapeForXML(pt.getName())).append("\" channels=\"")
                    .append(pt.getChannels()).append('"');
            if (pt instanceof PayloadType.Audio) {
                buf.append(" clockrate=\"").append(((PayloadType.Audio) pt).getClockRate()).append('"');
            }
            buf.append("/>");
        }
        buf.append("</description>");
        for (JingleTransport transport : transports) {
            buf.append(transport.toXML());
        }
        return buf.append("</content>").toString();
    }
}
