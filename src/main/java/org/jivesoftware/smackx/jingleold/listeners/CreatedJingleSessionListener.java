package org.jivesoftware.smackx.jingleold.listeners;

import org.jivesoftware.smackx.jingleold.JingleSession;

public interface CreatedJingleSessionListener {
    void sessionCreated(JingleSession session);
}
