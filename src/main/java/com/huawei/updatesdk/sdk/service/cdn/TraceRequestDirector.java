/*
 * Executes HTTP requests like the library's default director, but tries each address that CdnUtils
 * resolves for the target host in turn. Each request goes to the IP with the port, scheme, proxy
 * and security settings of the route planned for the host name. The per-thread CdnMessage records
 * the IP tried and, on a failure that moves on to another address, gets error code -1, the message
 * and a probe time and is uploaded through CdnUtils before the next address is tried. execute
 * drives the loop and asks handleResponse for a redirect or authentication followup, supported by
 * processChallenges and updateAuthState over this director's own target and proxy AuthState. When
 * no address resolves, the request is handed to the superclass's execute.
 */
package com.huawei.updatesdk.sdk.service.cdn;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URI;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.Credentials;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.NonRepeatableRequestException;
import org.apache.http.client.RedirectException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.client.methods.AbortableHttpRequest;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.BasicManagedEntity;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.ManagedClientConnection;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultRequestDirector;
import org.apache.http.impl.client.EntityEnclosingRequestWrapper;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.impl.client.RoutedRequest;
import org.apache.http.impl.client.TunnelRefusedException;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

public class TraceRequestDirector extends DefaultRequestDirector {
  public static final String tag = "TraceRequestDirector";
  private final AuthenticationHandler targetAuthHandler;
  private final AuthenticationHandler proxyAuthHandler;
  private final UserTokenHandler userTokenHandler;
  /**
   * Auth states owned by this director: execute publishes them in the context under the target and
   * proxy scope keys, and handleResponse fills them from challenges.
   */
  private final AuthState targetAuthState;
  private final AuthState proxyAuthState;
  /**
   * Counts every redirect this instance follows, across execute calls; handleResponse compares it
   * with maxRedirects.
   */
  private int redirectCount;
  private int maxRedirects;

  public TraceRequestDirector(HttpRequestExecutor requestExec, ClientConnectionManager conman,
      ConnectionReuseStrategy reustrat, ConnectionKeepAliveStrategy kastrat, HttpRoutePlanner rouplan,
      HttpProcessor httpProcessor, HttpRequestRetryHandler retryHandler, RedirectHandler redirectHandler,
      AuthenticationHandler targetAuthHandler, AuthenticationHandler proxyAuthHandler,
      UserTokenHandler userTokenHandler, HttpParams params, ThreadLocal<CdnMessage> cdnMessageLocal) {
    super(requestExec, conman, reustrat, kastrat, rouplan, httpProcessor, retryHandler, redirectHandler,
        targetAuthHandler, proxyAuthHandler, userTokenHandler, params);
    this.redirectCount = 0;
    this.userTokenHandler = userTokenHandler;
    this.targetAuthHandler = targetAuthHandler;
    this.proxyAuthHandler = proxyAuthHandler;
    this.targetAuthState = new AuthState();
    this.proxyAuthState = new AuthState();
    this.cdnMessageLocal = cdnMessageLocal;
    // Redirect limit taken from the parameters, 100 when unset; handleResponse throws
    // RedirectException once redirectCount reaches it.
    this.maxRedirects = this.params.getIntParameter("http.protocol.max-redirects", 100);
  }

  /**
   * The field is cleared before abort and release, so later code sees no held connection; each of
   * the two steps swallows its own IOException, so a failing abort does not skip the release.
   */
  private void abortConnection() {
    ManagedClientConnection conn = this.managedConn;
    if (conn != null) {
      this.managedConn = null;

      try {
        conn.abortConnection();
      } catch (IOException abortEx) {
      }

      try {
        conn.releaseConnection();
      } catch (IOException releaseEx) {
      }
    }

  }

