package com.huawei.secure.android.common.ssl;

import android.content.Context;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Stand-in for the secure library's TLS helpers: the strict host name check of okhttp, the
 * browser-compatible one of the framework, and a TLS socket factory over SecureX509TrustManager.
 */
public final class SecureSSLSocketFactory {
    public static final HostnameVerifier STRICT_HOSTNAME_VERIFIER = OkHostnameVerifier.INSTANCE;

    public static final HostnameVerifier BROWSER_COMPATIBLE_HOSTNAME_VERIFIER = new BrowserCompatHostnameVerifier();

    private SecureSSLSocketFactory() {
    }

    public static SSLSocketFactory getInstance(Context context) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, CertificateException, IllegalAccessException {
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, new TrustManager[] {new SecureX509TrustManager(context)}, null);
        return tls.getSocketFactory();
    }
}
