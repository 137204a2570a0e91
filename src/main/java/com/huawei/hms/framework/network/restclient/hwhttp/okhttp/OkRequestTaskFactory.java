/*
 * Builds one OkHttp client per factory by copying the shared global client's builder and
 * overriding hostname verification, timeouts, ping interval, DNS and proxy with the given
 * HttpClient's settings. Every task the factory creates reuses that one client. The TLS socket
 * factory is replaced only when both it and a trust manager are supplied. Host lookups go through
 * the wrapped RCDns.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.okhttp;

import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestTask;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.RCDns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.Dns;
import unnamed.OkHttpClient;

public class OkRequestTaskFactory implements RequestTask.Factory {
    private OkHttpClient okHttpClient;

    public OkRequestTaskFactory(HttpClient httpClient) {
        // Starting from the global client's builder keeps all of its settings that are not
        // overridden below.
        OkHttpClient.Builder builder = OkHttpClientGlobal.getInstance().getClient().newBuilder();

        builder.hostnameVerifier(httpClient.getHostnameVerifier());
        // All durations from HttpClient are taken as milliseconds, so a value of 10000 means ten
        // seconds.
        builder.connectTimeout(httpClient.getConnectTimeout(), TimeUnit.MILLISECONDS);
        builder.readTimeout(httpClient.getReadTimeout(), TimeUnit.MILLISECONDS);
        builder.writeTimeout(httpClient.getWriteTimeout(), TimeUnit.MILLISECONDS);
        builder.pingInterval(httpClient.getPingInterval(), TimeUnit.MILLISECONDS);
        builder.dns(new OkDns(httpClient.getDns()));
        builder.proxy(httpClient.getProxy());

        // Both values are needed together because this builder call takes the pair; if either is
        // null, the inherited TLS setup stays in place.
        if (httpClient.getSslSocketFactory() != null && httpClient.getTrustManager() != null) {
            builder.sslSocketFactory(httpClient.getSslSocketFactory(), httpClient.getTrustManager());
        }

        okHttpClient = builder.build();
    }

    @Override
    public RequestTask newTask() {
        // The client is built once in the constructor, so all tasks share its connections.
        return new OkRequestTask(okHttpClient);
    }

    /**
     * Adapts an RCDns to OkHttp's Dns; equals and hashCode delegate to the wrapped RCDns.
     */
    private static class OkDns implements Dns {
        private RCDns rcDns;

        OkDns(RCDns rcDns) {
            this.rcDns = rcDns;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof OkDns)) {
                return false;
            }

            // Two wrappers around equal RCDns objects compare equal, consistent with hashCode
            // below.
            return rcDns.equals(((OkDns) obj).rcDns);
        }

        @Override
        public int hashCode() {
            return rcDns.hashCode();
        }

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            // Failures from RCDns, including UnknownHostException, pass through unchanged.
            return rcDns.lookup(hostname);
        }
    }
}
