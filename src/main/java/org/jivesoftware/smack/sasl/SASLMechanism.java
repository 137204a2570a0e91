package org.jivesoftware.smack.sasl;

import java.io.IOException;
import java.util.Map;

import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;

/**
 * A login mechanism: sends its auth stanza through the SASLAuthentication, which then waits for
 * the server's success or failure.
 */
public abstract class SASLMechanism {

    private final SASLAuthentication saslAuthentication;

    public SASLMechanism(SASLAuthentication saslAuthentication) {
        this.saslAuthentication = saslAuthentication;
    }

    protected SASLAuthentication getSASLAuthentication() {
        return saslAuthentication;
    }

    protected abstract String getName();

    public abstract void authenticate(String username, String host, String password)
            throws IOException, XMPPException;

    /**
     * The server's refusal of a login: the condition, e.g. "invalid-servicetoken", and the
     * extras it sent along, e.g. "failreason" and "lastlogintime".
     */
    public static class Failure extends Packet {

        private final String condition;

        private final Map<String, String> extras;

        public Failure(String condition, Map<String, String> extras) {
            this.condition = condition;
            this.extras = extras;
        }

        public String getCondition() {
            return condition;
        }

        public String getExtra(String key, String defaultValue) {
            String value = extras.get(key);
            return (value != null) ? value : defaultValue;
        }

        /**
         * This class is received but never serialized, so it returns null.
         */
        @Override
        public String toXML() {
            return null;
        }
    }
}
