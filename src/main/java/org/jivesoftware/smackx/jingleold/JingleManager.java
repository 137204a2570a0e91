package org.jivesoftware.smackx.jingleold;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.jingleold.IQ.huawei.IQHuawei;
import org.jivesoftware.smackx.jingleold.listeners.CreatedJingleSessionListener;
import org.jivesoftware.smackx.jingleold.listeners.JingleSessionListener;
import org.jivesoftware.smackx.jingleold.listeners.JingleSessionRequestListener;
import org.jivesoftware.smackx.jingleold.media.JingleMediaManager;
import org.jivesoftware.smackx.jingleold.packet.Jingle;

/**
 * The Jingle sessions of one connection: acknowledges every Jingle packet, hands each one to its
 * session, and offers a new session-initiate to the request listeners.
 */
public class JingleManager {
    private final Context context;
    private final Connection connection;
    private final List<JingleMediaManager> mediaManagers;
    private final List<JingleSession> sessions = new CopyOnWriteArrayList<JingleSession>();
    private final List<JingleSessionRequestListener> requestListeners =
            new CopyOnWriteArrayList<JingleSessionRequestListener>();

    private final PacketListener packetListener = new PacketListener() {
        public void processPacket(Packet packet) {
            Jingle jingle = (Jingle) packet;
            connection.sendPacket(IQHuawei.createAck(jingle));
            JingleLog.reportJingle(jingle, "JingleManager");
            JingleSession session = getSession(jingle.getSid());
            if (session != null) {
                session.receive(jingle);
            } else if (jingle.getAction() == JingleActionEnum.SESSION_INITIATE) {
                JingleSessionRequest request = new JingleSessionRequest(JingleManager.this, jingle);
                for (JingleSessionRequestListener listener : requestListeners) {
                    listener.sessionRequested(request);
                }
            }
        }
    };

    private final PacketFilter jingleFilter = new PacketFilter() {
        public boolean accept(Packet packet) {
            return packet instanceof Jingle && ((IQ) packet).getType() == IQ.Type.SET;
        }
    };

    public JingleManager(Context context, Connection connection, List<JingleMediaManager> mediaManagers) {
        this.context = context;
        this.connection = connection;
        this.mediaManagers = mediaManagers;
    }

    public Context getContext() {
        return context;
    }

    public Connection getConnection() {
        return connection;
    }

    public List<JingleSession> getJingleSessions() {
        return sessions;
    }

    private JingleSession getSession(String sid) {
        for (JingleSession session : sessions) {
            if (session.getSid().equals(sid)) {
                return session;
            }
        }
        return null;
    }

    void removeSession(JingleSession session) {
        sessions.remove(session);
    }

    /** The first listener starts taking Jingle packets; removing the last one stops it. */
    public synchronized void addJingleSessionRequestListener(JingleSessionRequestListener listener) {
        if (requestListeners.isEmpty()) {
            connection.addPacketListener(packetListener, jingleFilter);
        }
        requestListeners.add(listener);
    }

    public synchronized void removeJingleSessionRequestListener(JingleSessionRequestListener listener) {
        requestListeners.remove(listener);
        if (requestListeners.isEmpty()) {
            connection.removePacketListener(packetListener);
        }
    }

    public JingleSession createOutgoingJingleSession(JingleSessionListener listener, String responder,
            List<JingleMediaManager> managers) throws XMPPException {
        List<JingleMediaManager> used = managers.isEmpty() ? mediaManagers : managers;
        JingleSession session = new JingleSession(this, responder, used);
        session.addListener(listener);
        created(session, used);
        return session;
    }

    public JingleSession createIncomingJingleSession(JingleSessionRequest request) throws XMPPException {
        JingleSession session = new JingleSession(this, request.getJingle(), true);
        created(session, mediaManagers);
        return session;
    }

    private void created(JingleSession session, List<JingleMediaManager> managers) {
        sessions.add(session);
        for (JingleMediaManager mediaManager : managers) {
            if (mediaManager.getTransportManager() instanceof CreatedJingleSessionListener) {
                ((CreatedJingleSessionListener) mediaManager.getTransportManager()).sessionCreated(session);
            }
        }
    }
}
