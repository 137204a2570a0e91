package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Packet;

/**
 * Receives the incoming packets that its filter accepts, on the connection's listener thread.
 */
public interface PacketListener {

    void processPacket(Packet packet);
}
