package org.jivesoftware.smackx.jingleold.nat;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.jingleold.JingleSession;

/** Hands each session the resolver that gathers its local candidates. */
public abstract class JingleTransportManager {
    public TransportResolver getResolver(JingleSession session) throws XMPPException {
        TransportResolver resolver = createResolver(session);
        resolver.initialize();
        return resolver;
    }

    protected abstract TransportResolver createResolver(JingleSession session);
}
