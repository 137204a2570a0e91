/*
 * Sends HTTP POST requests and returns the response body as bytes, decompressing it when the
 * server reports gzip or z encoding. The two pooled methods use the shared
 * DataHttpConnectionManager client and store their request in the request field so that abort can
 * cancel it. They abort that request in finally once the body has been read or an error raised.
 * doPostFile instead builds a multipart/form-data upload by hand over HttpURLConnection, using
 * parseParams to turn a query string into ordered text fields.
 */
package com.huawei.updatesdk.sdk.foundation.http.utils;

import android.text.TextUtils;

import com.huawei.updatesdk.sdk.foundation.http.conn.DataHttpConnectionManager;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;
import com.huawei.updatesdk.sdk.foundation.utils.ByteUtil;
import com.huawei.updatesdk.sdk.foundation.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;

public class HTTPUtil
{
  private static final String TAG = "HTTPUtil";
  /**
   * The request most recently started by a pooled method. Its finally block aborts it, so a later
   * abort sees isAborted true and does nothing.
   */
  private HttpRequestBase request;
  
  /**
   * GET requests get a text/json content type. POST requests are marked as gzip, matching the body
   * doPostGZipPool compresses, and any other request type gets no header.
   */
  protected static void addHeaders(HttpRequest httpRequest)
  {
    if ((httpRequest instanceof HttpGet)) {
      httpRequest.addHeader("Content-Type", "text/json");
    }
    // The loop body runs at most once and returns for any request that is not a POST, so it acts
    // as an if.
    while (!(httpRequest instanceof HttpPost)) {
      return;
    }
    httpRequest.addHeader("Content-Type", "application/x-gzip");
    httpRequest.addHeader("Content-Encoding", "gzip");
  }
  
  /**
   * Returns null when the response has no entity. Otherwise it reads the body in 1024-byte chunks
   * and returns what was read, even if reading failed partway.
   */
  private static byte[] parseHttpResponse(HttpResponse response)
  {
    byte[] result = null;
    HttpEntity entity = response.getEntity();
    if (entity != null)
    {
      ByteUtil util = new ByteUtil();
      BufferedInputStream stream = null;
      try
      {
        Header contentEncoding = entity.getContentEncoding();
        String value;
        if (contentEncoding != null) {
          value = contentEncoding.getValue();
        } else {
          value = null;
        }
        AppLog.d("HTTPUtil", "parseHttpResponse contentType =" + value);
        // The comparison is case-sensitive, and any other encoding, including none, is read as-is.
        if ((!"gzip".equals(value)) && (!"z".equals(value))) {
          stream = new BufferedInputStream(entity.getContent());
        } else {
          stream = new BufferedInputStream(new GZIPInputStream(entity.getContent()));
        }
        byte[] buffer = new byte[1024];
        int read;
        while ((read = stream.read(buffer)) != -1) {
          util.writeBytes(buffer, read);
        }
      }
      catch (Exception e)
      {
        AppLog.e("HTTPUtil", "parseHttpResponse error", e);
      }
      finally
      {
        if (stream != null) {
          try
          {
            stream.close();
          }
          catch (IOException e)
          {
            AppLog.e("HTTPUtil", "parseHttpResponse error", e);
          }
        }
      }
      result = util.getBytes();
    }
    return result;
  }
  
  /**
   * Splits on & and then on =. For example, a=1&b&c=x=y gives a to 1, b to the empty string and c
   * to x, because text after a second = is dropped. Values are not decoded here. A repeated key
   * overwrites the earlier value but keeps its first position. A null or empty query returns an
   * empty map.
   */
  public static Map<String, String> parseParams(String query)
  {
    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    if (TextUtils.isEmpty(query)) {
      return map;
    }
    String[] pairs = query.split("&");
    if ((pairs != null) && (pairs.length > 0)) {
      for (int i = 0; i < pairs.length; i++)
      {
        if (pairs[i] != null)
        {
          String[] keyValue = pairs[i].split("=");
          if (keyValue.length > 1) {
            map.put(keyValue[0], keyValue[1]);
          } else if (keyValue.length > 0) {
            map.put(keyValue[0], "");
          }
        }
      }
    }
    return map;
  }
  
