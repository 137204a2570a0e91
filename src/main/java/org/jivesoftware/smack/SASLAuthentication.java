package org.jivesoftware.smack;

import java.io.IOException;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.sasl.SASLServiceTokenMechanism;

/**
 * Runs the SERVICETOKEN login of a connection: sends the auth and waits for the server's
 * success (which carries the bound JID) or failure (a condition and extras).
 */
public class SASLAuthentication {

    private final XMPPConnection connection;

    private String resource;

    private SASLServiceTokenMechanism.Success success;

    private SASLMechanism.Failure failure;

    SASLAuthentication(XMPPConnection connection) {
        this.connection = connection;
    }

    public XMPPConnection getConnection() {
        return connection;
    }

    public String getResource() {
        return resource;
    }

    public void send(Packet stanza) throws IOException {
        connection.writePacket(stanza);
    }

    SASLMechanism.Failure getFailure() {
        return failure;
    }

    /**
     * Logs in and returns the JID the server bound. A refusal throws with the server's condition,
     * no answer in time with request-timeout.
     */
    synchronized String authenticate(String username, String password, String resource)
            throws XMPPException {
        this.resource = resource;
        success = null;
        failure = null;
        try {
            new SASLServiceTokenMechanism(this).authenticate(username, connection.getServiceName(), password);
        } catch (IOException e) {
            throw new XMPPException("Error sending the auth", new XMPPError(XMPPError.Condition.remote_server_error), e);
        }
        long end = System.currentTimeMillis() + SmackConfiguration.getPacketReplyTimeout();
        long wait;
        while (success == null && failure == null && (wait = end - System.currentTimeMillis()) > 0) {
            try {
                wait(wait);
            } catch (InterruptedException e) {
                break;
            }
        }
        if (failure != null) {
            XMPPError error = (failure.getCondition() != null)
                    ? new XMPPError(new XMPPError.Condition(failure.getCondition())) : null;
            throw new XMPPException("SASL authentication failed", error);
        }
        if (success == null) {
            throw new XMPPException("No response from the server.",
                    new XMPPError(XMPPError.Condition.request_timeout));
        }
        return success.getJid();
    }

    synchronized void authenticated(SASLServiceTokenMechanism.Success success) {
        this.success = success;
        notifyAll();
    }

    synchronized void authenticationFailed(SASLMechanism.Failure failure) {
        this.failure = failure;
        notifyAll();
    }
}
