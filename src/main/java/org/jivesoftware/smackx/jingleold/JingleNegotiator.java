package org.jivesoftware.smackx.jingleold;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.jingleold.listeners.JingleListener;

/**
 * Base of the negotiators of a session: a state, the ids of the replies it waits for and its
 * listeners.
 */
public abstract class JingleNegotiator {
    protected JingleSession session;

    private JingleNegotiatorState state = JingleNegotiatorState.UNKOWNED;
    private final List<JingleListener> listeners = new ArrayList<JingleListener>();
    private final List<String> expectedIds = new ArrayList<String>();

    public JingleNegotiator(JingleSession session) {
        this.session = session;
    }

    public JingleNegotiatorState getNegotiatorState() {
        return state;
    }

    public void setNegotiatorState(JingleNegotiatorState state) {
        this.state = state;
    }

    public void addListener(JingleListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    protected List<JingleListener> getListenersList() {
        synchronized (listeners) {
            return new ArrayList<JingleListener>(listeners);
        }
    }

    public void addExpectedId(String id) {
        synchronized (expectedIds) {
            expectedIds.add(id);
        }
    }

    public boolean isExpectedId(String id) {
        synchronized (expectedIds) {
            return id != null && expectedIds.contains(id);
        }
    }

    public void removeExpectedId(String id) {
        synchronized (expectedIds) {
            expectedIds.remove(id);
        }
    }

    public abstract List<IQ> dispatchIncomingPacket(IQ iq, String id) throws XMPPException;

    public void start() {
        doStart();
    }

    protected abstract void doStart();

    public void close() {
        synchronized (expectedIds) {
            expectedIds.clear();
        }
    }
}