  /**
   * Asks Android's NetworkSecurityPolicy through reflection whether cleartext is allowed; after
   * the first successful lookup the policy instance and method are cached in static fields under a
   * lock on the superclass's Class object. Any failure, such as the class not existing outside
   * Android, yields true, and because nothing is cached on failure the lookup runs again on the
   * next call.
   */
  private static boolean isCleartextTrafficPermitted() {
    try {
      Object networkSecurityPolicy;
      Method isCleartextTrafficPermitted;
      synchronized(DefaultRequestDirector.class) {
        if (cleartextTrafficPermittedMethod == null) {
          Class<?> policyClass = Class.forName("android.security.NetworkSecurityPolicy");
          networkSecurityPolicy = policyClass.getMethod("getInstance").invoke((Object)null);
          isCleartextTrafficPermitted = policyClass.getMethod("isCleartextTrafficPermitted");
          cleartextTrafficPermittedMethod = isCleartextTrafficPermitted;
          TraceRequestDirector.networkSecurityPolicy = networkSecurityPolicy;
        }
        networkSecurityPolicy = TraceRequestDirector.networkSecurityPolicy;
        isCleartextTrafficPermitted = cleartextTrafficPermittedMethod;
      }

      return (Boolean)isCleartextTrafficPermitted.invoke(networkSecurityPolicy);
    } catch (Exception ex) {
      return true;
    }
  }

  /**
   * A scheme is chosen only when the state has none yet; its challenge is then looked up by the
   * lower-cased scheme name, so scheme "Basic" is found under "basic". A missing challenge throws
   * AuthenticationException, which handleResponse catches and ignores.
   */
  private void processChallenges(Map<String, Header> challenges, AuthState authState, AuthenticationHandler authHandler,
      HttpResponse response, HttpContext context) throws AuthenticationException {
    AuthScheme authScheme = authState.getAuthScheme();
    if (authScheme == null) {
      authScheme = authHandler.selectScheme(challenges, response, context);
      authState.setAuthScheme(authScheme);
    }

    String id = authScheme.getSchemeName();
    Header challenge = challenges.get(id.toLowerCase(Locale.ENGLISH));
    if (challenge == null) {
      throw new AuthenticationException(id + " authorization challenge expected, but not found");
    } else {
      authScheme.processChallenge(challenge);
    }
  }

  /**
   * Builds the AuthScope and settles the credentials for the host; a state without a valid scheme
   * is left untouched.
   */
  private void updateAuthState(AuthState authState, HttpHost host, CredentialsProvider credsProvider) {
    if (authState.isValid()) {
      String hostname = null;
      int port = 0;
      if (host != null) {
        hostname = host.getHostName();
        port = host.getPort();
      }

      // A port of -1 means the HttpHost has no explicit port, so the scheme registry's default is
      // used, e.g. 443 for https; with a null host the port stays 0 and this is skipped.
      if (port < 0) {
        port = this.connManager.getSchemeRegistry().getScheme(host).getDefaultPort();
      }

      AuthScheme authScheme = authState.getAuthScheme();
      AuthScope authScope =
          new AuthScope(hostname,port,authScheme.getRealm(),authScheme.getSchemeName());
      Credentials creds = authState.getCredentials();
      // Without credentials they are fetched from the provider. If credentials were already sent
      // and the scheme reports itself complete, a new challenge means they failed, so they are
      // cleared; handleResponse then sees null and returns no followup instead of resending the
      // same credentials.
      if (creds == null) {
        creds = credsProvider.getCredentials(authScope);
      } else if (authScheme.isComplete()) {
        creds = null;
      }

      authState.setAuthScope(authScope);
      authState.setCredentials(creds);
    }

  }

  /**
   * Entity-enclosing requests get the entity-aware wrapper so the body and its repeatability stay
   * visible to the retry check in execute.
   */
  private RequestWrapper wrapRequest(HttpRequest request) throws ProtocolException {
    return request instanceof HttpEntityEnclosingRequest ? new EntityEnclosingRequestWrapper(
        (HttpEntityEnclosingRequest) request) : new RequestWrapper(request);
  }

