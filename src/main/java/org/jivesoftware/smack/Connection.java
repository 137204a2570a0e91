package org.jivesoftware.smack;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.LogUtils;

/**
 * A connection to an XMPP server: sends packets, and hands the incoming ones to the collectors
 * (on the reader thread) and to the packet listeners (on one listener thread, in order).
 */
public abstract class Connection {

    protected final Collection<ConnectionListener> connectionListeners =
            new CopyOnWriteArrayList<ConnectionListener>();

    private final Collection<PacketCollector> collectors = new ConcurrentLinkedQueue<PacketCollector>();

    private final Map<PacketListener, PacketFilter> recvListeners =
            new ConcurrentHashMap<PacketListener, PacketFilter>();

    private final ExecutorService listenerExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Smack Listener Processor");
        thread.setDaemon(true);
        return thread;
    });

    protected ConnectionConfiguration config;

    private volatile boolean isInCall = false;

    protected Connection(ConnectionConfiguration configuration) {
        this.config = configuration;
    }

    public ConnectionConfiguration getConfiguration() {
        return config;
    }

    public String getServiceName() {
        return config.getServiceName();
    }

    public abstract String getUser();

    public abstract boolean isConnected();

    public abstract boolean isAuthenticated();

    public abstract void sendPacket(Packet packet);

    /**
     * Set while a call runs, so that the heartbeat does not block on its reply.
     */
    public void setIsInCall(boolean isInCall) {
        this.isInCall = isInCall;
    }

    public boolean isInCall() {
        return isInCall;
    }

    public void addConnectionListener(ConnectionListener connectionListener) {
        if (connectionListener != null && !connectionListeners.contains(connectionListener)) {
            connectionListeners.add(connectionListener);
        }
    }

    public void removeConnectionListener(ConnectionListener connectionListener) {
        connectionListeners.remove(connectionListener);
    }

    public Collection<ConnectionListener> getConnectionListeners() {
        return connectionListeners;
    }

    public PacketCollector createPacketCollector(PacketFilter packetFilter) {
        PacketCollector collector = new PacketCollector(this, packetFilter);
        collectors.add(collector);
        return collector;
    }

    protected void removePacketCollector(PacketCollector collector) {
        collectors.remove(collector);
    }

    public void addPacketListener(PacketListener packetListener, PacketFilter packetFilter) {
        if (packetListener == null) {
            throw new NullPointerException("Packet listener is null.");
        }
        recvListeners.put(packetListener, (packetFilter != null) ? packetFilter : packet -> true);
    }

    public void removePacketListener(PacketListener packetListener) {
        recvListeners.remove(packetListener);
    }

    /**
     * Hands an incoming packet to every collector at once and queues it for the listeners.
     */
    protected void processPacket(final Packet packet) {
        for (PacketCollector collector : collectors) {
            collector.processPacket(packet);
        }
        listenerExecutor.submit(() -> {
            for (Map.Entry<PacketListener, PacketFilter> entry : recvListeners.entrySet()) {
                try {
                    if (entry.getValue().accept(packet)) {
                        entry.getKey().processPacket(packet);
                    }
                }
                catch (RuntimeException e) {
                    LogUtils.w("Connection", "packet listener failed", e);
                }
            }
        });
    }
}
