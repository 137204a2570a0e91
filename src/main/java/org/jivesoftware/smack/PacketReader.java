package org.jivesoftware.smack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.sasl.SASLServiceTokenMechanism;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the server's stream on its own thread: the features, TLS, the login's success or
 * failure, and the IQ stanzas, which the registered providers parse and the connection hands on.
 */
class PacketReader {

    private final XMPPConnection connection;

    private final Thread readerThread;

    private XmlPullParser parser;

    private volatile boolean done = false;

    private boolean featuresReceived = false;

    private XMPPException startupError;

    PacketReader(XMPPConnection connection) {
        this.connection = connection;
        readerThread = new Thread(this::parsePackets, "Smack Packet Reader");
        readerThread.setDaemon(true);
    }

    /**
     * Opens the stream and waits until the server's features arrived (after TLS, if offered).
     */
    synchronized void startup() throws XMPPException {
        try {
            resetParser();
            readerThread.start();
            connection.openStream();
            long end = System.currentTimeMillis() + SmackConfiguration.getPacketReplyTimeout();
            long wait;
            while (!featuresReceived && startupError == null && (wait = end - System.currentTimeMillis()) > 0) {
                wait(wait);
            }
        } catch (Exception e) {
            throw new XMPPException("Error opening the stream", new XMPPError(XMPPError.Condition.remote_server_error), e);
        }
        if (startupError != null) {
            throw startupError;
        }
        if (!featuresReceived) {
            throw new XMPPException("Connection failed. No response from server.",
                    new XMPPError(XMPPError.Condition.request_timeout));
        }
    }

    void shutdown() {
        done = true;
    }

    private synchronized void startupDone(XMPPException error) {
        startupError = error;
        featuresReceived = (error == null);
        notifyAll();
    }

    private void resetParser() throws Exception {
        parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(connection.reader);
    }

    private void parsePackets() {
        try {
            int eventType = parser.getEventType();
            while (!done && eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("iq".equals(name)) {
                        connection.processPacket(parseIQ(parser));
                    } else if ("features".equals(name)) {
                        parseFeatures(parser);
                    } else if ("proceed".equals(name)) {
                        connection.proceedTLSReceived();
                        resetParser();
                    } else if ("success".equals(name)) {
                        Map<String, String> values = new HashMap<String, String>();
                        parseChildren(parser, values);
                        connection.saslAuthentication.authenticated(new SASLServiceTokenMechanism.Success(
                                values.get("jid"), parseInt(values.get("compress")), "1".equals(values.get("resumed"))));
                    } else if ("failure".equals(name)) {
                        if ("urn:ietf:params:xml:ns:xmpp-tls".equals(parser.getNamespace())) {
                            throw new XMPPException("TLS refused", new XMPPError(XMPPError.Condition.tls_failure));
                        }
                        Map<String, String> extras = new HashMap<String, String>();
                        String condition = parseChildren(parser, extras);
                        connection.saslAuthentication.authenticationFailed(new SASLMechanism.Failure(condition, extras));
                    } else if (!"stream".equals(name)) {
                        skip(parser);
                    }
                } else if (eventType == XmlPullParser.END_TAG && "stream".equals(parser.getName())) {
                    break;
                }
                eventType = parser.next();
            }
            if (!done) {
                throw new XMPPException("The server closed the stream");
            }
        } catch (Exception e) {
            if (!done) {
                XMPPException error = (e instanceof XMPPException) ? (XMPPException) e : new XMPPException(
                        e.toString(), new XMPPError(XMPPError.Condition.remote_server_error), e);
                if (featuresReceived) {
                    connection.notifyConnectionError(error);
                } else {
                    startupDone(error);
                }
            }
        }
    }

    private void parseFeatures(XmlPullParser parser) throws Exception {
        boolean startTLS = false;
        int depth = parser.getDepth();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "starttls".equals(parser.getName())) {
                startTLS = true;
            }
        }
        if (startTLS) {
            connection.startTLSReceived();
        } else {
            startupDone(null);
        }
    }

    /**
     * Reads the flat children of the current element: texts go into values by element name,
     * and the name of an empty child, the condition, is returned.
     */
    private static String parseChildren(XmlPullParser parser, Map<String, String> values) throws Exception {
        String condition = null;
        int depth = parser.getDepth();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                String text = parser.nextText();
                if (text.length() == 0) {
                    condition = name;
                } else {
                    values.put(name, text);
                }
            }
        }
        return condition;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return SASLServiceTokenMechanism.Success.UNSUPPORTED;
        }
    }

    private static void skip(XmlPullParser parser) throws Exception {
        int depth = parser.getDepth();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            // skip the element's content
        }
    }

    /**
     * The IQ's child goes to the provider registered for its element and namespace; without
     * one the IQ is kept with no child.
     */
    private static IQ parseIQ(XmlPullParser parser) throws Exception {
        String id = parser.getAttributeValue("", "id");
        String to = parser.getAttributeValue("", "to");
        String from = parser.getAttributeValue("", "from");
        IQ.Type type = IQ.Type.fromString(parser.getAttributeValue("", "type"));
        IQ iq = null;
        XMPPError error = null;
        int depth = parser.getDepth();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if ("error".equals(parser.getName())) {
                error = parseError(parser);
            } else {
                Object provider = ProviderManager.getInstance().getIQProvider(parser.getName(), parser.getNamespace());
                if (provider != null) {
                    iq = ((IQProvider) provider).parseIQ(parser);
                } else {
                    skip(parser);
                }
            }
        }
        if (iq == null) {
            iq = new IQ() {
                @Override
                public String getChildElementXML() {
                    return null;
                }
            };
        }
        iq.setPacketID(id);
        iq.setTo(to);
        iq.setFrom(from);
        iq.setType(type);
        iq.setError(error);
        return iq;
    }

    private static XMPPError parseError(XmlPullParser parser) throws Exception {
        String code = parser.getAttributeValue("", "code");
        String type = parser.getAttributeValue("", "type");
        String condition = null;
        String message = null;
        List<PacketExtension> extensions = new ArrayList<PacketExtension>();
        int depth = parser.getDepth();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            String namespace = parser.getNamespace();
            Object provider = ProviderManager.getInstance().getExtensionProvider(name, namespace);
            if ("text".equals(name)) {
                message = parser.nextText();
            } else if ("urn:ietf:params:xml:ns:xmpp-stanzas".equals(namespace)) {
                condition = name;
                skip(parser);
            } else if (provider != null) {
                extensions.add(((PacketExtensionProvider) provider).parseExtension(parser));
            } else {
                skip(parser);
            }
        }
        XMPPError.Type errorType = XMPPError.Type.CANCEL;
        if (type != null) {
            errorType = XMPPError.Type.valueOf(type.toUpperCase(java.util.Locale.ENGLISH));
        }
        return new XMPPError((code != null) ? Integer.parseInt(code) : 0, errorType, condition, message, extensions);
    }
}
