/*
 * Wraps a single XMPPConnection behind IConnectionApi. init creates the connection, and
 * login(LoginParam) builds its configuration, connects, authenticates and turns the outcome into
 * an integer result code. A successful login hands the connection to the ReconnectionManager,
 * watches for network changes and starts a periodic ping heartbeat through HeartbeatScheduler.
 * Connection events arrive at one inner adapter listener, which stops or restarts the heartbeat
 * and forwards each event to the registered IConnectionListeners, turning reconnection errors into
 * the same codes. Device-token packets that enable or disable push are sent as IQs and answered
 * synchronously, and login returns 99 until init has created the connection.
 */
package com.huawei.phoneplus.xmpp.conn;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.huawei.phoneplus.xmpp.exception.CommunicationException;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionCommonConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.DeviceToken;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.packet.XmppPing;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.util.DataStatisticsUtil;
import org.jivesoftware.smack.util.LogUtils;

public class XMPPConnectionApi implements IConnectionApi {
    private static final String TAG = "XMPPConnectionApi";

    private static final String TRUST_STORE_TYPE = "BKS";

    /**
     * One adapter instance, so the same object that login(String, String) adds to the connection
     * can be removed again in connectionClosed.
     */
    private final ConnectionAdapterListener mConnectionAdapterListener = new ConnectionAdapterListener();

    /**
     * Created lazily in startKeepAliveProcess and reused for every later start;
     * stopKeepAliveProcess returns early while this is still null.
     */
    private HeartbeatScheduler heartbeatScheduler;

    /**
     * Created lazily on the first keep-alive start and passed to the scheduler on every start and
     * stop after that.
     */
    private HeartbeatScheduler.HeartbeatResolver heartbeatResolver;

    /**
     * Created once by init and kept across logins; each login(LoginParam) replaces its
     * configurations, not the connection object.
     */
    private XMPPConnection mConnection;

    private Context mContext;

    /**
     * Used below API 24 only; non-null only between registerConnectivityChanageReceiver and
     * unRegisterConnectivityChanageReceiver.
     */
    private ConnectivityChangeReceiver mConnectionChangeReceiver;

    /**
     * Set for the duration of login(LoginParam), so a second call returns 5 instead of starting
     * another connect; logout and setIsLogining also reset it.
     */
    private boolean mIsLogining = false;

    /**
     * Guarded by synchronizing on the list itself; every add, remove and notification loop takes
     * that lock.
     */
    private final List<IConnectionListener> mConnectionListeners = new ArrayList<IConnectionListener>();

    /**
     * Used from API 24 on, in place of the broadcast receiver; nulled on unregistration so the
     * next registration creates a new one.
     */
    private XmppConnNetworkCallback mXmppConnNetworkCallback;

