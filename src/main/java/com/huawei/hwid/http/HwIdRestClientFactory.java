/*
 * Builds HTTP clients whose hostname verifier, SSL socket factory and trust manager all come from
 * the NetworkClient singleton. getRestClient keeps one RestClient per host string and returns it
 * again while the requested timeout stays the same. A request with a different timeout for that
 * host rebuilds the client. The two static maps must stay in step, and the class-level lock on
 * getRestClient guards them. buildHttpClient is separate from this cache and returns a new
 * ConfigurableClient with its own connection pool on every call.
 */
package com.huawei.hwid.http;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hwid.core.utils.log.LogUtil;
import com.huawei.hwid.vermanager.NetworkClient;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.ConfigurableClient;
import unnamed.ConnectionPool;
import unnamed.HttpProtocol;

public class HwIdRestClientFactory {

    /**
     * Cached RestClient per host string; only getRestClient reads or writes it, under the class
     * lock.
     */
    private static Map<String, RestClient> clientCache = new HashMap<>();
    /**
     * Timeout in seconds that each cached client in clientCache was built with; getRestClient
     * compares against it to decide whether to rebuild.
     */
    private static Map<String, Integer> timeoutCache = new HashMap<>();

    public static synchronized RestClient getRestClient(Context ctx, String urlHost, int connectionTime) throws IOException {
        // set min timeout
        int timeout = 5;
        // Timeouts below 5 are raised to 5, so 3 becomes 5 while 10 stays 10; the clamped value is
        // what gets cached and compared.
        if (connectionTime >= 5) {
            timeout = connectionTime;
        }

        if (clientCache.get(urlHost) == null) {
            LogUtil.i("HwIdRestHttpClient", "getOkHttpClient == null  buildOkHttpClient", true);
            clientCache.put(urlHost, buildRestClient(ctx, urlHost, timeout));
        } else if (!Integer.valueOf(timeout).equals(timeoutCache.get(urlHost))) {
            clientCache.remove(urlHost);
            clientCache.put(urlHost, buildRestClient(ctx, urlHost, timeout));
            LogUtil.i("HwIdRestHttpClient", "remove add", true);
        }
        // Recorded after either branch, so a later call with the same clamped timeout takes
        // neither branch and reuses the cached client.
        timeoutCache.put(urlHost, timeout);
        LogUtil.i("HwIdRestHttpClient", "getOkHttpClient host:" + urlHost + "-connectionTime="
                + connectionTime + "--size = " + clientCache.size(), true);
        return clientCache.get(urlHost);
    }

    /**
     * Not cached: each call creates a new pool and client, using the same value in seconds for the
     * connect, read and write timeouts.
     */
    public static ConfigurableClient buildHttpClient(Context ctx, String host, int connectionTime) throws IOException {
        ConfigurableClient.Builder builder = new ConfigurableClient.Builder();
        ConnectionPool pool = new ConnectionPool(8,
                10L, TimeUnit.MINUTES);
        builder.setConnectionPool(pool);
        builder.connectTimeout((long) connectionTime, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        builder.followRedirects(true);
        builder.readTimeout((long) connectionTime, TimeUnit.SECONDS);
        builder.writeTimeout((long) connectionTime, TimeUnit.SECONDS);
        builder.hostnameVerifier(NetworkClient.getInstance().getHostnameVerifier(host));
        builder.build();
        builder.setProtocols(Collections.unmodifiableList(Arrays.asList(HttpProtocol.HTTP_2, HttpProtocol.HTTP_1_1)));

        builder.sslSocketFactory(NetworkClient.getInstance().getSSLSocketFactory(ctx),
                NetworkClient.getInstance().getX509TrustManager(ctx));
        builder.preferredProtocol(builder.preferredProtocol(HttpProtocol.HTTP_2));
        return builder.build();
    }

    /**
     * The single timeout argument sets both the connect and read timeouts; failed connections are
     * retried once, and the host string becomes the RestClient base URL.
     */
    private static RestClient buildRestClient(Context ctx, String host, int readTimeout) throws IOException {
        HttpClient httpClient = new HttpClient.Builder()
                .hostnameVerifier(NetworkClient.getInstance().getHostnameVerifier(host))
                .sslSocketFactory(NetworkClient.getInstance().getSSLSocketFactory(ctx), NetworkClient.getInstance().getX509TrustManager(ctx))
                .connectTimeout(readTimeout)
                .readTimeout(readTimeout)
                .retryTimeOnConnectionFailure(1)
                .build();
        return new RestClient.Builder(ctx).baseUrl(host).validateEagerly(true).httpClient(httpClient).build();
    }
}
