package org.jivesoftware.smackx.jingleold;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.jingleold.huawei.CallFailReason;
import org.jivesoftware.smackx.jingleold.listeners.JingleSessionListener;
import org.jivesoftware.smackx.jingleold.packet.Jingle;
import org.jivesoftware.smackx.jingleold.packet.huawei.JingleReasonContent;

/** A session-initiate received from a caller, before a session is made for it. */
public class JingleSessionRequest {
    private static final String TAG = "JingleSessionRequest";

    private final JingleManager manager;
    private final Jingle jingle;

    public JingleSessionRequest(JingleManager manager, Jingle jingle) {
        this.manager = manager;
        this.jingle = jingle;
    }

    public Jingle getJingle() {
        return jingle;
    }

    public void accept(JingleSession session, JingleSessionListener listener) {
        session.addListener(listener);
        session.acceptRequest();
    }

    public void reject(int reason, JingleSession session, JingleSessionListener listener) {
        JingleSession rejected = session;
        if (rejected == null) {
            rejected = answerOnly();
            if (rejected == null) {
                return;
            }
            rejected.addListener(listener);
        }
        rejected.terminate(reason);
    }

    public void triggerSessionBusy(JingleSessionListener listener) {
        JingleSession session = answerOnly();
        if (session != null) {
            session.terminate(CallFailReason.REMOTE_BUSY);
            listener.sessionBusy(session);
        }
    }

    public void triggerNetworkNotSupport(JingleSessionListener listener) {
        JingleSession session = answerOnly();
        if (session != null) {
            JingleReasonContent content = new JingleReasonContent();
            content.setNetworkNotSupport(JingleReasonContent.REASONTYPE_NETWORK_NOT_SUPPORT);
            session.terminate(CallFailReason.NETWORK_NOT_SUPPORT, content);
        }
    }

    /** Reason 63 turns the caller away to add a friend first, 65 to be called back. */
    public void triggerRejectStrangerRequest(JingleSessionListener listener, int reason) {
        JingleSession session = answerOnly();
        if (session != null) {
            session.terminate(reason, CallFailReason.getJingleReasonContent(
                    reason == CallFailReason.REJECT_INCOMING_CALL_TO_ADD_FRIEND
                            ? CallFailReason.CALLEE_DECLINE_TO_ADD_FRIEND
                            : CallFailReason.CALLEE_DECLINE_TO_CALL_BACK));
        }
    }

    /** A session without media, only to answer the caller. */
    private JingleSession answerOnly() {
        try {
            return new JingleSession(manager, jingle, false);
        } catch (XMPPException e) {
            LogUtils.e(TAG, "answer failed", e);
            return null;
        }
    }
}
