package org.jivesoftware.smackx.jingleold;

public final class JingleSessionStateUnknown extends JingleSessionState {
    private static final JingleSessionStateUnknown INSTANCE = new JingleSessionStateUnknown();

    /** The sid this device last answered with session-online after a push woke it. */
    private static volatile String lastPushedSid;

    private JingleSessionStateUnknown() {
    }

    public static JingleSessionStateUnknown getInstance() {
        return INSTANCE;
    }

    public static String getLastPushedSid() {
        return lastPushedSid;
    }

    public static void setLastPushedSid(String sid) {
        lastPushedSid = sid;
    }
}
