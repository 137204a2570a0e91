/*
 * Callback contract for call events: session request, ringing back, establishment, busy, decline
 * and close; a matching set for video calls; and network-quality reports given as plain ints for
 * audio and video.
 */
package com.huawei.phoneplus.xmpp.call;

public interface ICallListener {

    void onGetNetQualityInfo(int audioNetQuality, int videoNetQuality);

    void onNetQualityChanged(int netQuality);

    void onSessionBusy(SessionInfo busySession);

    void onSessionClosed(int reason, SessionInfo session);

    void onSessionDeclined(String from);

    void onSessionEstablished(SessionInfo session);

    void onSessionRequested(SessionRequest sessionRequest);

    void onSessionRingingBack();

    void onVideoCallClosed(int reason);

    void onVideoCallDeclined(String from);

    void onVideoCallEstablished(SessionInfo session);

    void onVideoCallRequest(String from);
}
