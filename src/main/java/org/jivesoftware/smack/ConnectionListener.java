package org.jivesoftware.smack;

/**
 * Told when a connection closes, normally or on error, and of reconnection progress.
 */
public interface ConnectionListener {

    void connectionClosed();

    void connectionClosedOnError(Exception e);

    /**
     * Called before a normal close, while the connection can still send.
     */
    void connectionWillClose();

    void reconnectingIn(int seconds);

    void reconnectionSuccessful();

    void reconnectionFailed(Exception e);
}