  /**
   * The outer loop runs once per request or followup until handleResponse returns none; within a
   * pass, addresses are tried in order and the first that yields a response, or a refused tunnel,
   * ends the address loop.
   */
  @Override
  public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context)
      throws HttpException, IOException {
    RequestWrapper wrapper = wrapRequest(request);
    wrapper.setParams(params);
    HttpRoute route = determineRoute(target, wrapper, context);
    RoutedRequest routedRequest = new RoutedRequest(wrapper, route);

    long timeout = ConnManagerParams.getTimeout(params);
    // Keep-alive decision for the latest response, used after the loop to mark the connection
    // reusable or hand it to BasicManagedEntity.
    boolean reuse = false;
    // set while a followup request (redirect or auth retry) is being executed
    boolean isFollowup = false;
    HttpResponse response = null;
    boolean retrySuccess = false;

    // Counts every send across all addresses and followups; this is the count the retry handler
    // sees.
    int execAttempt = 0;
    try {
      while (!retrySuccess) {
        // In this loop, the RoutedRequest may be replaced by a
        // followup request and route. The request and route passed
        // in the method arguments will be replaced. The original
        // request is still available in 'request'.
        RequestWrapper currentWrapper = routedRequest.getRequest();
        HttpRoute currentRoute = routedRequest.getRoute();

        // May be null when this thread holds no message; every use below checks.
        CdnMessage cdnMessage = this.cdnMessageLocal.get();

        String domain = currentRoute.getTargetHost().getHostName();
        // Domain and resource path are refreshed only on followups, since a redirect can change
        // both; the first request's values are not touched here.
        if (isFollowup && cdnMessage != null) {
          cdnMessage.setDomain(domain);
          if (currentWrapper.getOriginal().getRequestLine() != null) {
            String resourcePath = currentWrapper.getOriginal().getRequestLine().getUri();
            cdnMessage.setResourcePath(resourcePath);
          }
        }

        // Each resolved address is tried and reported separately; a null or empty result takes the
        // else branch below, which delegates to the superclass.
        InetAddress[] ipArray = CdnUtils.resolverDns(domain);
        if (ipArray != null && ipArray.length > 0) {
          for (int i = 0; i < ipArray.length; i++) {
            boolean isLastip = false;
            if (i == ipArray.length - 1) {
              isLastip = true;
            }

            String ip = ipArray[i].getHostAddress();

            if (cdnMessage != null) {
              cdnMessage.setServerIp(ip);
            }

            // Only the target host is swapped for the IP; port, scheme, local address, proxy,
            // security, tunnel and layer types are copied, so a request to host port 8443 over a
            // proxy goes to the IP's port 8443 over that same proxy.
            HttpHost dstHost = new HttpHost(ip, currentRoute.getTargetHost().getPort(),
                currentRoute.getTargetHost().getSchemeName());
            HttpRoute dstHttpRoute = new HttpRoute(dstHost, currentRoute.getLocalAddress(),
                currentRoute.getProxyHost(), currentRoute.isSecure(), currentRoute.getTunnelType(),
                currentRoute.getLayerType());

            Object userToken = context.getAttribute("http.user-token");

            try {
              // A connection held from an earlier pass or followup is reused; only when none is
              // held is one leased for the IP route, waiting up to the connection-manager timeout.
              if (this.managedConn == null) {
                ClientConnectionRequest connRequest = connManager.requestConnection(dstHttpRoute, userToken);
                if (request instanceof AbortableHttpRequest) {
                  ((AbortableHttpRequest) request).setConnectionRequest(connRequest);
                }

                try {
                  this.managedConn = connRequest.getConnection(timeout, TimeUnit.MILLISECONDS);
                } catch (InterruptedException interruptedexception) {
                  // The interrupt is rethrown as InterruptedIOException so it takes the
                  // IOException path and the outer handler aborts the connection.
                  InterruptedIOException interruptedIOException = new InterruptedIOException();
                  interruptedIOException.initCause(interruptedexception);
                  throw interruptedIOException;
                }

                // A stale pooled connection is closed so the open below reconnects it rather than
                // writing to a dead socket.
                if (HttpConnectionParams.isStaleCheckingEnabled(params)) {
                  AppLog.d(tag, "Stale connection check");
                  if (managedConn.isStale()) {
                    AppLog.d(tag, "Stale connection detected");

                    try {
                      managedConn.close();
                    } catch (IOException closeEx) {
                    }
                  }
                }
              }

              if (request instanceof AbortableHttpRequest) {
                ((AbortableHttpRequest) request).setReleaseTrigger(managedConn);
              }

              // A newly leased or closed connection is opened to the IP route; an open one only
              // gets its socket timeout refreshed.
              if (!managedConn.isOpen()) {
                managedConn.open(dstHttpRoute, context, params);
              } else {
                managedConn.setSocketTimeout(HttpConnectionParams.getSoTimeout(params));
              }
            } catch (ConnectTimeoutException connTimeout) {
              if (!isFollowup) {
                throw connTimeout;
              }

              if (isLastip) {
                throw connTimeout;
              }

              if (cdnMessage != null) {
                cdnMessage.setErrorCode(-1);
                cdnMessage.setErrorMsg(connTimeout.getMessage());
                cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                CdnUtils.uploadMessage(cdnMessage.toString());
              }
              continue;
            } catch (HttpHostConnectException httpHostConnect) {
              if (!isFollowup) {
                throw httpHostConnect;
              }

              if (isLastip) {
                throw httpHostConnect;
              }

              if (cdnMessage != null) {
                cdnMessage.setErrorCode(-1);
                cdnMessage.setErrorMsg(httpHostConnect.getMessage());
                cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                CdnUtils.uploadMessage(cdnMessage.toString());
              }
              continue;
            } catch (IOException ex) {
              if (!isFollowup) {
                throw ex;
              }

              if (isLastip) {
                throw ex;
              }

              if (cdnMessage != null) {
                cdnMessage.setErrorCode(-1);
                cdnMessage.setErrorMsg(ex.getMessage());
                cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                CdnUtils.uploadMessage(cdnMessage.toString());
              }
              continue;
            }

            try {
              establishRoute(dstHttpRoute, context);
            } catch (TunnelRefusedException tunnelRefused) {
              AppLog.d(tag, tunnelRefused.getMessage());
              response = tunnelRefused.getResponse();
              break;
            }

            // resetHeaders copies the original request's headers back onto the wrapper, which is
            // how a Host header set by handleResponse on a redirect reaches the wire;
            // rewriteRequestURI then shapes the URI for the IP route.
            currentWrapper.resetHeaders();
            rewriteRequestURI(currentWrapper, dstHttpRoute);
            HttpHost virtualHost = (HttpHost) currentWrapper.getParams().getParameter("http.virtual-host");
            // Without an explicit virtual host, the context target becomes the IP route's target,
            // the IP address itself.
            if (virtualHost == null) {
              virtualHost = dstHttpRoute.getTargetHost();
            }

            HttpHost proxy = dstHttpRoute.getProxyHost();
            context.setAttribute("http.target_host", virtualHost);
            context.setAttribute("http.proxy_host", proxy);
            context.setAttribute("http.connection", this.managedConn);
            context.setAttribute("http.auth.target-scope", this.targetAuthState);
            context.setAttribute("http.auth.proxy-scope", this.proxyAuthState);
            this.requestExec.preProcess(currentWrapper, this.httpProcessor, context);
            context.setAttribute("http.request", currentWrapper);
            boolean isBreak = false;

            while (!isBreak) {
              // Both counters rise on every send; a second send of a non-repeatable entity throws
              // because its body was already consumed.
              ++execAttempt;
              currentWrapper.incrementExecCount();
              if (currentWrapper.getExecCount() > 1
                  && !currentWrapper.isRepeatable()) {
                throw new NonRepeatableRequestException(
                    "Cannot retry request with a non-repeatable request entity");
              }

              try {
                AppLog.d(tag, "Attempt " + execAttempt + " to execute request");
                // On a non-secure route the platform cleartext policy is checked before each send;
                // a refusal is raised as IOException and goes through the same retry handling as a
                // network error.
                if (!dstHttpRoute.isSecure() && !isCleartextTrafficPermitted()) {
                  throw new IOException("Cleartext traffic not permitted: " + dstHttpRoute.getTargetHost());
                }

                response = this.requestExec.execute(currentWrapper, managedConn, context);
                isBreak = true;
              } catch (IOException ex) {
                AppLog.d(tag, "Closing the connection.");
                // The connection is closed before the retry decision so a resend never reuses a
                // half-used connection.
                managedConn.close();
                if (retryHandler.retryRequest(ex, execAttempt, context)) {
                  AppLog.d(tag, "I/O exception (" + ex.getClass().getName() + ") caught when processing request: " + ex.getMessage());
                  AppLog.d(tag, "Retrying request");
                  // A direct route (one hop) is reopened to the same IP and the inner loop
                  // resends; a proxied route moves on to the next address, or rethrows on the
                  // last.
                  if (dstHttpRoute.getHopCount() == 1) {
                    AppLog.d(tag, "Reopening the direct connection.");
                    managedConn.open(dstHttpRoute, context, params);
                  } else {
                    if (isLastip) {
                      throw ex;
                    }

                    if (cdnMessage != null) {
                      cdnMessage.setErrorCode(-1);
                      cdnMessage.setErrorMsg(ex.getMessage());
                      cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                      CdnUtils.uploadMessage(cdnMessage.toString());
                    }
                    // move on to the next resolved address
                    break;
                  }
                } else {
                  // Not retryable: the last address rethrows, others are reported and the next is
                  // tried; unlike connection failures this path ignores isFollowup, so it applies
                  // to the first request too.
                  if (isLastip) {
                    throw ex;
                  }

                  if (cdnMessage != null) {
                    cdnMessage.setErrorCode(-1);
                    cdnMessage.setErrorMsg(ex.getMessage());
                    cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                    CdnUtils.uploadMessage(cdnMessage.toString());
                  }
                  // move on to the next resolved address
                  break;
                }
              }
            }

            // isBreak is set only after a response arrived; leaving the inner loop without it
            // means moving on to the next address.
            if (isBreak) {
              break;
            }
          }

          if (response != null) {
            response.setParams(params);
          }

          // Response interceptors run, then the keep-alive decision sets how long the connection
          // may sit idle in the pool.
          this.requestExec.postProcess(response, this.httpProcessor, context);
          reuse = this.reuseStrategy.keepAlive(response, context);
          if (reuse) {
            long duration = this.keepAliveStrategy.getKeepAliveDuration(response, context);
            this.managedConn.setIdleDuration(duration, TimeUnit.MILLISECONDS);
          }

          // null means no redirect or auth retry, so the outer loop ends with the current request;
          // otherwise the body is consumed so a kept-alive connection is clean for the followup,
          // or the connection is closed.
          RoutedRequest followup = handleResponse(routedRequest, response, context);
          if (followup == null) {
            retrySuccess = true;
            isFollowup = false;
            followup = routedRequest;
          } else {
            if (reuse) {
              AppLog.d(tag, "Connection kept alive");
              HttpEntity entity = null;
              if (response != null) {
                entity = response.getEntity();
              }

              if (entity != null) {
                entity.consumeContent();
              }

              this.managedConn.markReusable();
            } else {
              this.managedConn.close();
            }

            // The routes compared are the host-name routes, not the IP routes; a change of host,
            // port or proxy releases the connection so the next pass leases one for its own IP.
            if (!followup.getRoute().equals(routedRequest.getRoute())) {
              releaseConnection();
            }

            isFollowup = true;
          }

          // The handler's user token is stored in the context and on the connection, and the
          // context value is passed on the next lease.
          Object userToken = this.userTokenHandler.getUserToken(context);
          context.setAttribute("http.user-token", userToken);
          if (this.managedConn != null) {
            this.managedConn.setState(userToken);
          }

          routedRequest = followup;

        } else {

          // Reached when resolution returned nothing: on a followup this is reported with code -1
          // and no message, then the superclass runs the request by host name and its result is
          // returned as is.
          if(isFollowup && cdnMessage != null){
            // no address could be resolved for the domain
            cdnMessage.setErrorCode(-1);
            cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
            CdnUtils.uploadMessage(cdnMessage.toString());
          }

          return super.execute(currentRoute.getTargetHost(),currentWrapper.getOriginal(),context);
        }
      }

      // A streaming body keeps the connection until the caller consumes or closes it, with
      // BasicManagedEntity releasing or reusing it by reuse; otherwise the connection is released
      // now.
      if (response != null && response.getEntity() != null && response.getEntity().isStreaming()) {
        HttpEntity entity = response.getEntity();
        response.setEntity(new BasicManagedEntity(entity, this.managedConn, reuse));
      } else {
        if (reuse) {
          this.managedConn.markReusable();
        }

        this.releaseConnection();
      }

      return response;
    } catch (HttpException httpEx) {
      this.abortConnection();
      throw httpEx;
    } catch (IOException ioEx) {
      this.abortConnection();
      throw ioEx;
    } catch (RuntimeException runtimeEx) {
      this.abortConnection();
      throw runtimeEx;
    }
  }


  /**
   * Redirects are checked first; challenges are examined only when no redirect is followed.
   * Returns a new RoutedRequest for a redirect, the same one to resend with credentials, or null
   * to stop.
   */
  protected RoutedRequest handleResponse(RoutedRequest roureq, HttpResponse response, HttpContext context)
      throws HttpException, IOException {
    HttpRoute route = roureq.getRoute();
    HttpHost proxy = route.getProxyHost();
    RequestWrapper request = roureq.getRequest();
    HttpParams params = request.getParams();
    if (HttpClientParams.isRedirecting(params) && this.redirectHandler.isRedirectRequested(response, context)) {
      if (this.redirectCount >= this.maxRedirects) {
        throw new RedirectException("Maximum redirects (" + this.maxRedirects + ") exceeded");
      } else {
        ++this.redirectCount;
        URI uri = this.redirectHandler.getLocationURI(response, context);
        // The Location URI's port is kept, -1 when absent, so the new target equals the old
        // HttpHost only when host, port and scheme all match.
        HttpHost newTarget = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
        // Auth state belongs to the old target host and is dropped when the host changes.
        if (!route.getTargetHost().equals(newTarget)) {
          this.targetAuthState.invalidate();
        }
        // Every redirect becomes a GET carrying the original request's headers, whatever the
        // original method.
        HttpGet redirect = new HttpGet(uri);
        redirect.setHeaders(request.getOriginal().getAllHeaders());
        RequestWrapper wrapper = new RequestWrapper(redirect);
        wrapper.setParams(params);
        HttpRoute newRoute = this.determineRoute(newTarget, wrapper, context);
        RoutedRequest newRequest = new RoutedRequest(wrapper, newRoute);
        AppLog.d(tag, "Redirecting to '" + uri + "' via " + newRoute);
        // Because connections go to IP addresses, the redirect's original request gets a Host
        // header with the URI's host name and no port; execute's resetHeaders copies it onto the
        // wire. A null or empty host leaves the header unset.
        HttpRequest httpOrigRequest = newRequest.getRequest().getOriginal();
        String httpRedirectHost = newRequest.getRequest().getURI().getHost();
        if (httpOrigRequest != null && !CdnUtils.isEmptyOrNull(httpRedirectHost)) {
          httpOrigRequest.setHeader("Host", httpRedirectHost);
        }
        return newRequest;
      }
    } else {
      CredentialsProvider credsProvider =
          (CredentialsProvider) context.getAttribute("http.auth.credentials-provider");
      // Authentication is handled only with a credentials provider in the context and
      // authentication enabled in the parameters.
      if (credsProvider != null && HttpClientParams.isAuthenticating(params)) {
        if (this.targetAuthHandler.isAuthenticationRequested(response, context)) {
          // The target host execute stored in the context is preferred, falling back to the
          // route's target host.
          HttpHost target = (HttpHost) context.getAttribute("http.target_host");
          if (target == null) {
            target = route.getTargetHost();
          }

          Map<String, Header> challenges = this.targetAuthHandler.getChallenges(response, context);

            try {
              processChallenges(challenges, this.targetAuthState, this.targetAuthHandler, response, context);
            } catch (AuthenticationException ex) {
              // ignored; credentials are still looked up below
            }
            updateAuthState(this.targetAuthState, target, credsProvider);
            // The same request is resent only when credentials were found; null ends the loop with
            // the challenge response.
            return this.targetAuthState.getCredentials() != null ? roureq : null;
        } else {
          // No target challenge: the target scope is cleared and proxy challenges are handled the
          // same way against the route's proxy host.
          this.targetAuthState.setAuthScope(null);
          if (this.proxyAuthHandler.isAuthenticationRequested(response, context)) {
            Map<String, Header> proxyChallenges = this.proxyAuthHandler.getChallenges(response, context);

              try {
                processChallenges(proxyChallenges, this.proxyAuthState, this.proxyAuthHandler, response, context);
              } catch (AuthenticationException ex) {
                // ignored; credentials are still looked up below
              }
              updateAuthState(this.proxyAuthState, proxy, credsProvider);
              return this.proxyAuthState.getCredentials() != null ? roureq : null;
          } else {
            this.proxyAuthState.setAuthScope(null);
            return null;
          }
        }
      } else {
        return null;
      }
    }
  }

  /**
   * Reflection results cached by isCleartextTrafficPermitted, shared by all instances and guarded
   * by the lock there.
   */
  private static Method cleartextTrafficPermittedMethod;
  private static Object networkSecurityPolicy;
  /**
   * Per-thread CDN report; get() may return null.
   */
  private ThreadLocal<CdnMessage> cdnMessageLocal;
}
