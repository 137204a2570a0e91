/*
 * Exposes the client of one eagerly created manager that keeps the connection parameters its base
 * class supplies.
 */
package com.huawei.updatesdk.sdk.foundation.http.conn;

import org.apache.http.client.HttpClient;

public class ImageHttpConnectionManager
  extends HttpConnectionManager
{
  private static ImageHttpConnectionManager instance = new ImageHttpConnectionManager();
  
  public static HttpClient getHttpConnection()
  {
    return instance.getHttpClient();
  }
}
