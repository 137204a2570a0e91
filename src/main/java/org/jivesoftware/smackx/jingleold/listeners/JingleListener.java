package org.jivesoftware.smackx.jingleold.listeners;

/** Marker of the listeners a session and its negotiators notify. */
public interface JingleListener {
}
