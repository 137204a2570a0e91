package org.jivesoftware.smackx.jingleold.listeners;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.jingleold.JingleSession;
import org.jivesoftware.smackx.jingleold.media.PayloadType;
import org.jivesoftware.smackx.jingleold.nat.TransportCandidate;

public interface JingleSessionListener extends JingleListener {
    void sessionBusy(JingleSession session);

    void sessionClosed(int reason, JingleSession session);

    void sessionClosedOnError(XMPPException e, JingleSession session);

    void sessionDeclined(String reason, JingleSession session);

    void sessionEstablished(PayloadType pt, TransportCandidate remoteCandidate,
            TransportCandidate localCandidate, JingleSession session);

    void sessionMediaReceived(JingleSession session, String participant);

    void sessionRedirected(String redirection, JingleSession session);

    void sessionRequested(JingleSession session);

    void sessionAddVideoCall(JingleSession session, String displayText);

    void sessionAddVideoEstablished(JingleSession session);

    void sessionRingingBack(JingleSession session);

    void sessionVideoCallClosed(int reason, JingleSession session);

    void onVideoCallRejected(int reason, JingleSession session);

    void sessionClosing(int reason, JingleSession session);
}
