package org.jivesoftware.smack.packet;

/**
 * An XML sub-document carried inside a packet.
 */
public interface PacketExtension {

    String getElementName();

    String getNamespace();

    String toXML();
}
