/*
 * Wraps a TraceAndroidHttpClient so that a GET request is sent to each address its host name
 * resolves to, one after another, until one answers, while a per-thread CdnMessage records the
 * domain, server IP, network type, resource path, status and timings for upload through CdnUtils.
 * Requests that are null, have no target, are not GET, or arrive while TrafficControl reports
 * control pass straight to the inner client with no record. before() puts a fresh message in the
 * thread-local; after() or the wrapped response handler work on it during the call, and
 * finish(size) must run later on the same thread to upload the success record and clear it.
 * traceErrorReport is a static, separate path that builds and uploads its own record.
 */
package com.huawei.updatesdk.sdk.service.cdn;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class TraceHttpClient {

    /**
     * Compared with the request line's method; only requests whose method equals this exactly are
     * probed and retried per IP.
     */
    public static final String GET_METHOD_NAME = "GET";

    /**
     * Does the real network work; every execute overload ends in one of its execute methods,
     * sometimes with a rewritten target or URI.
     */
    private TraceAndroidHttpClient httpclient;

    /*
     * 记录探测数据实体
     */
    private ThreadLocal<CdnMessage> cdnMessageLocal = new ThreadLocal<CdnMessage>();

    /**
     * Only used to read the current network type into each new message.
     */
    private Context context;

    public TraceHttpClient(String userAgent, Context ctx) {
        // The same thread-local is handed to the inner client, so both objects see the message of
        // the request running on the current thread.
        httpclient = TraceAndroidHttpClient.newInstance(userAgent, cdnMessageLocal);
        context = ctx;
    }

    @SuppressWarnings("static-access")
    private void after(HttpResponse response) {
        // Reads the message that before() stored for this thread; if none was stored, the response
        // is left unrecorded.
        CdnMessage cdnMssage = cdnMessageLocal.get();
        if (null != cdnMssage) {
            cdnMssage.setErrorCode(response.getStatusLine().getStatusCode());
            cdnMssage.setErrorMsg(response.getStatusLine().toString());
            // A 200 or 206 response is not uploaded here: only the path is cleared, and the upload
            // waits for finish(). Any other status, for example 404, is uploaded at once with its
            // status line as the message.
            if (response.getStatusLine().getStatusCode() == 200
                    || response.getStatusLine().getStatusCode() == 206) {
                cdnMssage.setResourcePath("");
            } else {
                cdnMssage.setProbeTime(CdnUtils.getCurrentTime());
                CdnUtils.uploadMessage(cdnMssage.toString());
            }

        }
    }

    /**
     * Replaces any earlier message on this thread, so a new request started before finish() drops
     * the old record without uploading it.
     */
    private CdnMessage before(HttpHost target, HttpRequest request) {
        CdnMessage cdnMessage = new CdnMessage();
        cdnMessageLocal.set(cdnMessage);
        // 域名
        cdnMessage.setDomain(target.getHostName());
        // 网络类型
        cdnMessage.setNetType(CdnUtils.getNetWorkType(context));
        // 具体的Resource 路径
        if (request instanceof HttpUriRequest) {
            cdnMessage.setResourcePath(((HttpUriRequest) request).getURI().getPath());
        } else {
            cdnMessage.setResourcePath(request.getRequestLine().getUri());
        }
        return cdnMessage;
    }

    /**
     * Same as the other before(), but the domain comes from the request URI because there is no
     * separate target host.
     */
    private CdnMessage before(HttpUriRequest request) {
        CdnMessage cdnMessage = new CdnMessage();
        cdnMessageLocal.set(cdnMessage);
        // 域名
        URI uri = request.getURI();
        cdnMessage.setDomain(uri.getHost());
        // 网络类型
        cdnMessage.setNetType(CdnUtils.getNetWorkType(context));
        // 具体的Resource 路径
        cdnMessage.setResourcePath(uri.getPath());
        return cdnMessage;
    }

    /**
     * Gives null for a relative URI, and the null target then makes execute() skip probing and
     * hand the request straight to the inner client.
     */
    private HttpHost determineTarget(final HttpUriRequest request) {
        // A null target may be acceptable if there is a default target.
        // Otherwise, the null target is detectable in the director
        HttpHost target = null;

        URI requestURI = request.getURI();
        if (requestURI.isAbsolute()) {
            target = new HttpHost(requestURI.getHost(), requestURI.getPort(), requestURI
                    .getScheme());
        }
        return target;
    }

    private URI replaceDomainWithIp(URI requestURI, String ip) {
        URI actuallyRequestURI = requestURI;
        // An IPv6 address is not put into the URI, so that attempt still goes to the original host
        // name.
        if (!InetAddressUtils.isIPv6Address(ip)) {
            try {
                actuallyRequestURI = URIUtils.createURI(requestURI.getScheme(), ip,
                        requestURI.getPort(), requestURI.getPath(), requestURI.getQuery(),
                        requestURI.getFragment());
            } catch (URISyntaxException e) {
                // ignore
            }
        }

        return actuallyRequestURI;
    }

    /**
     * Uploads one record per address the host resolves to, each with that IP and a fresh probe
     * time; if resolution gives null, a single record without an IP is uploaded instead, and an
     * empty array uploads nothing. A null URI returns without uploading.
     */
    public static void traceErrorReport(String netType, int erroCode, String erroMsg, URI uri) {
        if (uri == null) {
            return;
        }
        CdnMessage cdnMessage = new CdnMessage();
        cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
        cdnMessage.setDomain(uri.getHost());
        cdnMessage.setErrorCode(erroCode);
        cdnMessage.setErrorMsg(erroMsg);
        cdnMessage.setReportType(3);
        cdnMessage.setResourcePath(uri.getPath());

        InetAddress[] ipaddrs = CdnUtils.resolverDns(uri.getHost());
        if (null != ipaddrs) {
            for (int i = 0; i < ipaddrs.length; i++) {
                cdnMessage.setServerIp(ipaddrs[i].getHostAddress());
                cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                CdnUtils.uploadMessage(cdnMessage.toString());
            }
        } else {
            cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
            CdnUtils.uploadMessage(cdnMessage.toString());
        }
    }

    /**
     * Closes the inner client when it exists; any later execute call then goes to a closed client.
     */
    public void close() {
        if (httpclient != null) {
            httpclient.close();
        }
    }

    /**
     * Passes a null context, which the inner client receives unchanged.
     */
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler) {
        return this.execute(target, request, responseHandler, null);
    }

    /**
     * For a GET with a target, tries each resolved address in order; e.g. with three addresses
     * where the first two time out, two failure records with code -1 are uploaded and the third
     * address's handled result is returned. If the last address fails too, its exception is
     * rethrown.
     */
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context) {
        try {
            if (request == null || target == null) {
                return httpclient.execute(target, request, responseHandler, context);
            }

            if (!GET_METHOD_NAME.equals(request.getRequestLine().getMethod())) {
                // 只监控GET方法
                return httpclient.execute(target, request, responseHandler, context);
            }
            if (TrafficControl.isTrafficControl()) {
                // 有流量控制策略时，不对下载行为进行探测
                return httpclient.execute(target, request, responseHandler, context);
            }

            // Must run before the loop so the message exists in the thread-local while the inner
            // client and the handler run.
            CdnMessage cdnMessage = before(target, request);

            T result = null;
            // 依次尝试解析出的每个IP
            String hostName = target.getHostName();
            InetAddress[] ipaddrs = CdnUtils.resolverDns(hostName);
            if (null != ipaddrs && ipaddrs.length > 0) {
                for (int i = 0; i < ipaddrs.length; i++) {
                    boolean isLastIp = i == ipaddrs.length - 1;
                    String ip = ipaddrs[i].getHostAddress();
                    // The domain and IP are set again on every pass because the same message
                    // object is reused for each attempt.
                    cdnMessage.setDomain(hostName);
                    cdnMessage.setServerIp(ip);
                    // Keeps the original port and scheme and only replaces the host with the
                    // address being tried.
                    HttpHost currentTarget = new HttpHost(ip, target.getPort(), target.getSchemeName());
                    try {
                        cdnMessage.setStartTime(System.currentTimeMillis());
                        // A new wrapper per attempt carries the message into the response
                        // handling, so the start time set just above belongs to this attempt.
                        ResponseHandlerWrapper<T> wrapper = new ResponseHandlerWrapper<T>(responseHandler, cdnMessage);
                        // Because the connection goes to a bare IP, the Host header keeps the
                        // original name so the server still sees it; when the name is already an
                        // IP, no header is set.
                        if (!CdnUtils.isIPAdress(hostName)) {
                            request.setHeader("Host", hostName);
                        }
                        // Returning here ends the loop, so later addresses are tried only after an
                        // exception.
                        result = httpclient.execute(currentTarget, request, wrapper, context);
                        return result;
                    } catch (HttpHostConnectException e) {
                        cdnMessage.setErrorCode(-1);
                        cdnMessage.setErrorMsg(e.getMessage());
                        cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                        CdnUtils.uploadMessage(cdnMessage.toString());
                        if (isLastIp) {
                            throw e;
                        }
                    } catch (ConnectTimeoutException e) {
                        cdnMessage.setErrorCode(-1);
                        cdnMessage.setErrorMsg(e.getMessage());
                        cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                        CdnUtils.uploadMessage(cdnMessage.toString());
                        if (isLastIp) {
                            throw e;
                        }
                    } catch (ClientProtocolException e) {
                        cdnMessage.setErrorCode(-1);
                        cdnMessage.setErrorMsg(e.getMessage());
                        cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                        CdnUtils.uploadMessage(cdnMessage.toString());
                        if (isLastIp) {
                            throw e;
                        }
                    } catch (SocketException e) {
                        cdnMessage.setErrorCode(-1);
                        cdnMessage.setErrorMsg(e.getMessage());
                        cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                        CdnUtils.uploadMessage(cdnMessage.toString());
                        if (isLastIp) {
                            throw e;
                        }
                    } catch (IOException e) {
                        cdnMessage.setErrorCode(-1);
                        cdnMessage.setErrorMsg(e.getMessage());
                        cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                        CdnUtils.uploadMessage(cdnMessage.toString());
                        if (isLastIp) {
                            throw e;
                        }
                    }
                }
            } else {
                // DNS解析异常
                cdnMessage.setErrorCode(-1);
                // On a failed or empty resolution one -1 record is uploaded, then the request runs
                // against the original target with the caller's own handler, not the wrapper.
                cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                CdnUtils.uploadMessage(cdnMessage.toString());
                return httpclient.execute(target, request, responseHandler, context);
            }
            return result;
        } catch (Throwable t) {
            // Every throwable, checked exceptions included, leaves this method unwrapped through
            // sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    public <T> T execute(HttpUriRequest request,
                         ResponseHandler<? extends T> responseHandler)  {
        return this.execute(request, responseHandler, null);
    }

    public <T> T execute(HttpUriRequest request,
                         ResponseHandler<? extends T> responseHandler, HttpContext context) {
        return execute(determineTarget(request),request, responseHandler,context);
    }

    public final HttpResponse execute(HttpHost target, HttpRequest request) {
        // The cast picks the context overload and avoids ambiguity with the handler overload when
        // null is passed.
        return this.execute(target, request, (HttpContext) null);
    }

    /**
     * Same per-address loop as the handler variant, but the raw response is returned and after()
     * records its status.
     */
    public final HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) {
        try {
            HttpResponse rsp = null;
            if (request == null || target == null) {
                return httpclient.execute(target, request, context);
            }

            if (!GET_METHOD_NAME.equals(request.getRequestLine().getMethod())) {
                // 只监控GET方法
                return httpclient.execute(target, request, context);
            }

            if (TrafficControl.isTrafficControl()) {
                // 有流量控制策略时，不对下载行为进行探测
                return httpclient.execute(target, request, context);
            }
            CdnMessage cdnMessage = before(target, request);

            // 依次尝试解析出的每个IP
            String hostName = target.getHostName();
            InetAddress[] ipaddrs = CdnUtils.resolverDns(hostName);
            if (null != ipaddrs && ipaddrs.length > 0) {
                for (int i = 0; i < ipaddrs.length; i++) {
                    boolean isLastIp = i == ipaddrs.length - 1;
                    String ip = ipaddrs[i].getHostAddress();
                    cdnMessage.setDomain(hostName);
                    cdnMessage.setServerIp(ip);
                    HttpHost currentTarget = new HttpHost(ip, target.getPort(), target.getSchemeName());
                    try {
                        cdnMessage.setStartTime(System.currentTimeMillis());
                        if (!CdnUtils.isIPAdress(hostName)) {
                            request.setHeader("Host", hostName);
                        }
                        rsp = httpclient.execute(currentTarget, request, context);
                        // Any response, including an error status, stops the loop; only exceptions
                        // make it try the next address.
                        after(rsp);
                        break;
                    } catch (HttpHostConnectException e) {
                        // Each failed attempt uploads its own record before the next address is
                        // tried, so one request can produce several uploads.
                        cdnMessage.setErrorCode(-1);
                        cdnMessage.setErrorMsg(e.getMessage());
                        cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                        CdnUtils.uploadMessage(cdnMessage.toString());
                        if (isLastIp) {
                            throw e;
                        }
                    } catch (ConnectTimeoutException e) {
                        cdnMessage.setErrorCode(-1);
                        cdnMessage.setErrorMsg(e.getMessage());
                        cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                        CdnUtils.uploadMessage(cdnMessage.toString());
                        if (isLastIp) {
                            throw e;
                        }
                    } catch (ClientProtocolException e) {
                        cdnMessage.setErrorCode(-1);
                        cdnMessage.setErrorMsg(e.getMessage());
                        cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                        CdnUtils.uploadMessage(cdnMessage.toString());
                        if (isLastIp) {
                            throw e;
                        }
                    } catch (SocketException e) {
                        cdnMessage.setErrorCode(-1);
                        cdnMessage.setErrorMsg(e.getMessage());
                        cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                        CdnUtils.uploadMessage(cdnMessage.toString());
                        if (isLastIp) {
                            throw e;
                        }
                    } catch (IOException e) {
                        cdnMessage.setErrorCode(-1);
                        cdnMessage.setErrorMsg(e.getMessage());
                        cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                        CdnUtils.uploadMessage(cdnMessage.toString());
                        if (isLastIp) {
                            throw e;
                        }
                    }
                }
            } else {
                // DNS解析异常
                cdnMessage.setErrorCode(-1);
                cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                CdnUtils.uploadMessage(cdnMessage.toString());
                // Without resolved addresses the request goes to the original target and after()
                // is not called, so the response status is not recorded.
                rsp = httpclient.execute(target, request, context);
            }
            return rsp;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Uses the request's own URI to find the host.
     */
    public final HttpResponse execute(HttpUriRequest request) {
        return this.execute(request, (HttpContext) null);
    }

    /**
     * Here the request's URI is rewritten for each attempt rather than passing a separate target
     * host.
     */
    public final HttpResponse execute(HttpUriRequest request, HttpContext context) {
        try {
            HttpResponse rsp = null;
            if (request == null) {
                return httpclient.execute(request, context);
            }

            if (!GET_METHOD_NAME.equals(request.getMethod())) {
                // 只监控GET方法
                return httpclient.execute(request, context);
            }
            if (TrafficControl.isTrafficControl()) {
                // 有流量控制策略时，不对下载行为进行探测
                return httpclient.execute(request, context);
            }

            // Reads host and path from the URI before the loop changes it to an IP form.
            CdnMessage cdnMessage = before(request);

            // 依次尝试解析出的每个IP
            URI uri = request.getURI();
            String hostName = uri.getHost();
            InetAddress[] ipaddrs = CdnUtils.resolverDns(hostName);
            if (null != ipaddrs && ipaddrs.length > 0) {
                for (int i = 0; i < ipaddrs.length; i++) {
                    boolean isLastIp = i == ipaddrs.length - 1;
                    String ip = ipaddrs[i].getHostAddress();
                    cdnMessage.setDomain(hostName);
                    cdnMessage.setServerIp(ip);
                    // The rewrite works from the original URI held in uri, so each attempt
                    // replaces the host name rather than the previous IP.
                    URI actuallyUri = replaceDomainWithIp(uri, ip);
                    // Only these two request types allow changing the URI; for any other type
                    // every attempt goes to the host name, and the request keeps the last
                    // rewritten URI after the call returns.
                    if (request instanceof HttpRequestBase) {
                        ((HttpRequestBase) request).setURI(actuallyUri);
                    } else if (request instanceof RequestWrapper) {
                        ((RequestWrapper) request).setURI(actuallyUri);
                    }

                    try {
                        cdnMessage.setStartTime(System.currentTimeMillis());
                        if (!CdnUtils.isIPAdress(hostName)) {
                            request.setHeader("Host", hostName);
                        }
                        rsp = httpclient.execute(request, context);
                        // Records the status; a 200 or 206 waits for finish() to upload the
                        // completed download.
                        after(rsp);
                        break;
                    } catch (HttpHostConnectException e) {
                        cdnMessage.setErrorCode(-1);
                        cdnMessage.setErrorMsg(e.getMessage());
                        cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                        CdnUtils.uploadMessage(cdnMessage.toString());
                        if (isLastIp) {
                            throw e;
                        }
                    } catch (ConnectTimeoutException e) {
                        cdnMessage.setErrorCode(-1);
                        cdnMessage.setErrorMsg(e.getMessage());
                        cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                        CdnUtils.uploadMessage(cdnMessage.toString());
                        if (isLastIp) {
                            throw e;
                        }
                    } catch (ClientProtocolException e) {
                        cdnMessage.setErrorCode(-1);
                        cdnMessage.setErrorMsg(e.getMessage());
                        cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                        CdnUtils.uploadMessage(cdnMessage.toString());
                        if (isLastIp) {
                            throw e;
                        }
                    } catch (SocketException e) {
                        cdnMessage.setErrorCode(-1);
                        cdnMessage.setErrorMsg(e.getMessage());
                        cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                        CdnUtils.uploadMessage(cdnMessage.toString());
                        if (isLastIp) {
                            throw e;
                        }
                    } catch (IOException e) {
                        cdnMessage.setErrorCode(-1);
                        cdnMessage.setErrorMsg(e.getMessage());
                        cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                        CdnUtils.uploadMessage(cdnMessage.toString());
                        if (isLastIp) {
                            throw e;
                        }
                    }
                }
                return rsp;
            } else {
                // DNS解析异常
                cdnMessage.setErrorCode(-1);
                cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                CdnUtils.uploadMessage(cdnMessage.toString());
                // The request still holds its original host URI because no rewrite happened on
                // this path.
                rsp = httpclient.execute(request, context);
            }
            return rsp;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * 下载完成调用
     * 
     * @param size 下载的字节数
     * @hide
     */
    public void finish(long size) {
        // The time is taken before the thread-local lookup, so the total covers the time up to
        // this call; e.g. a start time of 1000 and an end of 3500 gives a total of "2500".
        long endDownTime = System.currentTimeMillis();
        CdnMessage cdnMessage = cdnMessageLocal.get();
        if (null != cdnMessage) {
            long startTime = cdnMessage.getStartTime();
            // The record is always uploaded as 200 with an empty message, whatever status after()
            // stored earlier.
            cdnMessage.setErrorCode(200);
            cdnMessage.setErrorMsg("");
            long useTime = endDownTime - startTime;
            cdnMessage.setTotalTime(String.valueOf(useTime));
            // A size of zero or less leaves the downloaded size unset.
            if (size > 0) {
                cdnMessage.setSizeDownLoad(String.valueOf(size));
            }
            cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
            CdnUtils.uploadMessage(cdnMessage.toString());
            // Only this method removes the message from the thread-local; without this call the
            // thread keeps the last request's record.
            cdnMessageLocal.remove();
        }
    }

    /**
     * Gives the inner client directly; calls made on it bypass the per-address probing and all
     * recording.
     */
    public TraceAndroidHttpClient getAndroidHttpClient() {
        return httpclient;
    }

    public ClientConnectionManager getConnectionManager() {
        return httpclient.getConnectionManager();
    }

    public HttpClient getHttpClient() {
        return httpclient;
    }

    public HttpParams getParams() {
        return httpclient.getParams();
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The unchecked cast to E is erased, so the original throwable is thrown as is; the
        // RuntimeException return type lets callers write throw sneakyThrow(t) so the compiler
        // accepts that the method ends there.
        throw (E) thrown;
    }
}
