package org.jivesoftware.smack;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

/**
 * Queues the incoming packets that its filter accepts until they are taken; cancel it when done.
 */
public class PacketCollector {

    private final PacketFilter packetFilter;

    private final LinkedBlockingQueue<Packet> resultQueue = new LinkedBlockingQueue<Packet>();

    private final Connection connection;

    private volatile boolean cancelled = false;

    protected PacketCollector(Connection connection, PacketFilter packetFilter) {
        this.connection = connection;
        this.packetFilter = packetFilter;
    }

    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            connection.removePacketCollector(this);
        }
    }

    /**
     * Waits up to timeout milliseconds for the next packet; null when none came.
     */
    public Packet nextResult(long timeout) {
        try {
            return resultQueue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    protected void processPacket(Packet packet) {
        if (packet != null && (packetFilter == null || packetFilter.accept(packet))) {
            resultQueue.add(packet);
        }
    }
}
