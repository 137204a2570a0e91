package org.jivesoftware.smack;

/**
 * The timing settings of the XMPP layer, in milliseconds.
 */
public final class SmackConfiguration {

    private static int packetReplyTimeout = 5000;

    private static int keepAliveInterval = 30000;

    private SmackConfiguration() {
    }

    /**
     * How long to wait for the reply to a request, e.g. a login or a ping.
     */
    public static int getPacketReplyTimeout() {
        return packetReplyTimeout;
    }

    /**
     * The time between two heartbeat pings.
     */
    public static int getKeepAliveInterval() {
        return keepAliveInterval;
    }
}
