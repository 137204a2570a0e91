/*
 * Implements a SASL mechanism named SERVICETOKEN that logs in by sending one auth stanza carrying
 * a token. authenticate wraps the password in an AuthMechanism packet and sends it through the
 * SASLAuthentication. The packet builds its XML only inside toXML, reading both connection
 * configurations at that moment, so the settings in force when it is serialized decide the stanza.
 * Success holds a JID, a compression outcome code and a resumed flag.
 */
package org.jivesoftware.smack.sasl;

import java.io.IOException;

import org.jivesoftware.smack.ConnectionCommonConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * SASL mechanism "SERVICETOKEN" that authenticates with a service token.
 *
 */
public class SASLServiceTokenMechanism extends SASLMechanism {

    public static class Success extends Packet {

        public static final int COMPRESSED = 0;

        public static final int UNSUPPORTED = 1;

        public static final int SETUPFAILED = 2;


        private boolean isResumed = false;

        private String jid;

        private int compressResult;


        public Success(String jid, int compressResult, boolean isResumed) {
            this.jid = jid;
            this.compressResult = compressResult;
            this.isResumed = isResumed;
        }

        public int getCompressResult() {
            return compressResult;
        }

        public String getJid() {
            return jid;
        }

        public boolean isResumed() {
            return isResumed;
        }


        @Override
        public String toXML() {
            return null;
        }
    }

    /**
     * From its constructor arguments this packet keeps only the token and the SASLAuthentication.
     * The resource and every other setting are fetched when toXML runs.
     */
    public static class AuthMechanism extends Packet {

        private String mPassword;
        private SASLAuthentication mSaslAuthentication;


        public AuthMechanism(String userNmae, String digest, String token, SASLAuthentication saslAuthentication) {
            this.mPassword = token;
            this.mSaslAuthentication = saslAuthentication;
        }

        @Override
        public String toXML() {

            // Both configurations are read again on each call, so two calls can produce different
            // stanzas if settings change in between.
            ConnectionConfiguration con = mSaslAuthentication.getConnection().getConfiguration();
            ConnectionCommonConfiguration comConfig = mSaslAuthentication.getConnection().getComConfiguration();

            boolean compress = comConfig.isCompressionEnabled();
            String resource = mSaslAuthentication.getResource();
            String tokenTag = comConfig.getTokentag();
            String needMCode = comConfig.getNeedMCode();
            String clientVersion = comConfig.getClientVersion();
            StringBuilder stanza = new StringBuilder(1024);

            // Optional attributes come in a fixed order before xmlns. tokentag and nm are written
            // only when the value is exactly "1", flag only when ctrlattr is positive, and version
            // only when it is non-empty. For example, tokentag "1", ctrlattr 0, nm "0" and version
            // "1.0" give <auth mechanism="SERVICETOKEN" tokentag="1" version="1.0" xmlns=...>.
            stanza.append("<auth mechanism=\"SERVICETOKEN\"");
            if ("1".equals(tokenTag)){
                stanza.append(" tokentag=\"");
                stanza.append(tokenTag);
                stanza.append("\"");
            }

            // A value of zero or below leaves out the flag attribute entirely.
            int ctrlattr = con.getCtrlAttr();
            if(ctrlattr > 0){
                stanza.append(" flag=\"").append(ctrlattr).append("\"");
            }
            if("1".equals(needMCode)){
                stanza.append(" nm=\"");
                stanza.append(needMCode);
                stanza.append("\"");
            }
            if (!StringUtils.isEmpty(clientVersion)){
                stanza.append(" version=\"");
                stanza.append(clientVersion);
                stanza.append("\"");
            }
            stanza.append(" xmlns=\"urn:hotalk:params:xml:ns:xmpp-sasl\">");
            stanza.append("<token>");
            stanza.append(mPassword);
            stanza.append("</token>");
            stanza.append("<resource>");
            stanza.append(resource);
            stanza.append("</resource>");
            // A fresh id is drawn on every call, so each serialization of the same packet carries
            // a different sequnce value.
            String id = Packet.nextID();
            stanza.append("<sequnce>");
            stanza.append(id);
            stanza.append("</sequnce>");

            // Asks for hzlib compression only when the common configuration enables compression.
            if(compress){
                stanza.append("<compress>hzlib</compress>");
            }

            // The appid and features elements are skipped only for null, so an empty string still
            // produces an empty element.
            String appId = comConfig.getAppId();
            if(appId != null){
                stanza.append("<appid>");
                stanza.append(appId);
                stanza.append("</appid>");
            }
            String features = con.getFeature();
            if(features != null){
                stanza.append("<features>");
                stanza.append(features);
                stanza.append("</features>");
            }
            stanza.append("</auth>");

            return stanza.toString();
        }
    }

    public SASLServiceTokenMechanism(SASLAuthentication saslAuthentication) {
        super(saslAuthentication);
    }

    @Override
    protected String getName() {
        return "SERVICETOKEN";
    }

    /**
     * The whole credential goes out in one packet: host is passed in the digest position and
     * password becomes the token.
     */
    @Override
    public void authenticate(String username, String host, String password) throws IOException, XMPPException {
        AuthMechanism authMechanism = new AuthMechanism(username, host, password, getSASLAuthentication());
        getSASLAuthentication().send(authMechanism);
    }

}
