package org.jivesoftware.smackx.jingleold;

/**
 * The state of a session: unknown until it is established, active while the call runs, ended
 * once closed.
 */
public abstract class JingleSessionState {
}
