package org.jivesoftware.smackx.jingleold;

/**
 * The actions of a Jingle packet and their names on the wire (urn:xmpp:jingle:1), with the
 * session-online action a woken-up callee sends.
 */
public enum JingleActionEnum {
    UNKNOWN("unknown"),
    CONTENT_ACCEPT("content-accept"),
    CONTENT_ADD("content-add"),
    SESSION_ACCEPT("session-accept"),
    SESSION_INFO("session-info"),
    SESSION_INITIATE("session-initiate"),
    SESSION_ONLINE("session-online"),
    SESSION_TERMINATE("session-terminate"),
    TRANSPORT_INFO("transport-info");

    private final String actionName;

    JingleActionEnum(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public String toString() {
        return actionName;
    }

    public static JingleActionEnum getAction(String actionName) {
        for (JingleActionEnum action : values()) {
            if (action.actionName.equals(actionName)) {
                return action;
            }
        }
        return UNKNOWN;
    }
}
