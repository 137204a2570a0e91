/*
 * Receives status codes; the logout variant also reports whether it handled them.
 */
package com.huawei.remoteassistant.system;

public interface SystemStatusObserver {
  void onSystemStatusChanged(int status);
  
  boolean onSystemStatusChangedforlogout(int status);
}
