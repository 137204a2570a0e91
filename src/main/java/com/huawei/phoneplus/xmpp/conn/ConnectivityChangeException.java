/*
 * Carries a connectivity change into the connection's error path. It records which change
 * happened, as one of the OPERATION constants, and whether the connection was up just before the
 * change.
 */
package com.huawei.phoneplus.xmpp.conn;

class ConnectivityChangeException extends Exception {
    
    public static final int OPERATION_NETWORK_DISCONNECTED  = 0;
    public static final int OPERATION_WIFI_CONNECTED        = 1;
    public static final int OPERATION_MOBILE_CONNECTED      = 2;
    public static final int OPERATION_NETWORK_CONNECTED     = 3;
    
    /**
     * The receiver fills this from XMPPConnection.isConnected() at the moment it builds the
     * exception.
     */
    private final boolean mConnectedBeforeConnectivityChange;
    /**
     * Holds one of the OPERATION values, from 0 to 3.
     */
    private final int mOperation;

    private static final long serialVersionUID = 4547211818736912955L;

    public ConnectivityChangeException(boolean connectedBeforeConnectivityChange, int operation, String s) {
        super(s);
        mConnectedBeforeConnectivityChange = connectedBeforeConnectivityChange;
        mOperation = operation;
    }

    public int getOperation() {
        return mOperation;
    }

    public boolean isConnectedBeforeConnectivityChange() {
        return mConnectedBeforeConnectivityChange;
    }
}
