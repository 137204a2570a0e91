package org.jivesoftware.smackx.jingleold.listeners;

import org.jivesoftware.smackx.jingleold.JingleSessionRequest;

public interface JingleSessionRequestListener {
    void sessionRequested(JingleSessionRequest request);
}