    /**
     * Acts on the code from login(String, String): 0 binds the reconnection manager and starts
     * network monitoring and heartbeats, 2 (invalid token) pauses reconnection and clears its
     * attempt count, and any other code resumes the manager that login(LoginParam) paused.
     */
    private void checkLoginResult(final ReconnectionManager reconnectionManager, int loginRet) {
        if (loginRet == 0) {
            if (reconnectionManager != null) {
                // The manager is bound to this connection and this API, then added as a connection
                // listener so later close events on the connection reach it.
                reconnectionManager.prepare(mConnection, this);
                mConnection.addConnectionListener(reconnectionManager);
            }
            // Network monitoring and the heartbeat start only after authentication succeeds;
            // registration is skipped if a receiver or callback already exists.
            registerConnectivityChanageReceiver(mConnection);
            startKeepAliveProcess(mContext);
        } else if (loginRet == 2) {
            if (reconnectionManager != null) {
                LogUtils.d(TAG, "reconnectionManager.connectionClosed"); //$NON-NLS-1$
                // For an invalid token, reconnection stays paused and its attempt counter is
                // reset, instead of being resumed as in the other failure cases.
                reconnectionManager.pause();
                reconnectionManager.resetAttempts();
            }
        } else {
            if (reconnectionManager != null) {
                reconnectionManager.resume();
                LogUtils.d(TAG, "reconnectionManager.resume"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Turns an authentication XMPPException into a result code by comparing its error condition
     * with each XMPPError.Condition's string form. For example, request_timeout gives 3 and
     * disabled_user gives 13, while a missing XMPPError or an unmatched condition gives 99.
     */
    private int loginException(XMPPException exp) {
        LogUtils.e(TAG, "XMPPException throwed when login", exp); //$NON-NLS-1$

        XMPPError xmppError = exp.getXMPPError();
        if (xmppError != null) {
            if (XMPPError.Condition.remote_server_error.toString().equals(xmppError.getCondition())
                    || XMPPError.Condition.remote_server_timeout.toString()
                            .equals(xmppError.getCondition())) {
                // Connection failed
                return 1;
            } else if (XMPPError.Condition.request_timeout.toString()
                    .equals(xmppError.getCondition())) {
                return 3;

            } else if (XMPPError.Condition.invalid_servicetoken.toString()
                    .equals(xmppError.getCondition())) {
                // Invalid token
                return 2;
            } else if (XMPPError.Condition.not_authorized.toString()
                    .equals(xmppError.getCondition())) {
                // Authentication failed
                return 4;
            } else if (XMPPError.Condition.not_authorized.toString()
                    .equals(xmppError.getCondition())) {
                // Authentication failed
                return 4;
            } else if (XMPPError.Condition.not_exists_channel.toString()
                    .equals(xmppError.getCondition())) {
                // Codes 8 to 13 cover the channel and user conditions in the order they are tested
                // here.
                return 8;
            } else if (XMPPError.Condition.disabled_channel.toString()
                    .equals(xmppError.getCondition())) {
                return 9;
            } else if (XMPPError.Condition.license_expired_channel.toString()
                    .equals(xmppError.getCondition())) {
                return 10;
            } else if (XMPPError.Condition.user_constraint_channel.toString()
                    .equals(xmppError.getCondition())) {
                return 11;
            } else if (XMPPError.Condition.license_expired_user.toString()
                    .equals(xmppError.getCondition())) {
                return 12;
            } else if (XMPPError.Condition.disabled_user.toString()
                    .equals(xmppError.getCondition())) {
                return 13;
            }
        }
        return 99;
    }

    /**
     * Sends a DeviceToken IQ to the service name and blocks until its reply arrives or the packet
     * reply timeout ends. It throws CommunicationException with 1 when not connected or the send
     * fails, 2 when no reply comes in time, and 3 when the reply has type ERROR.
     */
    private void pushDeviceToken(final String deviceToken, final String appID, int enablePush)
            throws CommunicationException {
        XMPPConnection connection = mConnection;
        if (connection == null || !connection.isConnected()) {
            throw new CommunicationException(1);
        }

        DeviceToken deviceTokenPacket = new DeviceToken(deviceToken, appID, enablePush);
        // The collector is created before sending and filtered on the packet ID, so a reply that
        // arrives right after sendPacket is still captured.
        PacketCollector collector =
                mConnection.createPacketCollector(new PacketIDFilter(deviceTokenPacket
                        .getPacketID()));

        deviceTokenPacket.setTo(mConnection.getServiceName());
        try {
            mConnection.sendPacket(deviceTokenPacket);
        } catch (Exception e) {
            throw new CommunicationException(1, e);
        }

        IQ response = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        // Cancelling removes the collector from the connection whether or not a reply came.
        collector.cancel();

        if (response == null) {
            throw new CommunicationException(2);
        }
        if (response.getType() == IQ.Type.ERROR) {
            throw new CommunicationException(3);
        }
    }

    /**
     * Supplies the heartbeat action to HeartbeatScheduler: each sendHeartbeat pings the server and
     * returns the delay to the next beat, or 0 when the connection is down or an awaited ping went
     * unanswered.
     */
    private final class XMPPheartbeatResolver implements HeartbeatScheduler.HeartbeatResolver {

        /**
         * Reset at the start of each beat and set by stopResolve, so a ping that times out after
         * this resolver was stopped does not raise a connection error.
         */
        private boolean done = false;

        /**
         * Sends one ping IQ and waits up to timeOut for the reply with the same packet ID,
         * returning null on timeout; the finally block cancels the collector whether the wait ends
         * normally or by an exception.
         */
        private Packet syncSend(long timeOut) {

            LogUtils.e(TAG, "syncSend"); //$NON-NLS-1$
            PacketCollector collector = null;
            try {
                Packet ping = new XmppPing(IQ.Type.GET);
                ping.setFrom(getUser());
                collector =
                        mConnection.createPacketCollector(new PacketIDFilter(ping
                                .getPacketID()));

                mConnection.sendPacket(ping);

                return collector.nextResult(timeOut);
            } catch (Exception e) {
                LogUtils.e(TAG, "syncSend occur Exception"); //$NON-NLS-1$
                throw e;
            } finally {
                if (collector != null) {
                    collector.cancel();
                }
            }
        }

        // A XMPP ping packet is sent per interval
        @Override
        public long sendHeartbeat() {
            done = false;
            LogUtils.e(TAG, "sendHeartbeat "); //$NON-NLS-1$
            if (!isConnected()) {
                LogUtils.e(TAG, "sendHeartbeat 000 "); //$NON-NLS-1$
                return 0;
            }

            LogUtils.e(TAG, "sendHeartbeat 111"); //$NON-NLS-1$
            // During a call the ping is sent without waiting for a reply, so a missing answer
            // never raises a connection error while in a call.
            if (mConnection.isInCall()) {
                try {
                    XmppPing ping = new XmppPing(IQ.Type.GET);
                    ping.setFrom(getUser());
                    LogUtils.e(TAG, "sendHeartbeat  222 packet=" + ping);
                    mConnection.sendPacket(ping);
                } catch (Exception exp) {
                    LogUtils.e(TAG, "sendHeartbeat occur Exception :"); //$NON-NLS-1$		
                }
            } else {
                try {
                    // Outside a call the beat waits for the reply; a null response while done is
                    // still false means the server did not answer within the reply timeout.
                    Packet response = syncSend(SmackConfiguration.getPacketReplyTimeout());
                    if (response == null && !done) {
                        LogUtils.d(TAG, "sendHeartbeat() ConnectionError"); //$NON-NLS-1$
                        // The connection is reported as broken, and 0 is returned instead of the
                        // keep-alive interval.
                        mConnection.notifyConnectionError(new Exception(
                                "Heart beat packet timeouted")); //$NON-NLS-1$
                        return 0;
                    }
                } catch (Exception exp) {
                    // An exception from the send is only logged; the method then falls through and
                    // returns the normal interval.
                    LogUtils
                            .e(TAG, "not in call sendHeartbeat occur Exception :"); //$NON-NLS-1$
                }
            }
            // Returned as the delay until the next beat, read from SmackConfiguration on each
            // call.
            return SmackConfiguration.getKeepAliveInterval();
        }

        @Override
        public void stopResolve() {
            done = true;
        }

    }

    /**
     * Watches network changes for the given connection: from API 24 with a ConnectivityManager
     * NetworkCallback on networks that have internet capability, below that with a
     * CONNECTIVITY_ACTION broadcast receiver. The null checks make a repeated call do nothing
     * while a watcher is registered.
     */
    private void registerConnectivityChanageReceiver(XMPPConnection connection) {
        LogUtils.d(TAG, "registerConnectivityChanageReceiver begin"); //$NON-NLS-1$
        if (Build.VERSION.SDK_INT >= 24) {
            if (mXmppConnNetworkCallback == null) {
                mXmppConnNetworkCallback = new XmppConnNetworkCallback(connection);
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                NetworkRequest request = builder.build();
                ConnectivityManager connMgr = (ConnectivityManager)
                        mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                connMgr.registerNetworkCallback(request, mXmppConnNetworkCallback);
            }

        } else {
            if (mConnectionChangeReceiver == null) {
                mConnectionChangeReceiver = new ConnectivityChangeReceiver(connection);
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mContext.registerReceiver(mConnectionChangeReceiver, filter);
            }
        }
        LogUtils.d(TAG, "registerConnectivityChanageReceiver end"); //$NON-NLS-1$
    }

    /**
     * Starts the heartbeat only if the connection's common configuration enables keep-alive and
     * the interval from SmackConfiguration is positive; an interval of 0, for example, returns
     * before any scheduler is created.
     */
    private void startKeepAliveProcess(Context context) {
        LogUtils.e(TAG, "startKeepAliveProcess"); //$NON-NLS-1$
        if (!mConnection.getComConfiguration().isKeepAliveEnabled()) {
            return;
        }
        long hbTimer = SmackConfiguration.getKeepAliveInterval();

        if (hbTimer <= 0) {
            return;
        }
        if (null == heartbeatResolver) {
            heartbeatResolver = new XMPPheartbeatResolver();
        }
        if (null == heartbeatScheduler) {
            heartbeatScheduler = new HeartbeatScheduler(context);
        }
        // The same resolver and scheduler are used on every start, including the restart from
        // reconnectionSuccessful.
        heartbeatScheduler.startHeartbeat(heartbeatResolver, hbTimer);

    }

    /**
     * Does nothing before the first heartbeat start; otherwise stopHeartbeat runs on a new thread,
     * so this call returns before the heartbeat has actually stopped.
     */
    private void stopKeepAliveProcess() {
        LogUtils.e(TAG, "stopKeepAliveProcess"); //$NON-NLS-1$
        if (heartbeatScheduler == null) {
            return;
        }

        // stop the heartbeat off the calling thread
        new Thread(new Runnable() {

            @Override
            public void run() {
                heartbeatScheduler.stopHeartbeat(heartbeatResolver);
            }
        }).start();

    }

    /**
     * Undoes whichever registration registerConnectivityChanageReceiver made for this API level
     * and nulls the field, so the next successful login registers a new watcher.
     */
    private void unRegisterConnectivityChanageReceiver() {
        LogUtils.d(TAG, "unRegisterConnectivityChanageReceiver begin"); //$NON-NLS-1$
        if (Build.VERSION.SDK_INT >= 24) {
            if (mXmppConnNetworkCallback != null) {
                LogUtils.d(TAG, "unregisterNetworkCallback..."); //$NON-NLS-1$
                ConnectivityManager connMgr = (ConnectivityManager)
                        mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                connMgr.unregisterNetworkCallback(mXmppConnNetworkCallback);
                mXmppConnNetworkCallback = null;
            }
        } else {
            if (mConnectionChangeReceiver != null) {
                LogUtils.d(TAG, "unregisting..."); //$NON-NLS-1$
                mContext.unregisterReceiver(mConnectionChangeReceiver);
                mConnectionChangeReceiver = null;
            }
        }
        LogUtils.d(TAG, "unRegisterConnectivityChanageReceiver end"); //$NON-NLS-1$
    }

    /**
     * Receives events from mConnection and passes them to mConnectionListeners, stopping or
     * restarting the heartbeat as the connection state changes.
     */
    private class ConnectionAdapterListener implements ConnectionListener {

        @Override
        public void connectionClosed() {
            // A normal close removes network monitoring, the heartbeat and this adapter before
            // listeners are told; login(String, String) adds the adapter back before the next
            // authentication.
            unRegisterConnectivityChanageReceiver();

            LogUtils.e(TAG, "connectionClosed begin"); //$NON-NLS-1$
            stopKeepAliveProcess();
            mConnection.removeConnectionListener(mConnectionAdapterListener);

            synchronized (mConnectionListeners) {
                LogUtils.d(TAG, "connectionClosed"); //$NON-NLS-1$
                for (int i = 0; i < mConnectionListeners.size(); i++) {
                    mConnectionListeners.get(i).onConnectionClosed();
                }
            }

            LogUtils.e(TAG, "connectionClosed end"); //$NON-NLS-1$

        }

        @Override
        public void connectionClosedOnError(Exception e) {
            // A connectivity-change error for a connection that was not connected before the
            // change is dropped, without stopping the heartbeat or notifying listeners.
            if (e instanceof ConnectivityChangeException) {
                // ignore a connectivity change that happened while not connected
                if (!((ConnectivityChangeException) e).isConnectedBeforeConnectivityChange()) {
                    return;
                }
            }

            // Unlike connectionClosed, this path leaves the network watcher and this adapter
            // registered on the connection; only the heartbeat is stopped.
            stopKeepAliveProcess();

            synchronized (mConnectionListeners) {
                LogUtils.d(TAG, "connectionClosedOnError"); //$NON-NLS-1$
                for (int i = 0; i < mConnectionListeners.size(); i++) {
                    mConnectionListeners.get(i).onConnectionClosedOnError(e);
                }
            }
        }

        @Override
        public void connectionWillClose() {

        }

        @Override
        public void reconnectingIn(int seconds) {
            synchronized (mConnectionListeners) {
                LogUtils.d(TAG, "reconnectingIn"); //$NON-NLS-1$
                for (int i = 0; i < mConnectionListeners.size(); i++) {
                    mConnectionListeners.get(i).onReconnectingIn(seconds);
                }
            }
        }

        /**
         * Builds a reason and message for each listener, with the same codes as loginException for
         * the shared conditions plus 14 for tls_failure; a non-XMPPException, for example, gives
         * 99 with the unknown-reason message.
         */
        @Override
        public void reconnectionFailed(Exception e) {

            synchronized (mConnectionListeners) {
                LogUtils.d(TAG, "reconnectionFailed"); //$NON-NLS-1$
                for (int i = 0; i < mConnectionListeners.size(); i++) {
                    IConnectionListener connListener = mConnectionListeners.get(i);
                    int reason = 99;
                    String msg = "Login failed as unknown reason"; //$NON-NLS-1$
                    if (e instanceof XMPPException) {
                        XMPPError xmppError = ((XMPPException) e).getXMPPError();
                        if (xmppError != null) {
                            String error = xmppError.getCondition();
                            if (XMPPError.Condition.remote_server_error.toString().equals(
                                    xmppError.getCondition())
                                    || XMPPError.Condition.remote_server_timeout.toString().equals(
                                            xmppError.getCondition())) {
                                // Connection failed
                                msg = "Connection failed"; //$NON-NLS-1$
                                reason = 1;

                            } else if (XMPPError.Condition.request_timeout.toString().equals(error)) {
                                reason = 3;
                                msg = "Request timeouted";// $NON-NLS-1$ ;
                            } else if (XMPPError.Condition.invalid_servicetoken.toString().equals(
                                    error)) {
                                // Invalid token
                                reason = 2;
                                msg = "Invalid token"; //$NON-NLS-1$
                            } else if (XMPPError.Condition.not_authorized.toString().equals(error)) {
                                // Authentication failed
                                reason = 4;
                                msg = "Authentication failed"; //$NON-NLS-1$
                            } else if (XMPPError.Condition.tls_failure.toString().equals(error)) {
                                reason = 14;
                                msg = "tls failure"; //$NON-NLS-1$
                            }
                        }
                    }
                    connListener.onReconnectionFailed(reason, msg);
                }
            }
        }

        /**
         * Restarts the heartbeat, which connectionClosedOnError stopped, before notifying
         * listeners, reusing the scheduler and resolver built earlier.
         */
        @Override
        public void reconnectionSuccessful() {
            startKeepAliveProcess(mContext);

            synchronized (mConnectionListeners) {
                LogUtils.d(TAG, "reconnectionSuccessful"); //$NON-NLS-1$
                for (int i = 0; i < mConnectionListeners.size(); i++) {
                    mConnectionListeners.get(i).onReconnectionSuccessful();
                }
            }
        }

    }

    /**
     * Null listeners and ones already in the list are ignored, so each listener is notified at
     * most once per event.
     */
    @Override
    public void addConnectionListener(IConnectionListener connectionListener) {
        synchronized (mConnectionListeners) {
            if (null != connectionListener && !mConnectionListeners.contains(connectionListener)) {
                mConnectionListeners.add(connectionListener);
            }
        }
    }

    /**
     * Sends the token with no app id and push flag 0.
     */
    @Override
    public void disablePush(String deviceToken) throws CommunicationException {
        pushDeviceToken(deviceToken, null, 0);
    }

    /**
     * The second argument is sent as the DeviceToken value and the first as its app id, with push
     * flag 1.
     */
    @Override
    public void enablePush(String deviceToken, String token) throws CommunicationException {
        pushDeviceToken(token, deviceToken, 1);
    }

    @Override
    public Connection getConnection() {
        return mConnection;
    }

    /**
     * Looks up key in the SASL failure the connection last recorded, and falls back to
     * defaultValue when there is no connection or no failure.
     */
    @Override
    public String getFailureExtra(String key, String defaultValue) {
        String result = defaultValue;
        if (mConnection != null) {
            SASLMechanism.Failure failure = mConnection.getFailure();
            LogUtils.e(TAG, "getFailureExtra failure=" + failure);
            if (failure != null) {
                result = failure.getExtra(key, defaultValue);
            }
        }
        return result;
    }

    /**
     * Returns null unless the connection exists and is connected; the heartbeat uses this value as
     * the ping's from address.
     */
    @Override
    public String getUser() {
        String result = null;
        if (mConnection != null && mConnection.isConnected()) {
            result = mConnection.getUser();
        }
        return result;
    }

    /**
     * Replaces the context on every call but creates the connection only once, so a repeated init
     * keeps the existing connection and its listeners.
     */
    @Override
    public synchronized void init(Context context) {
        mContext = context;
        if (mConnection == null) {
            mConnection = new XMPPConnection();
        }
    }

    @Override
    public boolean isAuthenticated() {

        boolean isAuth = false;
        if (mConnection != null) {
            isAuth = mConnection.isAuthenticated();
        }

        LogUtils.d(TAG, "Currently is authentificated:" + isAuth);

        return isAuth;
    }

    @Override
    public boolean isConnected() {
        if (mConnection == null) {
            return false;
        }
        return mConnection.isConnected();
    }

    /**
     * Runs a manual login and returns a result code: 5 if a login is already running, 99 if init
     * has not created a connection, 6 if already authenticated, 7 if the reconnection manager is
     * reconnecting, and otherwise the code from login(String, String). These checks run in that
     * order while holding the instance lock.
     */
    @Override
    public synchronized int login(LoginParam loginParam) {
        // check login
        DataStatisticsUtil dataStatisticsUtil = new DataStatisticsUtil();
        dataStatisticsUtil.setProcessBeginTime("login_xmpp"); //$NON-NLS-1$

        if (mIsLogining) {
            LogUtils.d(TAG, "already in login.");
            return 5;
        }

        if (mConnection == null) {
            return 99;
        }

        if (mConnection.isAuthenticated()) {
            LogUtils.d(TAG, "already authentificated.");
            return 6;
        }

        ReconnectionManager reconnectionManager = ReconnectionManager.getInstance();
        LogUtils.d(TAG, "in login,reconnectionManager");

        if (reconnectionManager != null) {
            reconnectionManager.setContext(mContext);

            if (reconnectionManager.isInReconnecting()) {
                LogUtils.d(TAG, "in auto reconnecting.");
                return 7;
            }
            // Automatic reconnection is paused for the manual attempt; checkLoginResult then
            // decides whether it resumes.
            reconnectionManager.pause();
        } else {
            LogUtils.d(TAG, "in login,reconnectionManager =null");
        }

        // The allowed flag is static on ReconnectionManager, so it is set even when no manager
        // instance was returned.
        ReconnectionManager.setReconnectionAllowed(loginParam.isReconnectionAllowed());

        LogUtils.d(TAG, "login begin"); //$NON-NLS-1$

        mIsLogining = true;
        // Both configurations are rebuilt from loginParam on every login and replace the ones on
        // the existing connection before it connects.
        ConnectionConfiguration connConfig =
                new ConnectionConfiguration(loginParam.getXmppHost(), loginParam.getXmppPort(),
                        loginParam.getFeature(), loginParam.getCtrlAttr());
        connConfig.setServiceName(loginParam.getServiceName());
        connConfig.setLoginInfo(null, loginParam.getToken(), loginParam.getResource());
        connConfig.setProperties_namespace(loginParam.getProperties_namespace());
        ConnectionCommonConfiguration connCommonConfig =
                new ConnectionCommonConfiguration(loginParam.getAppId(),
                        loginParam.getNeedMCode(), loginParam.isKeepAliveEnabled(),
                        loginParam.getVersion(), loginParam.getTokentag(),
                        loginParam.isCompressionEnabled(), loginParam.isReconnectionAllowed());
        mConnection.setConfiguration(connConfig);
        mConnection.setComConfiguration(connCommonConfig);

        // Token and resource are passed through to XMPPConnection.login once the connect succeeds.
        int loginRet = login(loginParam.getToken(), loginParam.getResource());
        // Cleared straight after the attempt, before the reconnection handling, so a failure there
        // cannot leave later logins rejected with 5.
        mIsLogining = false;

        // An exception from fetching the manager again or from checkLoginResult is caught, so the
        // statistics below are still recorded and loginRet is still returned.
        try {
            if (reconnectionManager == null) {
                LogUtils.d(TAG, "reconnectionManager =null,reget");
                reconnectionManager = ReconnectionManager.getInstance();
                reconnectionManager.setContext(mContext);
            }
            // login success, will prepare for reconnection
            checkLoginResult(reconnectionManager, loginRet);
        } catch (Exception e) {
        }

        LogUtils.e(TAG, "after checkLoginResult");

        // Send Statistic Msg

        dataStatisticsUtil.setProcessEndTime("login_xmpp", Integer.toString(loginRet));
        // The statistics close the login_xmpp interval with this result code, then are printed and
        // cleared.
        dataStatisticsUtil.printDataStatistics();
        dataStatisticsUtil.clearDataStatistics();

        LogUtils.d(TAG, "login end");
        return loginRet;

    }

    /**
     * Stops network monitoring and sets reconnection to disallowed before disconnecting, so the
     * flag is already false when the connection closes.
     */
    @Override
    public void logout() {
        LogUtils.e(TAG, "logout()"); //$NON-NLS-1$
        unRegisterConnectivityChanageReceiver();
        mIsLogining = false;
        ReconnectionManager.setReconnectionAllowed(false);

        if (mConnection != null) {
            mConnection.disconnect(3);
        }
    }

    /**
     * Pauses the reconnection manager only while a connection exists; unlike logout, it leaves the
     * reconnection-allowed flag unchanged.
     */
    public void pauseReconnect() {
        if (mConnection != null) {
            ReconnectionManager reconnectionManager = ReconnectionManager.getInstance();
            if (reconnectionManager != null) {
                reconnectionManager.pause();
            }
        }
    }

    /**
     * Triggers the reconnection manager only when the connection's common configuration, which
     * login(LoginParam) sets, allows reconnection.
     */
    @Override
    public void reconnect() {
        LogUtils.e(TAG, "reconnect"); //$NON-NLS-1$
        if (mConnection != null) {
            ConnectionCommonConfiguration config = mConnection.getComConfiguration();
            if (config != null && config.isReconnectionAllowed()) {
                ReconnectionManager reconnectionManager = ReconnectionManager.getInstance();
                if (reconnectionManager != null) {
                    LogUtils.e(TAG, "reconnect begin"); //$NON-NLS-1$
                    reconnectionManager.reconnect();
                    LogUtils.e(TAG, "reconnect end"); //$NON-NLS-1$
                }
            }
        }

    }

    /**
     * Reports a reconnection failure to every listener with the same reason codes as the adapter's
     * reconnectionFailed, except that tls_failure is not matched here and gives 99.
     */
    public void reconnectionFailed2UI(Exception e) {
        synchronized (mConnectionListeners) {
            LogUtils.d(TAG, "reconnectionFailed2UI"); //$NON-NLS-1$
            for (int i = 0; i < mConnectionListeners.size(); i++) {
                IConnectionListener connListener = mConnectionListeners.get(i);
                int reason = 99;
                String msg = "Login failed as unknown reason"; //$NON-NLS-1$
                if (e instanceof XMPPException) {
                    XMPPError xmppError = ((XMPPException) e).getXMPPError();
                    if (xmppError != null) {
                        String error = xmppError.getCondition();
                        if (XMPPError.Condition.remote_server_error.toString().equals(
                                xmppError.getCondition())
                                || XMPPError.Condition.remote_server_timeout.toString().equals(
                                        xmppError.getCondition())) {
                            // Connection failed
                            msg = "Connection failed"; //$NON-NLS-1$
                            reason = 1;

                        } else if (XMPPError.Condition.request_timeout.toString().equals(error)) {
                            reason = 3;
                            msg = "Request timeouted";// $NON-NLS-1$ ;
                        } else if (XMPPError.Condition.invalid_servicetoken.toString().equals(
                                error)) {
                            // Invalid token
                            reason = 2;
                            msg = "Invalid token"; //$NON-NLS-1$
                        } else if (XMPPError.Condition.not_authorized.toString().equals(error)) {
                            // Authentication failed
                            reason = 4;
                            msg = "Authentication failed"; //$NON-NLS-1$
                        }
                    }
                }
                connListener.onReconnectionFailed(reason, msg);
            }
        }
    }

    /**
     * Removing a null or unregistered listener does nothing.
     */
    @Override
    public void removeConnectionListener(IConnectionListener connectionListener) {
        synchronized (mConnectionListeners) {
            if (null != connectionListener) {
                mConnectionListeners.remove(connectionListener);
            }
        }
    }

    /**
     * Lets callers set the in-progress flag that makes login(LoginParam) return 5.
     */
    @Override
    public void setIsLogining(boolean isLogining) {
        mIsLogining = isLogining;
    }

    /**
     * Connects, then authenticates with the token and resource. A connect failure returns 14 for
     * tls_failure, 3 for request_timeout and 1 otherwise. An authentication failure goes through
     * loginException, any other exception gives 99, and success gives 0.
     */
    private int login(String vname, String vpassword) {
        try {
            mConnection.connect();
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception when connect to XMPP server", e);
            if (e instanceof XMPPException) {
                XMPPError xmppError = ((XMPPException) e).getXMPPError();
                if (xmppError != null) {
                    if (XMPPError.Condition.tls_failure.toString().equals(xmppError.getCondition())) {
                        return 14;
                    } else if (XMPPError.Condition.request_timeout.toString().equals(
                            xmppError.getCondition())) {
                        return 3;
                    }
                }

            }
            // Connection failed
            return 1;
        }
        try {
            // The adapter is attached after connect succeeds and before login, so events during
            // authentication already reach it.
            mConnection.addConnectionListener(mConnectionAdapterListener);
            mConnection.login("", vname, vpassword);
            return 0;
        } catch (XMPPException e) {
            return loginException(e);
        } catch (Exception exp) {
            LogUtils.d(TAG, "Other exception throwed when login");
            return 99;
        }
    }

}
