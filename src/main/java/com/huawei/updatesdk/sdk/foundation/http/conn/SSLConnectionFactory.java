/*
 * Abstract supplier of an Apache SSLSocketFactory, left for subclasses to provide.
 */
package com.huawei.updatesdk.sdk.foundation.http.conn;

import org.apache.http.conn.ssl.SSLSocketFactory;

public abstract class SSLConnectionFactory
{
  public abstract SSLSocketFactory getSocketFactory();
}
