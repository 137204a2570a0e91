package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Base class of the XMPP stanzas: addressing, packet ID, extensions and error.
 */
public abstract class Packet {

    private static final String ID_PREFIX = StringUtils.randomString(5) + "-";

    private static final AtomicLong ID_COUNTER = new AtomicLong();

    public static String nextID() {
        return ID_PREFIX + ID_COUNTER.getAndIncrement();
    }

    private String packetID = null;

    private String to = null;

    private String from = null;

    private XMPPError error = null;

    private final List<PacketExtension> packetExtensions = new CopyOnWriteArrayList<PacketExtension>();

    public String getPacketID() {
        if (packetID == null) {
            packetID = nextID();
        }
        return packetID;
    }

    public void setPacketID(String packetID) {
        this.packetID = packetID;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public XMPPError getError() {
        return error;
    }

    public void setError(XMPPError error) {
        this.error = error;
    }

    public Collection<PacketExtension> getExtensions() {
        return new ArrayList<PacketExtension>(packetExtensions);
    }

    /**
     * The first extension with the element name and namespace; a null element name matches any.
     */
    public PacketExtension getExtension(String elementName, String namespace) {
        for (PacketExtension ext : packetExtensions) {
            if ((elementName == null || elementName.equals(ext.getElementName()))
                    && namespace.equals(ext.getNamespace())) {
                return ext;
            }
        }
        return null;
    }

    public void addExtension(PacketExtension extension) {
        packetExtensions.add(extension);
    }

    public void removeExtension(PacketExtension extension) {
        packetExtensions.remove(extension);
    }

    protected synchronized String getExtensionsXML() {
        StringBuilder buf = new StringBuilder();
        for (PacketExtension extension : packetExtensions) {
            buf.append(extension.toXML());
        }
        return buf.toString();
    }

    /**
     * The attributes common to all stanzas: id, to and from.
     */
    protected String getAddressAttributesXML() {
        StringBuilder buf = new StringBuilder();
        buf.append(" id=\"").append(StringUtils.escapeForXML(getPacketID())).append("\"");
        if (to != null) {
            buf.append(" to=\"").append(StringUtils.escapeForXML(to)).append("\"");
        }
        if (from != null) {
            buf.append(" from=\"").append(StringUtils.escapeForXML(from)).append("\"");
        }
        return buf.toString();
    }

    public abstract String toXML();
}
