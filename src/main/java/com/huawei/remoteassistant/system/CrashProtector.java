/*
 * Sets up ActivityProtect so that exceptions it catches, whether inside an activity or uncaught on
 * a thread, are logged by class name instead of being passed on. init is the synchronized entry
 * point and only forwards to initActivityProtect.
 */
package com.huawei.remoteassistant.system;

import com.huawei.secure.android.common.activity.protect.ActivityProtect;
import com.huawei.secure.android.common.activity.protect.ExceptionHandler;

import unnamed.Logger2;

public class CrashProtector {
  public static void initActivityProtect() {
    Logger2.info("CrashHandler", "initActivityProtect");
    ActivityProtect.init(null, new ExceptionHandler() {
          @Override
          protected void onBandageExceptionHappened(Throwable pEx) {
            CrashProtector.logException(pEx);
          }
          
          @Override
          protected void onUncaughtExceptionHappened(Thread pThread, Throwable pThrowable) {
            CrashProtector.logException(pThrowable);
          }
        });
  }
  
  public static synchronized void init() {
    initActivityProtect();
  }
  
  /**
   * Logs only the exception's class name, with no message or stack trace, and prints "null" when
   * no throwable is passed.
   */
  private static void logException(Throwable thr) {
    StringBuilder sb = new StringBuilder();
    sb.append("onHandlerException ");
    sb.append((thr == null) ? "null" : thr.getClass().getName());
    Logger2.error("CrashHandler", sb.toString());
  }
}
