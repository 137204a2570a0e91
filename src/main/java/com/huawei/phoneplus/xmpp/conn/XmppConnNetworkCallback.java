/*
 * Watches Android network changes on behalf of one XMPP connection. When network capabilities
 * change, it reports the connection state and asks the ReconnectionManager's connection to raise
 * an error. That only happens when no reconnection is running and that connection is down. When
 * the network is lost, it reports the state and raises an error on its own connection, but only
 * while that connection still reports itself connected. onAvailable only logs.
 */
package com.huawei.phoneplus.xmpp.conn;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.LinkedHashMap;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.util.LogUtils;

public class XmppConnNetworkCallback extends ConnectivityManager.NetworkCallback
{
    private static final String TAG = "CustomNetworkCallback";

    /**
     * Connection whose state is reported. When it is null, the capability and loss callbacks only
     * log.
     */
    private XMPPConnection mConnection;
    
    public XmppConnNetworkCallback(XMPPConnection connection)
    {
        mConnection = connection;
    }
 
    
    /**
     * Restarts connection handling by raising an error on the connection held by
     * ReconnectionManager, which need not be mConnection. It does nothing when there is no
     * manager, a reconnection is already under way, the manager has no connection, or that
     * connection is up.
     */
    private void nofityReconnect(Exception ex)
    {
        ReconnectionManager rm = ReconnectionManager.getInstance();
        if (null == rm || rm.isInReconnecting())
        {
            return;
        }
 
        XMPPConnection connection = rm.getConnection();
        if (null == connection)
        {
            return;
        }
 
        // A connection that is already up needs no restart, so capability changes on a working
        // link are ignored here.
        if (connection.isConnected())
        {
            return;
        }
        // Attempts are reset before the error is raised, so the error is handled with a freshly
        // reset count.
        rm.resetAttempts();
        
        LogUtils.d(TAG, "nofityReconnect() ConnectionError");
        connection.notifyConnectionError(ex);
 
    }
    
    /**
     * Counterpart of nofityReconnect for a lost network. A connection that still reports itself
     * connected is told of the loss; one that is already down is left alone.
     */
    private void notifyConnectionError(Exception ex)
    {
        if (null == mConnection)
        {
            return;
        }
        
        if (mConnection.isConnected())
        {
            LogUtils.d(TAG, "notifyConnectionError() ConnectionError");
            mConnection.notifyConnectionError(ex);
        }
    }
 
    @Override
    public void onAvailable(Network network)
    {
        super.onAvailable(network);
        LogUtils.i(TAG, "get onAvailable");
    }
 
    @Override
    public void onCapabilitiesChanged(Network network,
    		NetworkCapabilities networkCapabilities)
    {
        super.onCapabilitiesChanged(network, networkCapabilities);
        LogUtils.i(TAG, "get onCapabilitiesChanged:" + networkCapabilities);
        if(null != mConnection)
        {
        	// isconnect xmpp connection status
        	boolean isconnect = mConnection.isConnected();
        	// Holds two entries, and insertion order keeps errorTag ahead of isconnect in the
        	// report.
        	LinkedHashMap<String, String> keyValues = new LinkedHashMap<String,String>(2);
            keyValues.put("errorTag", "1");
        	keyValues.put("isconnect", String.valueOf(isconnect));
        	// report the connection state
        	LogUtils.reportXmppEvent("onCapabilitiesChanged", keyValues);
        	LogUtils.d(TAG, "network connected");
        	// isConnected is read again rather than reusing isconnect, so this value can differ
        	// from the reported one if the state changed in between.
        	nofityReconnect(new ConnectivityChangeException(mConnection.isConnected(), 3, "network connected"));
        }

    }
    
 
    
    @Override
    public void onLost(Network network)
    {
        super.onLost(network);
        LogUtils.i(TAG, "get onLost");
        LogUtils.d(TAG, "network disconnected");
        if (null != mConnection)
        {
        	// isconnect xmpp connection status
        	boolean isconnect = mConnection.isConnected();
        	LinkedHashMap<String, String> keyValues = new LinkedHashMap<String,String>(2);
            keyValues.put("errorTag", "1");
        	keyValues.put("isconnect", String.valueOf(isconnect));
        	
        	// report the connection state
        	LogUtils.reportXmppEvent("onLost", keyValues);
        	// The error only goes out if mConnection still reports itself connected; see
        	// notifyConnectionError.
        	notifyConnectionError(new ConnectivityChangeException(mConnection.isConnected(), 0, "network disconnected"));
        }

    }

    
 
}
