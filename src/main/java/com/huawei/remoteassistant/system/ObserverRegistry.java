package com.huawei.remoteassistant.system;

/**
 * Registers status observers and sends integer status codes to all of them.
 */
public interface ObserverRegistry {
  void addObserver(SystemStatusObserver observer);
  
  void removeObserver(SystemStatusObserver observer);
  
  void notifyObservers(int status);
  
  boolean isLogoutHandled(int status);
}
