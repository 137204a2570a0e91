/*
 * Singleton that coordinates app-wide lifecycle. It sends integer status codes through a static
 * observer registry, keeps a count of open UI held between 0 and 2, and can run QuitAppThread,
 * which calls exitApp after a long stretch with no UI and an idle account. exitApp stops that
 * thread, resets the count, sends 1001 and stops LoginXmppService by class name.
 */
package com.huawei.remoteassistant.system;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.jivesoftware.smack.util.LogUtils;

import unnamed.AccountManager;
import unnamed.AppContext;
import unnamed.ContactUtils;
import unnamed.Logger2;
import unnamed.NetworkUtils2;

public final class SystemManager {
  private static SystemManager instance = null;
  
  /**
   * Every operation locks the observer list; observers are called in the order they registered,
   * while the lock is held.
   */
  private static ObserverRegistry observerRegistry = new ObserverRegistry() {
      private List<SystemStatusObserver> observers = new ArrayList<SystemStatusObserver>();
      
      @Override
      public synchronized void addObserver(SystemStatusObserver observer) {
        synchronized (this.observers) {
          // A null observer is ignored, and an observer that is already present is not added
          // twice.
          if (observer == null)
            return; 
          if (!this.observers.contains(observer))
            this.observers.add(observer); 
        } 
      }
      
      @Override
      public void removeObserver(SystemStatusObserver observer) {
        synchronized (this.observers) {
          this.observers.remove(observer);
        } 
      }
      
      @Override
      public void notifyObservers(int status) {
        synchronized (this.observers) {
          for (SystemStatusObserver observer : this.observers)
            observer.onSystemStatusChanged(status); 
        } 
      }
      
      @Override
      public boolean isLogoutHandled(int status) {
        synchronized (this.observers) {
          // Stops at the first observer that returns true, so observers registered after it are
          // not asked.
          for (SystemStatusObserver observer : this.observers) {
            if (observer.onSystemStatusChangedforlogout(status))
              return true; 
          } 
          return false;
        } 
      }
    };
  
  private int uiCount = 0;
  
  private Object uiCountLock = new Object();
  
  private QuitAppThread quitAppThread = null;
  
  private SystemManager() {}
  
  public static synchronized SystemManager getInstance() {
    if (instance == null)
      instance = new SystemManager(); 
    return instance;
  }
  
  public static ObserverRegistry getObserverRegistry() {
    return observerRegistry;
  }
  
  public void exitApp() {
    Logger2.notice("SystemManager", "begin exitApp");
    stopQuitAppTask();
    synchronized (this.uiCountLock) {
      this.uiCount = 0;
    } 
    observerRegistry.notifyObservers(1001);
    Intent intent = new Intent();
    intent.setClassName(AppContext.getInstance().getContext().getApplicationContext(), "com.huawei.remoteassistant.service.LoginXmppService");
    AppContext.getInstance().getContext().stopService(intent);
  }
  
  public void delayExitApp() {
    // Runs exitApp on the main thread 2000 ms later, whatever thread calls this method.
    new Handler(Looper.getMainLooper()).postDelayed(this::exitApp, 2000L);
  }
  
  public void exitAppForAccountLogout() {
    Logger2.notice("SystemManager", "begin exitAppforSysAccountLogout");
    observerRegistry.notifyObservers(1001);
  }
  
  public void exitAppForAccountLogoutReceiver() {
    Logger2.notice("SystemManager", "begin exitAppforSysAccountLogoutReceiver");
    observerRegistry.notifyObservers(1007);
  }
  
  public int getUiCount() {
    synchronized (this.uiCountLock) {
      return this.uiCount;
    } 
  }
  
  public void notifyCloseAllActivities() {
    Logger2.verbose("SystemManager", "begin notifyCloseAllActivities");
    observerRegistry.notifyObservers(1001);
  }
  
  public void notifyLogout() {
    // When no observer handles 1006, falls back to a network logout followed by status 1001.
    if (observerRegistry.isLogoutHandled(1006)) {
      Logger2.notice("SystemManager", "notifyLogout notifyObserversforlogout success");
    } else {
      Logger2.notice("SystemManager", "notifyLogout notifyObserversforlogout fail，use defaul logout");
      NetworkUtils2.logout();
      getInstance().exitAppForAccountLogout();
    } 
  }
  
