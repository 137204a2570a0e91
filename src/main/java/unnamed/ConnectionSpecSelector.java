/*
 * Picks the next ConnectionSpec in the list that an SSL socket supports and decides, after a
 * failure, whether to retry with a later spec. nextModeIndex carries state between attempts:
 * configureSecureSocket starts scanning there and moves it past the chosen spec, so repeated
 * attempts walk down the list. isFallbackPossible records whether any later spec also fits.
 * connectionFailed reads that flag and sets isFallback, which the next configureSecureSocket
 * passes to apply.
 */
package unnamed;

import okhttp3.ConnectionSpec;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

public final class ConnectionSpecSelector {
    private final List<ConnectionSpec> connectionSpecs;
    private int nextModeIndex = 0;
    private boolean isFallbackPossible;
    private boolean isFallback;

    public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
        this.connectionSpecs = connectionSpecs;
    }

    public ConnectionSpec configureSecureSocket(SSLSocket sslSocket) throws IOException {
        ConnectionSpec tlsConfiguration = null;
        // Example: with specs [A, B, C], where A is incompatible and B is compatible, B is chosen
        // and nextModeIndex becomes 2, so the next attempt considers only C.
        for (int i = nextModeIndex, size = connectionSpecs.size(); i < size; i++) {
            ConnectionSpec connectionSpec = connectionSpecs.get(i);
            if (connectionSpec.isCompatible(sslSocket)) {
                tlsConfiguration = connectionSpec;
                nextModeIndex = i + 1;
                break;
            }
        }

        if (tlsConfiguration == null) {
            throw new UnknownServiceException(
                    "Unable to find acceptable protocols. isFallback="
                            + isFallback
                            + ", modes="
                            + connectionSpecs
                            + ", supported protocols="
                            + Arrays.toString(sslSocket.getEnabledProtocols()));
        }

        // Runs after nextModeIndex has moved, so it asks whether any spec after the chosen one
        // would also fit this socket.
        isFallbackPossible = isCompatible(sslSocket);

        okhttp3.internal.Internal.instance.apply(tlsConfiguration, sslSocket, isFallback);

        return tlsConfiguration;
    }

    /**
     * 判断是否能够使用Fallback的连接模式重新连接
     */
    private boolean isCompatible(SSLSocket socket) {
        for (int i = nextModeIndex; i < connectionSpecs.size(); i++) {
            if (connectionSpecs.get(i).isCompatible(socket)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 使用Fallback方法再次连接
     */
    public boolean connectionFailed(IOException e) {
        // Set before the checks, so the next configureSecureSocket applies the spec in fallback
        // mode even when this call returns false.
        isFallback = true;
        if (!isFallbackPossible) {
            return false;
        }
        if (e instanceof ProtocolException) {
            return false;
        }
        if (e instanceof InterruptedIOException) {
            return false;
        }
        // A certificate failure during the handshake is not retried, since another spec would meet
        // the same certificate.
        if (e instanceof SSLHandshakeException && e.getCause() instanceof CertificateException) {
            return false;
        }
        if (e instanceof SSLPeerUnverifiedException) {
            return false;
        }
        // SSLHandshakeException and SSLProtocolException both extend SSLException, so this accepts
        // any SSLException not excluded above.
        return e instanceof SSLHandshakeException || e instanceof SSLProtocolException || e instanceof SSLException;
    }
}
