/*
 * Callback for a check identified by an int id, reporting failure with a code and reason, success
 * with a ConnectivityCheckResult, or timeout.
 */
package com.huawei.phoneplus.xmpp.call.nat;

public abstract interface IConnectivityCheckListener
{
  public abstract void onFailed(int id, int errorCode, String reason);
  
  public abstract void onSuccess(int id, ConnectivityCheckResult result);
  
  public abstract void onTimeout(int id);
}