  /**
   * Cancels the last request a pooled method started, if it exists and is not already aborted;
   * errors are logged. It does not affect doPostFile, which never sets request.
   */
  public void abort()
  {
    if (this.request != null) {
      try
      {
        if (!this.request.isAborted()) {
          this.request.abort();
        }
      }
      catch (Exception e)
      {
        AppLog.e("HTTPUtil", "abort error", e);
      }
    }
  }
  
  /**
   * Writes one text part per parsed parameter, with values passed through StringUtils.decode4utf8,
   * then the file part, then the closing boundary. Returns the response body, gunzipped for gzip
   * or z encoding, or null on any exception.
   */
  public byte[] doPostFile(String url, String params, String fileParamName, String filePath, String userAgent)
  {
    InputStream fileIn = null;
    DataOutputStream reqOut = null;
    BufferedInputStream resIn = null;
    HttpURLConnection conn = null;
    try
    {
      // A random boundary is unlikely to occur inside field values or file bytes, where it would
      // cut a part short.
      String boundary = UUID.randomUUID().toString();
      conn = (HttpURLConnection)new URL(url).openConnection();
      conn.setConnectTimeout(9000);
      conn.setReadTimeout(10000);
      conn.setDoInput(true);
      conn.setDoOutput(true);
      conn.setUseCaches(false);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Connection", "Keep-Alive");
      conn.setRequestProperty("User-Agent", userAgent);
      conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
      Map<String, String> paramMap = parseParams(params);
      StringBuilder builder = new StringBuilder();
      for (Map.Entry<String, String> entry : paramMap.entrySet())
      {
        String key = entry.getKey();
        String value = StringUtils.decode4utf8(entry.getValue());
        builder.append("--").append(boundary);
        builder.append("\r\n");
        builder.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
        builder.append("Content-Type: text/plain; charset=UTF-8\r\n");
        builder.append("Content-Transfer-Encoding: 8bit\r\n");
        builder.append("\r\n");
        builder.append(value);
        builder.append("\r\n");
      }
      // Opening the output stream connects, so every setRequestProperty call must come before this
      // line.
      reqOut = new DataOutputStream(conn.getOutputStream());
      reqOut.write(builder.toString().getBytes("UTF-8"));
      
      // file part header followed by the raw file content
      File file = new File(filePath);
      String disposition = "Content-Disposition: form-data; name=\"" + fileParamName + "\"; filename=\"" + file.getName() + "\"\r\n";
      reqOut.write(("--" + boundary + "\r\n" + disposition + "Content-Type: multipart/form-data; charset=UTF-8\r\n" + "\r\n").getBytes("UTF-8"));
      fileIn = new FileInputStream(file);
      byte[] buffer = new byte[1024];
      int read;
      while ((read = fileIn.read(buffer)) != -1) {
        reqOut.write(buffer, 0, read);
      }
      // Each part ends with CRLF before the next boundary, and the last boundary carries a
      // trailing -- to close the body.
      reqOut.write("\r\n".getBytes("UTF-8"));
      reqOut.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
      reqOut.flush();
      
      // Asking for the encoding makes the connection read the response, so the body must already
      // be fully written and flushed.
      String contentEncoding = conn.getContentEncoding();
      if ((!"gzip".equals(contentEncoding)) && (!"z".equals(contentEncoding))) {
        resIn = new BufferedInputStream(conn.getInputStream());
      } else {
        resIn = new BufferedInputStream(new GZIPInputStream(conn.getInputStream()));
      }
      ByteUtil util = new ByteUtil();
      // Reuses the buffer and read variable from the file loop.
      while ((read = resIn.read(buffer)) != -1) {
        util.writeBytes(buffer, read);
      }
      return util.getBytes();
    }
    catch (Exception e)
    {
      AppLog.e("HTTPUtil", "doPostFile error", e);
      // This also covers HTTP error statuses, since getInputStream throws an IOException for them.
      return null;
    }
    finally
    {
      // Each resource is closed in its own try so that one failing close does not skip the rest;
      // disconnect comes last.
      if (fileIn != null) {
        try
        {
          fileIn.close();
        }
        catch (IOException e)
        {
          AppLog.e("HTTPUtil", "doPostFile, fileIn.close() error", e);
        }
      }
      if (reqOut != null) {
        try
        {
          reqOut.close();
        }
        catch (IOException e)
        {
          AppLog.e("HTTPUtil", "doPostFile, reqOut.close() error", e);
        }
      }
      if (resIn != null) {
        try
        {
          resIn.close();
        }
        catch (IOException e)
        {
          AppLog.e("HTTPUtil", "doPostFile, resIn.close() error", e);
        }
      }
      if (conn != null) {
        try
        {
          conn.disconnect();
        }
        catch (Exception e)
        {
          AppLog.e("HTTPUtil", "doPostFile, conn.disconnect() error", e);
        }
      }
    }
  }
  
