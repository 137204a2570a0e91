/*
 * Apache HttpClient base that replaces the default request director with a TraceRequestDirector
 * carrying a thread-local CdnMessage. The ThreadLocal is supplied at construction and the same
 * instance is handed to every director this client creates, so each thread executing a request
 * works with its own message. Concrete subclasses still provide the remaining factory methods that
 * AbstractHttpClient leaves abstract.
 */
package com.huawei.updatesdk.sdk.service.cdn;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.RequestDirector;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

public abstract class AbstractTraceHttpClient extends AbstractHttpClient {
    /**
     * Shared by all directors of this client; what each director records depends on the CdnMessage
     * bound to the calling thread.
     */
    private ThreadLocal<CdnMessage> cdnMessageLocal = null;

    protected AbstractTraceHttpClient(ClientConnectionManager clientConnectionManager, HttpParams httpParams, ThreadLocal<CdnMessage> cdnMessageLocal) {
        super(clientConnectionManager, httpParams);
        this.cdnMessageLocal = cdnMessageLocal;
    }

    /**
     * AbstractHttpClient calls this when it needs a director; every standard collaborator is
     * forwarded unchanged, including the target and then proxy authentication handlers in that
     * order, with the ThreadLocal appended last.
     */
    protected RequestDirector createClientRequestDirector(HttpRequestExecutor httpRequestExecutor, ClientConnectionManager clientConnectionManager, ConnectionReuseStrategy connectionReuseStrategy, ConnectionKeepAliveStrategy connectionKeepAliveStrategy, HttpRoutePlanner httpRoutePlanner, HttpProcessor httpProcessor, HttpRequestRetryHandler httpRequestRetryHandler, RedirectHandler redirectHandler, AuthenticationHandler authenticationHandler, AuthenticationHandler authenticationHandler2, UserTokenHandler userTokenHandler, HttpParams httpParams) {
        return new TraceRequestDirector(httpRequestExecutor, clientConnectionManager, connectionReuseStrategy, connectionKeepAliveStrategy, httpRoutePlanner, httpProcessor, httpRequestRetryHandler, redirectHandler, authenticationHandler, authenticationHandler2, userTokenHandler, httpParams, this.cdnMessageLocal);
    }
}
