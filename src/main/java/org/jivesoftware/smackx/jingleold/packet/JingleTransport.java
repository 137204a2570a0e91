package org.jivesoftware.smackx.jingleold.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.jingle.nat.ICECandidate;
import org.jivesoftware.smackx.jingleold.nat.TransportCandidate;

/** The transport of a content: the candidates one side offers. */
public class JingleTransport implements PacketExtension {
    public static final String NODENAME = "transport";

    private final String namespace;
    private final List<JingleTransportCandidate> candidates = new ArrayList<JingleTransportCandidate>();

    public JingleTransport(String namespace) {
        this.namespace = namespace;
    }

    public void addCandidate(JingleTransportCandidate candidate) {
        synchronized (candidates) {
            candidates.add(candidate);
        }
    }

    public List<JingleTransportCandidate> getCandidatesList() {
        synchronized (candidates) {
            return new ArrayList<JingleTransportCandidate>(candidates);
        }
    }

    public String getElementName() {
        return NODENAME;
    }

    public String getNamespace() {
        return namespace;
    }

    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(NODENAME).append(" xmlns=\"").append(namespace).append("\">");
        for (JingleTransportCandidate candidate : getCandidatesList()) {
            buf.append(candidate.toXML());
        }
        buf.append("</").append(NODENAME).append(">");
        return buf.toString();
    }

    public abstract static class JingleTransportCandidate {
        private final TransportCandidate transportCandidate;

        public JingleTransportCandidate(TransportCandidate transportCandidate) {
            this.transportCandidate = transportCandidate;
        }

        public TransportCandidate getMediaTransport() {
            return transportCandidate;
        }

        public abstract String toXML();
    }

    /** An ICE-UDP transport. */
    public static class Ice extends JingleTransport {
        public static final String NAMESPACE = "urn:xmpp:jingle:transports:ice-udp:1";

        public Ice() {
            super(NAMESPACE);
        }

        public static class Candidate extends JingleTransportCandidate {
            public Candidate(TransportCandidate candidate) {
                super(candidate);
            }

            @Override
            public String toXML() {
                ICECandidate c = (ICECandidate) getMediaTransport();
                StringBuilder buf = new StringBuilder("<candidate");
                attr(buf, "component", c.getComponentid());
                attr(buf, "foundation", c.getFoundation());
                attr(buf, "generation", c.getGeneration());
                attr(buf, "id", c.getId());
                attr(buf, "ip", c.getIp());
                attr(buf, "network", c.getNetwork());
                attr(buf, "port", c.getPort());
                attr(buf, "priority", c.getPriority());
                attr(buf, "protocol", c.getStrProtocol());
                attr(buf, "type", c.getType());
                attr(buf, "rel-addr", c.getLocalIp());
                attr(buf, "rel-port", c.getRelPort());
                attr(buf, "ufrag", c.getUsername());
                attr(buf, "pwd", c.getPassword());
                return buf.append("/>").toString();
            }

            private static void attr(StringBuilder buf, String name, Object value) {
                if (value != null) {
                    buf.append(' ').append(name).append("=\"")
                            .append(StringUtils.escapeForXML(String.valueOf(value))).append('"');
                }
            }
        }
    }
}
