package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.util.StringUtils;

/**
 * An XMPP error: a condition, an error type, an optional legacy code and text, and any
 * application-specific extensions. Besides the stanza conditions this fork knows the login
 * conditions the service-token server answers with.
 */
public class XMPPError {

    private int code;
    private Type type;
    private String condition;
    private String message;
    private List<PacketExtension> applicationExtensions = null;

    public XMPPError(Condition condition) {
        this(condition, null);
    }

    public XMPPError(Condition condition, String messageText) {
        this.condition = condition.toString();
        this.message = messageText;
        this.type = Type.CANCEL;
    }

    public XMPPError(int code, Type type, String condition, String message,
            List<PacketExtension> extension) {
        this.code = code;
        this.type = type;
        this.condition = condition;
        this.message = message;
        this.applicationExtensions = extension;
    }

    public String getCondition() {
        return condition;
    }

    public Type getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public synchronized List<PacketExtension> getExtensions() {
        if (applicationExtensions == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(applicationExtensions);
    }

    public synchronized void addExtension(PacketExtension extension) {
        if (applicationExtensions == null) {
            applicationExtensions = new ArrayList<PacketExtension>();
        }
        applicationExtensions.add(extension);
    }

    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<error");
        if (code > 0) {
            buf.append(" code=\"").append(code).append("\"");
        }
        if (type != null) {
            buf.append(" type=\"").append(type.name().toLowerCase(Locale.ENGLISH)).append("\"");
        }
        buf.append(">");
        if (condition != null) {
            buf.append("<").append(condition).append(" xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/>");
        }
        if (message != null) {
            buf.append("<text xml:lang=\"en\" xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\">");
            buf.append(StringUtils.escapeForXML(message));
            buf.append("</text>");
        }
        for (PacketExtension element : getExtensions()) {
            buf.append(element.toXML());
        }
        buf.append("</error>");
        return buf.toString();
    }

    @Override
    public String toString() {
        StringBuilder txt = new StringBuilder();
        if (condition != null) {
            txt.append(condition);
        }
        txt.append("(").append(code).append(")");
        if (message != null) {
            txt.append(" ").append(message);
        }
        return txt.toString();
    }

    public static enum Type {
        WAIT,
        CANCEL,
        MODIFY,
        AUTH,
        CONTINUE
    }

    /**
     * An error condition; toString gives the element name used on the wire.
     */
    public static class Condition {

        public static final Condition not_authorized = new Condition("not-authorized");
        public static final Condition remote_server_error = new Condition("remote-server-error");
        public static final Condition remote_server_timeout = new Condition("remote-server-timeout");
        public static final Condition request_timeout = new Condition("request-timeout");
        public static final Condition invalid_servicetoken = new Condition("invalid-servicetoken");
        public static final Condition not_exists_channel = new Condition("not-exists-channel");
        public static final Condition disabled_channel = new Condition("disabled-channel");
        public static final Condition license_expired_channel = new Condition("license-expired-channel");
        public static final Condition user_constraint_channel = new Condition("user-constraint-channel");
        public static final Condition license_expired_user = new Condition("license-expired-user");
        public static final Condition disabled_user = new Condition("disabled-user");
        public static final Condition tls_failure = new Condition("tls-failure");

        private final String value;

        public Condition(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
