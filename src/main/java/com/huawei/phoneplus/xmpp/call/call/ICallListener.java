/*
 * Callback contract for call session events: a session request, establishment, busy and closing
 * (with an int reason), network quality figures and changes, ringback, and a status string
 * reported for a call id.
 */
package com.huawei.phoneplus.xmpp.call.call;

import org.jivesoftware.smackx.huawei.call.SessionInfo;
import org.jivesoftware.smackx.huawei.call.SessionRequest;

public interface ICallListener
{
    public void onSessionRequested(SessionRequest request);

    public void onSessionEstablished(SessionInfo info);

    public void onSessionBusy(SessionInfo info);

    public void onSessionClosed(int reason, SessionInfo info);

    public void onGetNetQualityInfo(int signal, int delay);

    public void onNetQualityChanged(int type);

    public void onSessionRingingBack();

    public void reportCallStatus(String callId, String status);
}
