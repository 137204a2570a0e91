package unnamed;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The trust manager the XMPP connection checks server certificates with: the device's trusted CAs.
 */
public final class TrustManagerHelper {
    private TrustManagerHelper() {
    }

    /** Null when the platform has none. */
    public static X509TrustManager getTrustManager(Context context) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            Logger2.error("TrustManagerHelper", "no trust manager: " + e.getMessage());
        }
        return null;
    }
}
