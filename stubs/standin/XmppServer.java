/*
 * Stand-in for the vendor's XMPP server, which can't be had here. Plain Java on 127.0.0.1
 * (port 15222 by default). It speaks what the client sends: the stream, the SERVICETOKEN login
 * (the token is base64 of "serviceToken=…&DeviceType=…&DeviceID=…&appID=…", checked against
 * accounts.properties beside this file), binds <userId>@<domain>/<resource>, routes IQs and
 * messages between connected full JIDs, answers ping, hotalk:iq:push and hotalk:iq:callog, and
 * answers an IQ to an offline JID with service-unavailable. It keeps the call-log IQs it is sent
 * (callLogs()).
 * Start: XmppServer.start(port); stop: stop(); drop(jid) cuts one client off without closing its
 * stream. Standalone: java standin.XmppServer [port].
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public final class XmppServer {

    public static final int DEFAULT_PORT = 15222;

    private static final String CLIENT_NS = "jabber:client";
    private static final String AUTH_NS = "urn:hotalk:params:xml:ns:xmpp-sasl";

    private static final Set<XmppServer> RUNNING = ConcurrentHashMap.newKeySet();

    private final ServerSocket serverSocket;
    private final Properties accounts = new Properties();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Set<Session> all = ConcurrentHashMap.newKeySet();
    private final List<String> callLogs = new CopyOnWriteArrayList<>();
    private final Map<String, String> pushTokens = new ConcurrentHashMap<>();

    private XmppServer(int port) throws IOException {
        try (InputStream in = XmppServer.class.getResourceAsStream("accounts.properties")) {
            accounts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread acceptor = new Thread(this::accept, "XmppServer " + port);
        acceptor.setDaemon(true);
        acceptor.start();
        RUNNING.add(this);
    }

    public static XmppServer start(int port) throws IOException {
        return new XmppServer(port);
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("XMPP server stand-in on 127.0.0.1:" + (args.length > 0 ? args[0] : DEFAULT_PORT));
        Thread.currentThread().join();
    }

    public void stop() throws IOException {
        RUNNING.remove(this);
        serverSocket.close();
        for (Session session : all) {
            session.close();
        }
    }

    /**
     * Closes the socket of the client bound to jid, as a lost network would; false if none is.
     */
    public boolean drop(String jid) {
        Session session = sessions.get(jid);
        if (session != null) {
            session.close();
        }
        return session != null;
    }

    /** The call-log IQs uploaded so far to the stand-ins of this process, as XML, from="<full JID>" set. */
    public static List<String> callLogs() {
        List<String> logs = new ArrayList<>();
        for (XmppServer server : RUNNING) {
            logs.addAll(server.callLogs);
        }
        return logs;
    }

    /** The push device token userId last enabled (hotalk:iq:push), or null. */
    public String pushToken(String userId) {
        return pushTokens.get(userId);
    }

    /** The full JID userId is connected under on an XMPP server stand-in of this process, or null. */
    public static String boundJid(String userId) {
        for (XmppServer server : RUNNING) {
            for (String jid : server.sessions.keySet()) {
                if (jid.startsWith(userId + "@")) {
                    return jid;
                }
            }
        }
        return null;
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Session session = new Session(serverSocket.accept());
                all.add(session);
                Thread thread = new Thread(session, "XmppServer session");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The userId whose token the decoded login token carries, or null. */
    private String userForToken(String token) {
        String query = new String(Base64.getMimeDecoder().decode(token.trim()), StandardCharsets.UTF_8);
        for (String pair : query.split("&")) {
            if (pair.startsWith("serviceToken=")) {
                String serviceToken = pair.substring("serviceToken=".length());
                for (String key : accounts.stringPropertyNames()) {
                    if (key.endsWith(".token") && accounts.getProperty(key).equals(serviceToken)) {
                        return key.substring(0, key.length() - ".token".length());
                    }
                }
            }
        }
        return null;
    }

    /** The session bound to to, or for a bare JID the first of that user's sessions. */
    private Session route(String to) {
        Session session = (to != null) ? sessions.get(to) : null;
        if (session == null && to != null && to.indexOf('/') < 0) {
            for (Map.Entry<String, Session> entry : sessions.entrySet()) {
                if (entry.getKey().startsWith(to + "/")) {
                    return entry.getValue();
                }
            }
        }
        return session;
    }

    private final class Session implements Runnable {

        private final Socket socket;
        private Writer writer;
        private String domain = "localhost";
        private String jid;

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                XMLInputFactory factory = XMLInputFactory.newFactory();
                factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                XMLStreamReader reader = factory.createXMLStreamReader(new BufferedReader(
                        new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)));
                while (reader.hasNext()) {
                    int event = reader.next();
                    if (event == XMLStreamConstants.START_ELEMENT) {
                        if ("stream".equals(reader.getLocalName())) {
                            openStream(reader.getAttributeValue(null, "to"));
                        } else {
                            handle(Element.read(reader));
                        }
                    } else if (event == XMLStreamConstants.END_ELEMENT) {
                        send("</stream:stream>");
                        break;
                    }
                }
            } catch (Exception e) {
                // the client went away
            } finally {
                close();
            }
        }

        private void openStream(String to) throws IOException {
            if (to != null && !to.isEmpty()) {
                domain = to;
            }
            send("<?xml version='1.0'?><stream:stream xmlns=\"" + CLIENT_NS
                    + "\" xmlns:stream=\"http://etherx.jabber.org/streams\" from=\"" + domain + "\" id=\""
                    + UUID.randomUUID() + "\" version=\"1.0\"><stream:features><mechanisms"
                    + " xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"><mechanism>SERVICETOKEN</mechanism>"
                    + "</mechanisms></stream:features>");
        }

        private void handle(Element stanza) throws IOException {
            if ("auth".equals(stanza.name) && AUTH_NS.equals(stanza.ns)) {
                String user = userForToken(stanza.childText("token"));
                if (user == null) {
                    send("<failure xmlns=\"" + AUTH_NS + "\"><invalid-servicetoken/></failure>");
                    return;
                }
                jid = user + "@" + domain + "/" + stanza.childText("resource");
                sessions.put(jid, this);
                send("<success xmlns=\"" + AUTH_NS + "\"><jid>" + Element.escape(jid) + "</jid></success>");
            } else if (jid != null && ("iq".equals(stanza.name) || "message".equals(stanza.name))) {
                stanza.attrs.put("from", jid);
                String to = stanza.attrs.get("to");
                Session target = route(to);
                if (target != null) {
                    target.send(stanza.toXml(CLIENT_NS));
                } else if ("iq".equals(stanza.name)) {
                    answerIq(stanza, to == null || to.equals(domain));
                }
            }
        }

        /** Answers an IQ to the server itself, or an IQ to an offline JID with an error. */
        private void answerIq(Element iq, boolean toServer) throws IOException {
            String type = iq.attrs.get("type");
            if (!"get".equals(type) && !"set".equals(type)) {
                return;
            }
            Element child = iq.firstChild();
            String ns = (child != null) ? child.ns : "";
            boolean known = toServer && ("urn:xmpp:ping".equals(ns) || "hotalk:iq:push".equals(ns)
                    || "hotalk:iq:callog".equals(ns));
            StringBuilder reply = new StringBuilder("<iq type=\"").append(known ? "result" : "error")
                    .append("\" id=\"").append(Element.escape(iq.attrs.get("id")))
                    .append("\" to=\"").append(Element.escape(jid))
                    .append("\" from=\"").append(Element.escape(iq.attrs.getOrDefault("to", domain))).append("\">");
            if ("hotalk:iq:push".equals(ns) && known) {
                String user = jid.substring(0, jid.indexOf('@'));
                if ("1".equals(child.childText("enable"))) {
                    pushTokens.put(user, child.childText("devicetoken"));
                } else {
                    pushTokens.remove(user);
                }
            }
            if ("hotalk:iq:callog".equals(ns) && known) {
                callLogs.add(iq.toXml(CLIENT_NS));
                reply.append("<callog xmlns=\"hotalk:iq:callog\"/>");
            } else if (!known) {
                reply.append(child != null ? child.toXml(CLIENT_NS) : "").append("<error type=\"cancel\">"
                        + "<service-unavailable xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error>");
            }
            send(reply.append("</iq>").toString());
        }

        synchronized void send(String xml) throws IOException {
            writer.write(xml);
            writer.flush();
        }

        void close() {
            all.remove(this);
            if (jid != null) {
                sessions.remove(jid, this);
            }
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** A stanza read off the stream: name, namespace, attributes and content. */
    private static final class Element {

        final String name;
        final String ns;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<Object> children = new ArrayList<>();

        private Element(String name, String ns) {
            this.name = name;
            this.ns = (ns == null) ? "" : ns;
        }

        /** Reads the element the reader stands on, up to its end tag. */
        static Element read(XMLStreamReader reader) throws Exception {
            Element element = new Element(reader.getLocalName(), reader.getNamespaceURI());
            for (int i = 0; i < reader.getAttributeCount(); i++) {
                String prefix = reader.getAttributePrefix(i);
                String key = (prefix == null || prefix.isEmpty() ? "" : prefix + ":") + reader.getAttributeLocalName(i);
                element.attrs.put(key, reader.getAttributeValue(i));
            }
            while (true) {
                int event = reader.next();
                if (event == XMLStreamConstants.START_ELEMENT) {
                    element.children.add(read(reader));
                } else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
                    element.children.add(reader.getText());
                } else if (event == XMLStreamConstants.END_ELEMENT) {
                    return element;
                }
            }
        }

        Element firstChild() {
            for (Object child : children) {
                if (child instanceof Element) {
                    return (Element) child;
                }
            }
            return null;
        }

        String childText(String childName) {
            for (Object child : children) {
                if (child instanceof Element && ((Element) child).name.equals(childName)) {
                    StringBuilder text = new StringBuilder();
                    for (Object part : ((Element) child).children) {
                        if (part instanceof String) {
                            text.append(part);
                        }
                    }
                    return text.toString();
                }
            }
            return "";
        }

        String toXml(String parentNs) {
            StringBuilder xml = new StringBuilder("<").append(name);
            if (!ns.equals(parentNs)) {
                xml.append(" xmlns=\"").append(escape(ns)).append("\"");
            }
            for (Map.Entry<String, String> attr : attrs.entrySet()) {
                xml.append(" ").append(attr.getKey()).append("=\"").append(escape(attr.getValue())).append("\"");
            }
            xml.append(">");
            for (Object child : children) {
                xml.append(child instanceof Element ? ((Element) child).toXml(ns) : escape((String) child));
            }
            return xml.append("</").append(name).append(">").toString();
        }

        static String escape(String text) {
            return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }
    }
}
