/*
 * Lazily created singleton that hands out TLS pieces from the secure SSL library for HTTPS
 * connections: a trust manager, a socket factory and a hostname verifier. getInstance holds the
 * class lock for the whole null check, so only one instance is ever built. Both factory methods
 * turn library failures into IOException, so callers deal with one checked exception type.
 */
package com.huawei.hwid.vermanager;

import android.content.Context;

import com.huawei.hwid.core.util.log.Logger;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class NetworkClient {
    private static NetworkClient instance = null;

    public static final NetworkClient getInstance() {
        synchronized (NetworkClient.class) {
            if (instance == null) {
                instance = new NetworkClient();
            }

            return instance;
        }
    }

    public X509TrustManager getX509TrustManager(Context context)
            throws IOException {
        Logger.info("NetworkClient",
                "product getX509TrustManager SecureX509TrustManager", true);
        // Any exception from building the trust manager is rethrown as an IOException with the
        // original as its cause.
        try {
            return new SecureX509TrustManager(context);
        } catch (Exception e) {
            Logger.warn("NetworkClient", "Failed to new SecureX509TrustManager instance",
                    true);
            throw new IOException("Failed to get SecureX509TrustManager instance",
                    e);
        }
    }

    public SSLSocketFactory getSSLSocketFactory(Context context) throws IOException {
        Logger.info("NetworkClient",
                "product getSSLSocketFactory HmsTrustManagerFactory", true);
        try {
            // Each catch below only logs its exception type, after which control falls through to
            // the final throw.
            return SecureSSLSocketFactory.getInstance(context);
        } catch (NoSuchAlgorithmException e) {
            Logger.warn("NetworkClient", "exception in getSSLSocketFactory, NoSuchAlgorithmException", true);
        } catch (KeyManagementException e) {
            Logger.warn("NetworkClient", "exception in getSSLSocketFactory, KeyManagementException", true);
        } catch (KeyStoreException e) {
            Logger.warn("NetworkClient", "exception in getSSLSocketFactory, KeyStoreException", true);
        } catch (CertificateException e) {
            Logger.warn("NetworkClient", "exception in getSSLSocketFactory, CertificateException", true);
        } catch (IllegalAccessException e) {
            Logger.warn("NetworkClient", "exception in getSSLSocketFactory, IllegalAccessException", true);
        }
        // This is reached only after one of the five catches. The IOException carries no cause, so
        // only the log line shows which failure happened.
        throw new IOException("getSSLSocketFactory");
    }

    public HostnameVerifier getHostnameVerifier(String hostname) {
        Logger.info("NetworkClient",
                "product getSafeIPHostnameVerifier SafeIPHostnameVerifier", true);
        // The same shared verifier constant is returned for every hostname passed in.
        return SecureSSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
    }
}
