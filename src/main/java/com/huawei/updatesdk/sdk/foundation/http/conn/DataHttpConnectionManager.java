/*
 * Supplies one lazily created, shared HTTP client for data requests, built with five connections,
 * a 9000 connect timeout, a 10000 read timeout, no retry handler and a user agent that defaults to
 * Android/1.0. The client itself comes from the inherited getHttpClient.
 */
package com.huawei.updatesdk.sdk.foundation.http.conn;

import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;

public class DataHttpConnectionManager
  extends HttpConnectionManager
{
  private static DataHttpConnectionManager instance = null;
  private static String userAgent;
  
  static
  {
    userAgent = "Android/1.0";
  }
  
  /**
   * The agent only takes effect on the call that creates the instance; later calls ignore it, and
   * a null agent keeps the current value.
   */
  public static synchronized HttpClient getHttpConnection(String agent)
  {
    if (instance == null)
    {
      if (agent != null) {
        userAgent = agent;
      }
      instance = new DataHttpConnectionManager();
    }
    return instance.getHttpClient();
  }
  
  protected HttpConnectionManager.ConnectionParams getConnectionParams()
  {
    HttpConnectionManager.ConnectionParams params = new HttpConnectionManager.ConnectionParams();
    params.maxConnection = 5;
    params.connectionTimeout = 9000;
    params.readTimeout = 10000;
    params.userAgent = userAgent;
    return params;
  }
  
  protected HttpRequestRetryHandler getRetryHandler()
  {
    return null;
  }
}
