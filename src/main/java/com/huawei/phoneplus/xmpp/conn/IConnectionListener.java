package com.huawei.phoneplus.xmpp.conn;

/**
 * A listener for the xmpp connection.
 * 
 */
public interface IConnectionListener {

    /*
     * for normal close
     */
    void onConnectionClosed();

    /*
     * for some exception occurred
     */
    void onConnectionClosedOnError(Exception e);

    /*
     * for reconnection
     */
    void onReconnectingIn(int seconds);

    /**
     * Called after a reconnection attempt has restored the connection.
     */
    void onReconnectionSuccessful();

    /**
     * failed is a count or code paired with a text reason for the failed reconnection.
     */
    void onReconnectionFailed(int failed, String reason);
}
