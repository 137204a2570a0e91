/*
 * Opens or reuses a connection to the request's host through OkHttp's stream allocation, then
 * returns a fixed success response without writing the request. execute builds an interceptor
 * chain that is never advanced; it only carries the request, call, listener and timeouts into
 * newStream. The address comes from the client's settings so that pooled connections can match it.
 * The volatile canceled flag, which cancel may set from another thread, is checked before
 * connecting, right after connecting and once more at the end.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.okhttp;

import com.huawei.hms.framework.common.Logger;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import unnamed.Address;
import unnamed.Call;
import unnamed.Callback;
import unnamed.CertificatePinner;
import unnamed.EventListener;
import unnamed.Headers;
import unnamed.HttpCodec;
import unnamed.HttpUrl;
import unnamed.MediaType;
import unnamed.OkHttpClient;
import unnamed.Protocol;
import unnamed.RealInterceptorChain;
import unnamed.Request;
import unnamed.Response;
import unnamed.ResponseBody;
import unnamed.RouteException;
import unnamed.StreamAllocation;
import unnamed.Timeout;
import unnamed.rj;

/**
 * A Call that only establishes a connection to the request's host and answers with a
 * synthetic response, without sending the request itself.
 */
public class OnlyConnectCall implements Call {
    private static final String TAG = "OnlyConnectCall";
    private volatile boolean canceled;
    private OkHttpClient client;
    private Request request;

    public OnlyConnectCall(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    private Address createAddress(HttpUrl url) {
        HostnameVerifier hostnameVerifier;
        SSLSocketFactory sslSocketFactory;
        CertificatePinner certificatePinner;
        if (url.isHttps()) {
            sslSocketFactory = client.sslSocketFactory();
            hostnameVerifier = client.hostnameVerifier();
            certificatePinner = client.certificatePinner();
        } else {
            sslSocketFactory = null;
            hostnameVerifier = null;
            certificatePinner = null;
        }
        return new Address(url.host(), url.port(), client.dns(), client.socketFactory(), sslSocketFactory,
                hostnameVerifier, certificatePinner, client.proxyAuthenticator(), client.proxy(),
                client.protocols(), client.connectionSpecs(), client.proxySelector());
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public Response execute() throws IOException {
        // The factory may return null, so each listener call below is guarded.
        EventListener eventListener = client.eventListenerFactory().create(this);
        if (eventListener != null) {
            eventListener.callStart(this);
        }
        try {
            // A null interceptor list at index 0 is never run; the chain only supplies values to
            // newStream.
            RealInterceptorChain chain = new RealInterceptorChain(null, null, null, null, 0, request(), this,
                    eventListener, client.connectTimeoutMillis(), client.readTimeoutMillis(),
                    client.writeTimeoutMillis());
            StreamAllocation streamAllocation = new StreamAllocation(client.connectionPool(),
                    createAddress(request().url()), this, chain.eventListener(), null, client.e());
            // Non-GET requests get the extensive connection health checks
            boolean doExtensiveHealthChecks = !chain.request().method().equals("GET");
            // A call canceled before execute fails without connecting.
            if (canceled) {
                throw new IOException("Canceled");
            }
            // This is the step that actually connects or picks a pooled connection, and route
            // failures surface here as RouteException.
            HttpCodec httpCodec = streamAllocation.newStream(client, chain, doExtensiveHealthChecks);
            // A cancel that arrived while connecting turns into an IOException instead of the
            // success response.
            if (canceled) {
                streamAllocation.a();
                throw new IOException("Canceled");
            }
            if (httpCodec instanceof rj) {
                httpCodec.a();
            }
            streamAllocation.f();
            if (eventListener != null) {
                eventListener.responseBodyStart(this);
            }
            // The log message says OkHttp 3.12 throws here, so the error is only logged, and a
            // connection that was made still counts as success.
            try {
                streamAllocation.streamFinished(false, httpCodec, 0L, null);
            } catch (Exception e) {
                Logger.i(TAG,
                        "PreConnect finished occur error, for okhttp 3.12, it will throw Exception in this scenario");
            }
            if (canceled) {
                streamAllocation.a();
                throw new IOException("Canceled");
            }
        } catch (RouteException e) {
            throw e.a();
        }
        // This point is reached only if no cancel was seen. The response always has code 200,
        // protocol HTTP_2, empty headers and the body "connect success", whatever protocol was
        // negotiated.
        Response.Builder builder = new Response.Builder();
        builder.request(request);
        builder.protocol(Protocol.HTTP_2);
        builder.code(200);
        builder.headers(new Headers.Builder().build());
        builder.message("connect success");
        builder.body(ResponseBody.create(MediaType.a("text/plain; charset=UTF-8"), "connect success"));
        return builder.build();
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    public synchronized boolean isExecuted() {
        return false;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Call clone() {
        // The copy shares the client and request but starts with canceled set to false.
        return new OnlyConnectCall(client, request);
    }

    @Override
    public void enqueue(Callback callback) {}

    @Override
    public Timeout timeout() {
        return null;
    }
}
