package org.jivesoftware.smack;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.util.LogUtils;

/**
 * A TCP connection to an XMPP server: the XML stream (TLS when the server offers it), the
 * SERVICETOKEN login, and reconnecting with the last login.
 */
public class XMPPConnection extends Connection {

    private static final String TAG = "XMPPConnection";

    private static TrustManager trustManager;

    private ConnectionCommonConfiguration comConfiguration;

    final SASLAuthentication saslAuthentication = new SASLAuthentication(this);

    private Socket socket;

    Reader reader;

    private Writer writer;

    private PacketReader packetReader;

    private volatile String user;

    private volatile boolean connected = false;

    private volatile boolean authenticated = false;

    public XMPPConnection() {
        super(null);
    }

    /**
     * The trust manager that checks the server's certificate when the stream turns to TLS.
     */
    public static void initTrustManager(TrustManager manager) {
        trustManager = manager;
    }

    public void setConfiguration(ConnectionConfiguration configuration) {
        this.config = configuration;
    }

    public void setComConfiguration(ConnectionCommonConfiguration comConfiguration) {
        this.comConfiguration = comConfiguration;
    }

    public ConnectionCommonConfiguration getComConfiguration() {
        return comConfiguration;
    }

    @Override
    public String getUser() {
        return authenticated ? user : null;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    public boolean isReconnectionAllowed() {
        return comConfiguration != null && comConfiguration.isReconnectionAllowed();
    }

    /**
     * The server's refusal of the last login, or null.
     */
    public SASLMechanism.Failure getFailure() {
        return saslAuthentication.getFailure();
    }

    /**
     * Opens the socket and the stream, and waits for the server's features. An earlier socket is
     * closed first.
     */
    public void connect() throws XMPPException {
        shutdown();
        try {
            socket = new Socket(config.getHost(), config.getPort());
            initReaderAndWriter();
        } catch (IOException e) {
            throw new XMPPException("Can't connect to " + config.getHost() + ":" + config.getPort(),
                    new XMPPError(XMPPError.Condition.remote_server_error), e);
        }
        packetReader = new PacketReader(this);
        try {
            packetReader.startup();
        } catch (XMPPException e) {
            shutdown();
            throw e;
        }
        connected = true;
    }

    private void initReaderAndWriter() throws IOException {
        reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
    }

    void openStream() throws IOException {
        write("<stream:stream to=\"" + getServiceName()
                + "\" xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\" version=\"1.0\">");
    }

    void startTLSReceived() throws IOException {
        write("<starttls xmlns=\"urn:ietf:params:xml:ns:xmpp-tls\"/>");
    }

    /**
     * The server agreed to TLS: the socket is wrapped, checked with the trust manager, and the
     * stream opened again over it.
     */
    void proceedTLSReceived() throws XMPPException {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, (trustManager != null) ? new TrustManager[] {trustManager} : null, null);
            SSLSocket sslSocket = (SSLSocket) context.getSocketFactory()
                    .createSocket(socket, config.getHost(), config.getPort(), true);
            SSLParameters sslParameters = sslSocket.getSSLParameters();
            sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
            sslSocket.setSSLParameters(sslParameters);
            sslSocket.startHandshake();
            socket = sslSocket;
            initReaderAndWriter();
            openStream();
        } catch (Exception e) {
            throw new XMPPException("TLS negotiation failed", new XMPPError(XMPPError.Condition.tls_failure), e);
        }
    }

    synchronized void write(String xml) throws IOException {
        writer.write(xml);
        writer.flush();
    }

    void writePacket(Packet packet) throws IOException {
        write(packet.toXML());
    }

    /**
     * A write failure closes the connection on error.
     */
    @Override
    public void sendPacket(Packet packet) {
        if (!connected) {
            throw new IllegalStateException("Not connected to server.");
        }
        try {
            writePacket(packet);
        } catch (IOException e) {
            notifyConnectionError(e);
        }
    }

    /**
     * Logs in with the service token; the server binds the resource and names the JID.
     */
    public synchronized void login(String username, String password, String resource) throws XMPPException {
        if (!connected) {
            throw new IllegalStateException("Not connected to server.");
        }
        if (authenticated) {
            throw new IllegalStateException("Already logged in to server.");
        }
        user = saslAuthentication.authenticate(username, password, resource);
        config.setLoginInfo(username, password, resource);
        authenticated = true;
    }

    /**
     * Connects and logs in again as the last login did, then tells the listeners.
     */
    public void reconnect() throws XMPPException {
        connect();
        login(config.getUsername(), config.getPassword(), config.getResource());
        for (ConnectionListener listener : getConnectionListeners()) {
            listener.reconnectionSuccessful();
        }
    }

    /**
     * Closes the stream and the socket, and tells the listeners the connection closed normally.
     */
    public void disconnect(int reason) {
        LogUtils.d(TAG, "disconnect, reason " + reason);
        for (ConnectionListener listener : getConnectionListeners()) {
            listener.connectionWillClose();
        }
        // the reader stops first, so the server's answering close isn't taken for an error
        if (packetReader != null) {
            packetReader.shutdown();
        }
        if (connected) {
            try {
                write("</stream:stream>");
            } catch (IOException e) {
                LogUtils.d(TAG, "closing stream: " + e);
            }
        }
        shutdown();
        for (ConnectionListener listener : getConnectionListeners()) {
            listener.connectionClosed();
        }
    }

    /**
     * Closes the connection, if open, and tells the listeners it closed on error, which lets
     * reconnection start.
     */
    public void notifyConnectionError(Exception e) {
        LogUtils.e(TAG, "connection error: " + e);
        shutdown();
        for (ConnectionListener listener : getConnectionListeners()) {
            listener.connectionClosedOnError(e);
        }
    }

    private void shutdown() {
        connected = false;
        authenticated = false;
        if (packetReader != null) {
            packetReader.shutdown();
            packetReader = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                LogUtils.d(TAG, "closing socket: " + e);
            }
            socket = null;
        }
    }
}
