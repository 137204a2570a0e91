package org.jivesoftware.smackx.jingleold;

public final class JingleSessionStateEnded extends JingleSessionState {
    private static final JingleSessionStateEnded INSTANCE = new JingleSessionStateEnded();

    private JingleSessionStateEnded() {
    }

    public static JingleSessionStateEnded getInstance() {
        return INSTANCE;
    }
}
