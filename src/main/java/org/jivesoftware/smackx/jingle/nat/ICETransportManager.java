/*
 * Provides the ICE transport for Jingle sessions by building one ICEResolver for a media type and
 * handing that same resolver to every session that asks for one. When a session is created, the
 * manager registers itself on it as a session listener, but every listener callback shown here is
 * empty.
 */
package org.jivesoftware.smackx.jingle.nat;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.jingleold.JingleSession;
import org.jivesoftware.smackx.jingleold.listeners.CreatedJingleSessionListener;
import org.jivesoftware.smackx.jingleold.listeners.JingleSessionListener;
import org.jivesoftware.smackx.jingleold.media.PayloadType;
import org.jivesoftware.smackx.jingleold.nat.JingleTransportManager;
import org.jivesoftware.smackx.jingleold.nat.TransportCandidate;
import org.jivesoftware.smackx.jingleold.nat.TransportResolver;

/**
 * ICE traverse manager.
 * 
 * 
 */
public class ICETransportManager extends JingleTransportManager implements
        JingleSessionListener, CreatedJingleSessionListener {

    /**
     * Created once per manager, so every session served by this manager shares this resolver and
     * its state.
     */
    ICEResolver iceResolver = null;
    
    /**
     * ICETransportManager Constructor.
     */
    public ICETransportManager(String mediaType) {
        // The media type decides the statistics labels and whether network info is recorded for
        // the session.
        iceResolver = new ICEResolver(mediaType);
    }

    /**
     * {@inheritDoc} 
     * This ICE implement need not to create candidates.
     */
    @Override
    protected TransportResolver createResolver(JingleSession session) {
        // Returns the existing resolver instead of creating a new one for each session.
        return iceResolver;
    }

    /**
     * Binds session as a listener.
     * 
     * @see CreatedJingleSessionListener.sessionCreated()
     */
    @Override
    public void sessionCreated(JingleSession session) {
        // Subscribes to the session's events; the handlers below take no action.
        session.addListener(this);
    }

    /**
     * {@inheritDoc} Needn't implement.
     */
    @Override
    public void sessionRequested(JingleSession session) {
    }

    /**
     * {@inheritDoc} Needn't implement.
     */
    @Override
    public void sessionDeclined(String redirection, JingleSession session) {
    }

    /**
     * {@inheritDoc} Needn't implement.
     */
    @Override
    public void sessionRedirected(String redirection, JingleSession session) {
    }

    /**
     * {@inheritDoc} Needn't implement.
     */
    @Override
    public void sessionEstablished(PayloadType pt,
            TransportCandidate remoteCand, TransportCandidate localCand,
            JingleSession session) {
    }

    /**
     * {@inheritDoc} Needn't implement.
     */
    @Override
    public void sessionClosed(int i, JingleSession session) {
    }

    /**
     * {@inheritDoc} Needn't implement.
     */
    @Override
    public void sessionClosedOnError(XMPPException e, JingleSession session) {
    }

    /**
     * {@inheritDoc} Needn't implement.
     */
    @Override
    public void sessionClosing(int i, JingleSession session) {
    }

    /**
     * {@inheritDoc} Needn't implement.
     */
    @Override
    public void sessionBusy(JingleSession session) {
    }

    /**
     * {@inheritDoc} Needn't implement.
     */
    @Override
    public void sessionAddVideoCall(JingleSession session,
			String videoDesc) {
	}

	/**
     * {@inheritDoc} Needn't implement.
     */
	@Override
	public void sessionVideoCallClosed(int code, JingleSession session) {
		
	}

	/**
	 * {@inheritDoc} Needn't implement.
	 * */
	@Override
	public void sessionAddVideoEstablished(JingleSession session) {

	}

	/**
     * {@inheritDoc} Needn't implement.
     */
	@Override
	public void onVideoCallRejected(int code, JingleSession session) {
		
	}

	/**
	 * {@inheritDoc} Needn't implement.
	 * */
	@Override
	public void sessionRingingBack(JingleSession session) {
		
	}

	/**
	 * Left empty like the other callbacks; received media does not affect the transport.
	 */
	@Override
	public void sessionMediaReceived(JingleSession session, String participant) {
		
	}
}
