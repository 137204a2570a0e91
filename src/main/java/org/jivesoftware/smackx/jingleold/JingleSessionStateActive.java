package org.jivesoftware.smackx.jingleold;

public final class JingleSessionStateActive extends JingleSessionState {
    private static final JingleSessionStateActive INSTANCE = new JingleSessionStateActive();

    private JingleSessionStateActive() {
    }

    public static JingleSessionStateActive getInstance() {
        return INSTANCE;
    }
}
