/*
 * Contract for the XMPP connection service. init takes a Context, login takes a LoginParam and
 * returns one of the RESULT codes, and logout and reconnect manage the session. Callers can query
 * state, register IConnectionListener callbacks, and turn push on or off with a token; the push
 * calls may throw CommunicationException.
 */
package com.huawei.phoneplus.xmpp.conn;

import android.content.Context;

import com.huawei.phoneplus.xmpp.exception.CommunicationException;

import org.jivesoftware.smack.Connection;

public interface IConnectionApi {
    
    /**
     * login returns these codes. 0 is success, 1 to 14 name specific outcomes, and 99 covers every
     * other failure.
     */
    public static final int RESULT_LOGIN_SUCCESS = 0;
    public static final int RESULT_LOGIN_CONNECTION_FAILED = 1;
    public static final int RESULT_LOGIN_INVALID_TOKEN = 2;
    public static final int RESULT_LOGIN_REQUEST_TIMEOUT = 3;
    public static final int RESULT_LOGIN_NOT_AUTHORIZED = 4;
    public static final int RESULT_ALREADY_IN_LOGIN = 5;
    public static final int RESULT_ALREADY_AUTHENTIFICATED = 6;
    public static final int RESULT_ALREADY_IN_RECONNECTING = 7;
    public static final int RESULT_LOGIN_CHANNEL_NOT_EXIST = 8;
    public static final int RESULT_LOGIN_CHANNEL_UNAVAILABLE = 9;
    public static final int RESULT_LOGIN_CHANNEL_EXPIRED = 10;
    public static final int RESULT_LOGIN_ACCOUNT_NUM_LIMITED = 11;
    public static final int RESULT_LOGIN_ACCOUNT_EXPIRED = 12;
    public static final int RESULT_LOGIN_ACCOUNT_UNAVAILABLE = 13;
    public static final int RESULT_LOGIN_TLS_FAILURE = 14;
    public static final int RESULT_LOGIN_FAILED_OTHER_REASON = 99;

    /**
     * A reason string for the connection being kicked off.
     */
    public static final String REASON_KICK_OFF = "kicked-off";

    /**
     * Keys that callers pass to getFailureExtra together with a default value.
     */
    public static final String EXTRA_TOKEN_INVALID_TIME = "lastlogintime";
    public static final String EXTRA_TOKEN_INVALID_REASON = "failreason";

    public void init(Context context);

    public int login(LoginParam loginParam);

    public Connection getConnection();

    public void removeConnectionListener(IConnectionListener listener);

    public void setIsLogining(boolean isLogining);

    public void logout();

    public String getUser();

    public boolean isConnected();

    public boolean isAuthenticated();

    public void addConnectionListener(IConnectionListener listener);

    public void reconnect();

    public String getFailureExtra(String key, String defaultValue);

    public void enablePush(String token, String user)
            throws CommunicationException;

    public void disablePush(String token) throws CommunicationException;
}
