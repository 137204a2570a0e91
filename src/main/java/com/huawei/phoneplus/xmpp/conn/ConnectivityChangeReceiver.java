/*
 * Turns Android connectivity broadcasts into error notifications on an XMPP connection. onReceive
 * reads the intent's network extras. A loss of all connectivity goes to notifyConnectionError on
 * the connection given to the constructor. A newly connected Wi-Fi or mobile network goes through
 * networkNull to nofityReconnect, which raises the error on the ReconnectionManager's connection.
 * mPreviousNetType remembers the last network type reported, so repeated broadcasts for the same
 * kind of network trigger nothing.
 */
package com.huawei.phoneplus.xmpp.conn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.util.LogUtils;

/**
 * {@link BroadcastReceiver} to inform XMPPConnection with change in connectivity.
 */
class ConnectivityChangeReceiver extends BroadcastReceiver 
{
    private static final String TAG = "ConnectivityChangeReceiver";

    /**
     * A value of -1 means that no network is recorded yet, or that the last event was a
     * disconnect. Otherwise it holds TYPE_WIFI or TYPE_MOBILE, as last set by networkNull.
     */
    private int mPreviousNetType;
    
    /**
     * Stays true until the first broadcast arrives; onReceive ignores that first one and reacts
     * only to later ones.
     */
    private boolean mIsFirstTimeCalled;
    
    private XMPPConnection mConnection;

    public ConnectivityChangeReceiver(XMPPConnection connection) {
        mPreviousNetType = -1;
        mIsFirstTimeCalled = true;
        mConnection = connection;
    }
    
    /**
     * Used only for a log line in onReceive. It returns false when there is no active network.
     */
    private boolean isConnectionAvalible(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            LogUtils.d(TAG,"active network name:" + networkInfo.getTypeName());
            return networkInfo.isConnected();
        }
        return false;
    }

    /**
     * A Wi-Fi network notifies when it is connected and the previous type was anything else, for
     * example -1 or mobile. Any other type notifies only when the previous type was Wi-Fi or -1,
     * and it is then recorded as TYPE_MOBILE. So a second mobile broadcast while mobile is
     * recorded does nothing.
     */
    private void networkNull(NetworkInfo network) {
        if (network.getType() == ConnectivityManager.TYPE_WIFI) {
            if ((mPreviousNetType != ConnectivityManager.TYPE_WIFI) && network.isConnected()) {
                mPreviousNetType = ConnectivityManager.TYPE_WIFI;
                LogUtils.d(TAG,"wifi connected");
                // The exception records whether mConnection was connected before the switch.
                nofityReconnect(new ConnectivityChangeException(mConnection.isConnected(), ConnectivityChangeException.OPERATION_WIFI_CONNECTED, "wifi connected"));
            }
        } else {
            if ((mPreviousNetType == ConnectivityManager.TYPE_WIFI) || (mPreviousNetType == -1)) {
                 if (network.isConnected()) {
                     mPreviousNetType = ConnectivityManager.TYPE_MOBILE;
                     String logMsg = network.getSubtypeName() + " connected";
                     LogUtils.d(TAG,logMsg);
                     nofityReconnect(new ConnectivityChangeException(mConnection.isConnected(), ConnectivityChangeException.OPERATION_MOBILE_CONNECTED, logMsg));
                }
            }
        }
    }

    /**
     * Does nothing when there is no ReconnectionManager, when a reconnect is already running, or
     * when its connection is still connected. Otherwise it resets the manager's attempt count and
     * then raises the error on that connection.
     */
    private void nofityReconnect(Exception e) {
        ReconnectionManager reconnectionManager = ReconnectionManager.getInstance();
        if ((null != reconnectionManager) && !reconnectionManager.isInReconnecting()) {
            XMPPConnection connection = reconnectionManager.getConnection();
            if ((null != connection) && !connection.isConnected()) {  
                reconnectionManager.resetAttempts();
                LogUtils.e(TAG, "nofityReconnect() notifyConnectionError");                
                connection.notifyConnectionError(e);
            }
        }
    }

    /**
     * The guard is the opposite of nofityReconnect's: only a connection that is still connected is
     * told that the network was lost.
     */
    private void notifyConnectionError(Exception e) {
        if ((mConnection != null) && mConnection.isConnected()) {  
            mConnection.notifyConnectionError(e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {   
        // The first broadcast is consumed here and none of the extras below are read for it.
        if (mIsFirstTimeCalled) {
            LogUtils.d(TAG,"called first time");
            mIsFirstTimeCalled = false;
            return;
        }

        // A random id joins the begin and end log lines of one broadcast, so they can be matched
        // when log output from several broadcasts mixes.
        String connectivityChangeId = UUID.randomUUID().toString();
        LogUtils.d(TAG, "====================begin===================="+connectivityChangeId);
        
        NetworkInfo network = null;
        NetworkInfo otherNetwork = null;
        boolean noConnectivity = false;
        boolean isFailover = false;

        // Each extra is read in its own try block, so a failed read leaves its default of null or
        // false and the other extras are still read.
        try {
            network = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        } catch (Exception e) {
            LogUtils.e(TAG,"get extra network info error");
        }

        try {
            otherNetwork = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
        } catch (Exception e) {
            LogUtils.e(TAG,"get extra other network info error");
        }

        try {
            noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        } catch (Exception e) {
            LogUtils.e(TAG,"get extra network info error");
        }

        try {
            isFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
        } catch (Exception e) {
            LogUtils.e(TAG,"get extra network info error");
        }

        LogUtils.d(TAG,"isConnectionAvalible="+ isConnectionAvalible(context));

        // A disconnect resets mPreviousNetType to -1, so the next connected network of either type
        // notifies again.
        if (noConnectivity) {
            mPreviousNetType = -1;
            LogUtils.d(TAG,"network disconnected");
            notifyConnectionError(new ConnectivityChangeException(mConnection.isConnected(), ConnectivityChangeException.OPERATION_NETWORK_DISCONNECTED, "network disconnected"));
        } else if (isFailover || (otherNetwork == null)) {
            if (network != null) {
                networkNull(network);
            }
        } 
        LogUtils.d(TAG,"====================end======================"+connectivityChangeId);
    }
}