  public synchronized void startQuitAppTask() {
    Logger2.verbose("SystemManager", "enter startQuitAppTask");
    if (this.quitAppThread == null) {
      Logger2.verbose("SystemManager", "begin startQuitAppTask");
      this.quitAppThread = new QuitAppThread();
      this.quitAppThread.start();
    } 
  }
  
  public synchronized void stopQuitAppTask() {
    Logger2.verbose("SystemManager", "enter stopQuitAppTask");
    // Only raises the flag and drops the reference; the old thread can still sleep for up to 3
    // seconds before it sees the flag, while a new start can create another thread at once.
    if (this.quitAppThread != null) {
      this.quitAppThread.setStopRequested(true);
      this.quitAppThread = null;
    } 
  }
  
  public void notifyPrivacyDialogUpdate() {
    Logger2.debug("SystemManager", "begin updatPrivacyDialog");
    observerRegistry.notifyObservers(1008);
  }
  
  public void notifyRecentRefresh() {
    // Sends the same code, 1003, as updateRecent.
    observerRegistry.notifyObservers(1003);
  }
  
  public void updateRecent() {
    Logger2.verbose("SystemManager", "begin updaterecent");
    observerRegistry.notifyObservers(1003);
  }
  
  public void onTaskStackChanged(int taskId) {
    // The task id is stored only when positive, while 1005 is always sent.
    if (taskId > 0)
      ContactUtils.updateTaskId(taskId); 
    observerRegistry.notifyObservers(1005);
  }
  
  /**
   * Clamping means calls need not balance: with the count at 2, a third add stays at 2, so a
   * single remove after that leaves 1.
   */
  public void updateUiCount(boolean isAdd) {
    Logger2.notice("SystemManager", "begin setUiCount，isAdd=" + isAdd);
    synchronized (this.uiCountLock) {
      if (isAdd) {
        this.uiCount++;
      } else {
        this.uiCount--;
      } 
      // keep the count within 0..2
      if (this.uiCount > 2) {
        Logger2.verbose("SystemManager", "uicount > 2 ,iCount = " + this.uiCount);
        this.uiCount = 2;
      } 
      if (this.uiCount < 0) {
        Logger2.verbose("SystemManager", "uicount < 0 ,iCount = " + this.uiCount);
        this.uiCount = 0;
      } 
      Logger2.verbose("SystemManager", "end setUiCount,isAdd = " + isAdd + ",uiCount = " + this.uiCount);
    } 
  }
  
  private final class QuitAppThread extends Thread {
    private boolean stopRequested;
    
    private QuitAppThread() {
      this.stopRequested = false;
    }
    
    public synchronized boolean isStopRequested() {
      return this.stopRequested;
    }
    
    @Override
    public void run() {
      int times = 0;
      // Only the stop flag ends the loop early; an interrupt is just logged and polling goes on.
      while (!isStopRequested()) {
        boolean isIdle = AccountManager.getInstance().isIdle();
        int uiCount = SystemManager.this.getUiCount();
        // Logs when times is 1, 21, 41, 61 or 81, so a long idle stretch is reported now and then
        // rather than on every poll.
        if (times % 20 == 1)
          Logger2.verbose("SystemManager", "uiCount = " + uiCount + ", isIdle = " + isIdle + ", times = " + times); 
        // A single poll that finds open UI or a busy account sets the counter back to zero.
        if (uiCount > 0 || !isIdle) {
          times = 0;
        } else {
          times++;
        } 
        // exit after 100 consecutive idle checks with no UI, 3 seconds apart
        if (times >= 100) {
          // 100 polls 3 seconds apart is about 300 seconds of continuous idling; exitApp also sets
          // this thread's own stop flag, and the break ends the loop.
          int i = times;
          Logger2.notice("SystemManager", "times = " + i);
          LinkedHashMap<String, String> xmppEvent = new LinkedHashMap<String, String>(2);
          xmppEvent.put("times", String.valueOf(times));
          xmppEvent.put("uiCount", String.valueOf(uiCount));
          LogUtils.reportXmppEvent("exitApp", xmppEvent);
          SystemManager.this.exitApp();
          break;
        } 
        try {
          Thread.sleep(3000L);
        } catch (InterruptedException e) {
          Logger2.error("SystemManager", "QuitAppThread InterruptedException");
        } 
      } 
    }
    
    /**
     * Synchronized together with isStopRequested, so a flag set from another thread is seen by the
     * polling loop.
     */
    public synchronized void setStopRequested(boolean stopRequested) {
      this.stopRequested = stopRequested;
    }
  }
}