  /**
   * Sends the file as the raw POST body through the shared client. params is appended after ?
   * without encoding, so url u with params a=1 gives u?a=1, and empty params still leave a
   * trailing ?.
   */
  public byte[] doPostFilePool(String url, String params, String filePath, String userAgent)
  {
    HttpPost post = null;
    try
    {
      String fullUrl = url + "?" + params;
      HttpClient httpClient = getHttpClient(fullUrl, userAgent);
      post = new HttpPost(fullUrl);
      this.request = post;
      FileEntity entity = new FileEntity(new File(filePath), "binary/octet-stream");
      post.setEntity(entity);
      entity.setContentEncoding("binary/octet-stream");
      return parseHttpResponse(httpClient.execute(post));
    }
    catch (IOException e)
    {
      // An IOException is rethrown unchanged even though it is not declared, and runtime
      // exceptions pass straight through.
      throw rethrow(e);
    }
    finally
    {
      try
      {
        // Runs whether the call returned or threw. The response has already been fully read by
        // then, so aborting only ends the exchange.
        if ((post != null) && (!post.isAborted())) {
          post.abort();
        }
      }
      catch (Exception e)
      {
        AppLog.e("HTTPUtil", "doPostFilePool error", e);
      }
    }
  }
  
  /**
   * Encodes body in charset, gzips it and posts it with the headers from addHeaders. An unknown
   * charset throws UnsupportedEncodingException, which is an IOException and is rethrown
   * unchanged.
   */
  public byte[] doPostGZipPool(String url, String body, String charset, String userAgent)
  {
    HttpPost post = null;
    try
    {
      HttpClient httpClient = getHttpClient(url, userAgent);
      post = new HttpPost(url);
      addHeaders(post);
      this.request = post;
      post.setEntity(new ByteArrayEntity(GZIPUtil.gzipData(body.getBytes(charset))));
      return parseHttpResponse(httpClient.execute(post));
    }
    catch (IOException e)
    {
      throw rethrow(e);
    }
    finally
    {
      try
      {
        if ((post != null) && (!post.isAborted())) {
          post.abort();
        }
      }
      catch (Exception e)
      {
        AppLog.e("HTTPUtil", "doPostGZipPool error", e);
      }
    }
  }
  
  /**
   * The url is not used here; subclasses can override this method to pick a client per url.
   * userAgent only matters on the call that creates the shared manager.
   */
  protected HttpClient getHttpClient(String url, String userAgent)
  {
    return DataHttpConnectionManager.getHttpConnection(userAgent);
  }
  
  // Rethrows a checked exception unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // At each call site T is inferred as RuntimeException, so the cast is unchecked and the
    // original exception is thrown as-is. The RuntimeException return type is never produced and
    // only lets callers write throw rethrow(e).
    throw (T)thrown;
  }
}
