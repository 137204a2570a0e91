/*
 * Runs the login to an XMPP server as an Android service and keeps its call, call-log and contact
 * features bound to that connection. onCreate sets up the connection API and its listener on a
 * background thread, and each onStartCommand uses the shared static flags to decide whether a new
 * login thread is needed. The login thread logs out any old session, builds its own looper and
 * handler, loads native libraries and then calls doLogin, whose outcome comes back to that handler
 * as a message code: code 0 runs doLogin again, and most other codes end the looper, some after
 * being forwarded to the main-thread handler. On success the call APIs are bound to the live
 * connection, and contacts are matched and uploaded; the listener resets call state when the
 * connection closes and reports reconnection results. The static flags are shared by every
 * instance and can be read through isLoggedIn and isLibrariesLoaded.
 */
package com.huawei.remoteassistant.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.phoneplus.xmpp.call.CallApiFactory;
import com.huawei.phoneplus.xmpp.call.CallLogApiFactory;
import com.huawei.phoneplus.xmpp.call.ICallApi;
import com.huawei.phoneplus.xmpp.call.LibraryManager;
import com.huawei.phoneplus.xmpp.call.call.CallConfiguration;
import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.phoneplus.xmpp.conn.ConnectionApiFactory;
import com.huawei.phoneplus.xmpp.conn.IConnectionApi;
import com.huawei.phoneplus.xmpp.conn.IConnectionListener;
import com.huawei.phoneplus.xmpp.conn.LoginParam;
import com.huawei.remoteassistant.call.NotifyManager;
import com.huawei.remoteassistant.call.CallManager;
import com.huawei.remoteassistant.cms.ContactMatchInterface;
import com.huawei.remoteassistant.system.HiAnalyticsManager;
import com.huawei.remoteassistant.system.SystemManager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.util.LogUtils;

import unnamed.SystemUtils;
import unnamed.UserInfoStore;
import unnamed.DeviceInfo;
import unnamed.ServerInfo;
import unnamed.ServerConfig;
import unnamed.AccountManager;
import unnamed.PreferenceStore2;
import unnamed.AssetCopier;
import unnamed.DeviceIdGenerator;
import unnamed.IntentBundleHelper;
import unnamed.Logger2;
import unnamed.LoginInfo;
import unnamed.ConfigManager;

// 登录业务流程 Service
public class LoginXmppService extends Service {
   /**
    * Static lock held while connectionApi is fetched and initialised and while the listener is
    * swapped, in initConnection and in the logout thread that onDestroy starts, so those two steps
    * never interleave.
    */
   private static final Object connectionLock = new Object();
   /**
    * Set at the start of LoginThread.run and cleared when its looper ends, or earlier on a code 3
    * failure; startLoginThread refuses to create a second thread while it is true.
    */
   private static AtomicBoolean loggingIn = new AtomicBoolean(false);
   /**
    * Set only by onLoginSuccess. It is cleared by resetLoginStatus, onCreate, onDestroy and by
    * starts in mode 1 or 3; onStartCommand skips a new login only while it is true.
    */
   private static AtomicBoolean loginSucceeded = new AtomicBoolean(false);
   /**
    * Both fields belong to the running login thread and are null outside its lifetime, so
    * sendLoginMessage and sendDelayedMessage silently drop codes when no thread is running.
    */
   private static Looper loginLooper = null;
   private static MessageHandler loginHandler = null;
   /**
    * Read and written under libraryLock, so loading in loadAndInitLibraries and freeing in
    * onDestroy can't overlap.
    */
   private static AtomicBoolean librariesLoaded = new AtomicBoolean(false);
   private static final Object libraryLock = new Object();
   private Context context;
   private IConnectionApi connectionApi;
   /**
    * Guarded by this instance's monitor: startLoginThread is synchronized, and LoginThread nulls
    * the field under the same monitor once its looper ends.
    */
   private Thread loginThread = null;
   /**
    * Counts doLogin attempts since the last reset; when the count passes 10, doLogin gives up
    * instead of logging in.
    */
   private int retryCount = 0;
   private ConnectionListener2 connectionListener = null;
   /**
    * Ensures callApi.init runs once per login session; resetLoginStatus, onDestroy and mode 1 or 3
    * starts clear it under callApiLock so the next success initialises the call API again.
    */
   private AtomicBoolean callApiReady = new AtomicBoolean(false);
   private final Object callApiLock = new Object();
   /**
    * Taken from the intent extra "loginMode" with a default of 0. Mode 0 enables the retry path in
    * startLoginThread, and mode 1 picks code 42 over 41 on a TLS failure.
    */
   private int loginMode = 0;
   /**
    * Bound to the main looper, so every code that reaches notifyUi this way is handed to
    * CallManager on the main thread, whichever thread posted it.
    */
   private Handler mainHandler = new Handler(Looper.getMainLooper()) {
      public void handleMessage(Message msg) {
         LoginXmppService.this.notifyUi(msg.what);
      }
   };

   /**
    * Reports only when getNetworkType returns 1. The mobile subtype is sent twice: once as a plain
    * string and once as a map under "net_type". For example, subtype 13 is sent as "13" both
    * times.
    */
   private void reportNetworkType() {
      if(SystemUtils.getNetworkType() == 1) {
         int netSubType = SystemUtils.getMobileNetworkSubtype();
         HiAnalyticsManager.onEventAndReport(this.getApplicationContext(), "mobile_network_sub_type", "" + netSubType);
         LinkedHashMap netType = new LinkedHashMap();
         netType.put("net_type", String.format(Locale.getDefault(), "%d", new Object[]{Integer.valueOf(netSubType)}));
         HiAnalyticsManager.onEvent(this.getApplicationContext(), "mobile_network_sub_type", netType);
      }

   }

   /**
    * Called from the failure paths, from each new login thread start and from the close callbacks.
    * It clears both success flags, so the next onLoginSuccess initialises the call API again, and
    * then releases CallManager.
    */
   private void resetLoginStatus() {
      Logger2.info("LoginXmppService", "resetLoginStatus enter");
      loginSucceeded.set(false);
      synchronized (this.callApiLock) {
         Logger2.info("LoginXmppService", "resetLoginStatus set");
         this.callApiReady.set(false);
      }

      CallManager.getInstance().release();
   }

   /**
    * Codec project type is 1 unless isSupportedDevice rejects the model; the hard-decode check
    * only picks a log line. Doodle version 3 is applied even when Build.MODEL is null.
    */
   private void initVideoEngine() {
      String deviceName = Build.MODEL;
      Logger2.trace("LoginXmppService", "device name is " + deviceName);
      if(deviceName != null) {
         boolean isSupportedDevice = this.isSupportedDevice(deviceName);
         // For example, a model string containing "D2" makes isSupportedDevice return false, so
         // project type 0 is set.
         HuaweiVideoEngine.setDefaultCodecProjectType(isSupportedDevice?1:0);
         if(this.isHardDecodeDevice(deviceName)) {
            Logger2.debug("LoginXmppService", " HuaweiVideoEngine.setSoftOrHardDecode  CROPTYPE_HARD");
         } else {
            Logger2.debug("LoginXmppService", " HuaweiVideoEngine.setSoftOrHardDecode CROPTYPE_SOFT_DEFAULT");
         }
      }

      this.applyDoodleVersion(3);
   }

   /**
    * On API 26 and above the service must enter the foreground soon after it starts;
    * onStartCommand reuses notification id 1, so the same notification is replaced rather than
    * duplicated.
    */
   public void onCreate() {
      super.onCreate();
      this.context = this.getApplicationContext();
      if(Build.VERSION.SDK_INT >= 26) {
         this.startForeground(1, NotifyManager.getInstance().buildChannelNotification());
      }

      loginSucceeded.set(false);
      Logger2.info("LoginXmppService", "onCreate begin initconn");
      (new Thread(new Runnable() {
         public void run() {
            LoginXmppService.this.initConnection();
         }
      })).start();
      Logger2.info("LoginXmppService", "onCreate");
      SystemManager.getInstance().startQuitAppTask();
      this.reportNetworkType();
      AssetCopier.copyAsset(this, "cas_server.pem", "ca");
      Logger2.debug("LoginXmppService", HiAnalyticsManager.reportLog("LoginXmppService", "LoginXmppService onCreate()"));
   }

   /**
    * Returns null, so the service can't be bound; it is driven only by start intents.
    */
   public IBinder onBind(Intent intent) {
      return null;
   }

   public void onDestroy() {
      super.onDestroy();
      Logger2.info("LoginXmppService", "begin onDestroy");
      loginSucceeded.set(false);
      // Quitting the login looper lets LoginThread.run leave Looper.loop and clear loginLooper,
      // loginThread, loginHandler and loggingIn.
      Looper looper = loginLooper;
      if(looper != null) {
         looper.quit();
      }

      // The try only covers starting the thread; failures inside the logout thread are not caught
      // here.
      try {
         (new Thread(new Runnable() {
            public void run() {
               synchronized(LoginXmppService.connectionLock) {
                  Logger2.info("LoginXmppService", "begin onDestroy 111");
                  // initConnection may not have finished yet, so the API is fetched from the
                  // factory if the field is still null.
                  if(LoginXmppService.this.connectionApi == null) {
                     LoginXmppService.this.connectionApi = ConnectionApiFactory.getApi();
                  }

                  // The listener is removed before logout, so this service's listener gets no
                  // close callback from this logout.
                  if(LoginXmppService.this.connectionListener != null) {
                     LoginXmppService.this.connectionApi.removeConnectionListener(LoginXmppService.this.connectionListener);
                     LoginXmppService.this.connectionListener = null;
                  }

                  LoginXmppService.this.connectionApi.logout();
                  CallApiFactory.destroyApi();
               }
            }
         })).start();
      } catch (Exception e) {
         Logger2.info("LoginXmppService", "mConnectionApi logout error");
      }

      synchronized(this.callApiLock) {
         this.callApiReady.set(false);
         Logger2.info("LoginXmppService", "hasCallApiInit.set(false)");
      }

      CallManager.getInstance().release();
      LibraryManager libraryManager1 = LibraryManager.getLibraryManager();
      // The flag is cleared even when freeLibraries throws, so a later loadAndInitLibraries loads
      // the libraries again.
      synchronized(libraryLock) {
         if(librariesLoaded.get()) {
            try {
               libraryManager1.freeLibraries(this.getApplicationContext());
            } catch (Throwable e) {
               Logger2.info("LoginXmppService", "error to libraryManager freeLibraries");
            }

            librariesLoaded.set(false);
         }

      }

      SystemManager.getInstance().stopQuitAppTask();
      Logger2.info("LoginXmppService", "end onDestroy");
   }

   public int onStartCommand(Intent intent, int flags, int startId) {
      // A null intent returns 2, which is Service.START_NOT_STICKY, and starts no login.
      if(intent == null) {
         return 2;
      } else {
         if(Build.VERSION.SDK_INT >= 26) {
            this.startForeground(1, NotifyManager.getInstance().buildChannelNotification());
         }

         super.onStartCommand(intent, flags, startId);
         int newloginMode = IntentBundleHelper.getIntExtra(intent, "loginMode", 0);
         Logger2.highlight("LoginXmppService", HiAnalyticsManager.reportLog("LoginXmppService", "LoginXmppService->onStartCommand:loginMode(old=%1$s new=%2$s)", Integer.valueOf(this.loginMode), Integer.valueOf(newloginMode)));
         this.loginMode = newloginMode;
         // Modes 3 and 1 force a fresh login by clearing both success flags, so the check below
         // always starts the login thread for them.
         if(newloginMode == 3 || newloginMode == 1) {
            synchronized(this.callApiLock) {
               this.callApiReady.set(false);
            }

            loginSucceeded.set(false);
         }

         if(this.connectionApi == null) {
            this.connectionApi = ConnectionApiFactory.getApi();
            LogUtils.d("LoginXmppService", "ConnectionApiFactory.getApi()");
         }

         boolean isIdle = AccountManager.getInstance().isIdle();
         Logger2.info("LoginXmppService", "curLoginMode=" + this.loginMode);
         Logger2.info("LoginXmppService", "isIdle=" + isIdle);
         Logger2.info("LoginXmppService", "mConnectionApi.isConnected()=" + this.connectionApi.isConnected());
         // A snapshot of the decision inputs is reported as an XMPP event before the decision is
         // made.
         LinkedHashMap params = new LinkedHashMap(5);
         params.put("curLoginMode", String.valueOf(this.loginMode));
         params.put("isIdle", String.valueOf(isIdle));
         params.put("isLoging", String.valueOf(loggingIn.get()));
         params.put("isConnected", String.valueOf(this.connectionApi.isConnected()));
         params.put("onceLoginOK", String.valueOf(loginSucceeded.get()));
         LogUtils.reportXmppEvent("onStartCommand", params);
         // Parsed as !succeeded || (!connected && idle) || !valid. For example, succeeded,
         // disconnected, not idle and still valid gives false, so no login starts and code 2 goes
         // to the main handler.
         if(!loginSucceeded.get() || !this.connectionApi.isConnected() && isIdle || !PreferenceStore2.getInstance().isLoginValid()) {
            this.startLoginThread();
         } else {
            Logger2.info("LoginXmppService", "once login ok ,need not login again");
            this.mainHandler.sendEmptyMessage(2);
         }

         Logger2.info("LoginXmppService", "onStartCommand end");
         return 2;
      }
   }

   /**
    * Lowercases with Locale.ENGLISH so matching doesn't depend on the device locale. Returns true
    * when the lowercased model contains "h30" or "p7".
    */
   private boolean isHardDecodeDevice(String manufacture_name) {
      boolean ret = false;
      boolean isP7 = manufacture_name.toLowerCase(Locale.ENGLISH).startsWith("HUAWEI P7".toLowerCase(Locale.ENGLISH)) || manufacture_name.toLowerCase(Locale.ENGLISH).contains("p7");
      if(manufacture_name.toLowerCase(Locale.ENGLISH).contains("h30")) {
         Logger2.trace("LoginXmppService", "judgecropTypeHard is3C");
         ret = true;
      } else if(isP7) {
         Logger2.trace("LoginXmppService", "judgecropTypeHard isP7");
         ret = true;
      } else {
         Logger2.trace("LoginXmppService", "judgecropTypeHard return false");
      }

      return ret;
   }

   /**
    * Under connectionLock, this initialises the API with the application context and replaces any
    * earlier listener, so this service has at most one listener registered.
    */
   private void initConnection() {
      Logger2.info("LoginXmppService", "initConn begin");
      synchronized (LoginXmppService.connectionLock) {
         this.connectionApi = ConnectionApiFactory.getApi();
         this.connectionApi.init(this.getApplicationContext());
         Logger2.info("LoginXmppService", "enter initConn begin");
         if (this.connectionListener != null) {
            this.connectionApi.removeConnectionListener(this.connectionListener);
            this.connectionListener = null;
         }
         this.connectionListener = new ConnectionListener2();
         this.connectionApi.addConnectionListener(this.connectionListener);
      }

      Logger2.info("LoginXmppService", "end initConn");
   }

   /**
    * Load and init run only while librariesLoaded is false, but initVideoEngine runs on every
    * call. Any Throwable returns false; if initVideoEngine throws after loading, the flag stays
    * true, so a retry only reruns initVideoEngine.
    */
   private boolean loadAndInitLibraries() {
      Logger2.trace("LoginXmppService", "begin loadAndInitSo");
      LibraryManager libraryManager = LibraryManager.getLibraryManager();
      synchronized(libraryLock) {
         boolean loaded;
         try {
            boolean alreadyLoaded = librariesLoaded.get();
            if(alreadyLoaded) {
               Logger2.trace("LoginXmppService", "so has loaded,need not to load again");
            } else {
               Logger2.trace("LoginXmppService", "so has not loaded,begin to load");
               libraryManager.loadLibraries(this.getApplicationContext());
               libraryManager.initLibraries(this.getApplicationContext());
               librariesLoaded.set(true);
            }

            this.initVideoEngine();
            return true;
         } catch (Throwable e) {
            Logger2.info("LoginXmppService", "loadAndInitSo error");
            loaded = false;
         }

         return loaded;
      }
   }

   /**
    * Runs on the login thread, first from LoginThread.run and then once for each code 0 message.
    * Each call counts, so the 11th call since the last reset gives up: it resets the count, logs
    * out and sends code 23.
    */
   private void doLogin() {
      String authToken;
      this.retryCount++;
      // give up after too many attempts
      if(this.retryCount > 10) {
         this.retryCount = 0;
         Logger2.trace("LoginXmppService", "login LOGIN_XMPP_ERROR");
         this.resetLoginStatus();
         this.logoutXmpp();
         this.sendLoginMessage(23);
      } else {
         // Login info is reloaded from the store on every attempt, so a token saved after the
         // thread started is picked up.
         UserInfoStore.getInstance().loadLoginInfo(this.context);
         authToken = UserInfoStore.getInstance().getServiceToken();
         authToken = this.ensureLoginInfo(authToken);
         // An empty token sends code 1; the handler forwards it to the main thread and ends the
         // looper, so there is no retry.
         if(TextUtils.isEmpty(authToken)) {
            Logger2.info("LoginXmppService", "no login info,go to login");
            this.reportLoginResult(-1, -1, "authToken empty");
            this.sendLoginMessage(1);
         } else {
            String deviceType = UserInfoStore.getInstance().getDeviceType();
            // An empty value falls back to the phone type code, through resolveDeviceId.
            deviceType = this.resolveDeviceId(deviceType);
            String deviceId = UserInfoStore.getInstance().getDeviceId();
            String deviceID = DeviceIdGenerator.generateDeviceId(DeviceInfo.getPrimaryId(), DeviceInfo.getSecondaryId());
            // A freshly generated id replaces the stored one only when it is non-empty and
            // differs; otherwise the stored id is used.
            if(!TextUtils.isEmpty(deviceID) && !deviceID.equals(deviceId)) {
               deviceId = deviceID;
            }

            String auOriginalCode = UserInfoStore.getInstance().getAuthAccount();
            int siteId = UserInfoStore.getInstance().getSiteId();
            String siteId_str = "" + siteId;
            String originalQuery = "serviceToken=" + authToken + "&DeviceType=" + deviceType + "&DeviceID=" + deviceId + "&appID=com.huawei.remoteassistant";

            String xmppCasBase6;
            try {
               // Flag 0 is Base64.DEFAULT, which wraps long output into lines and ends with a
               // newline; the encoded query is also reused as the CAS credential in
               // onLoginSuccess.
               xmppCasBase6 = Base64.encodeToString(originalQuery.getBytes("UTF-8"), 0);
            } catch (UnsupportedEncodingException e) {
               Logger2.info("LoginXmppService", "UnsupportedEncoding Exception");
               HiAnalyticsManager.reportLog("LoginXmppService", "login UnsupportedEncodingException");
               xmppCasBase6 = "";
            }

            // The server entry is looked up by the site id in text form, for example site 1 as
            // "1"; its port and host both go into LoginParam.
            ServerInfo serverInfo = ServerConfig.getInstance().getXmppServer(siteId_str);
            String svrHost = serverInfo.getHost();
            int svrPort = serverInfo.getPort();
            String xmppResource = DeviceIdGenerator.generateResource(DeviceInfo.getPrimaryId(), DeviceInfo.getSecondaryId());
            String compress = PreferenceStore2.getInstance().isCompressEnabled()?"1":"0";
            // The first LoginParam argument is this configured host, not svrHost from the site
            // entry, which goes in a later position.
            String xmppServerHost = ServerConfig.getInstance().getServerByKey("com.huawei.remoteassistant", "XMPP_SERVER_HOST_IP").getHost();
            String properties_namespace = ConfigManager.getInstance().getValue("URL_PROPERTIESNAMESPACE");
            Logger2.detail("LoginXmppService", "properties_namespace=" + properties_namespace);
            Logger2.trace("LoginXmppService", "begin login xmpp server,host_ip="+xmppServerHost);
            LoginParam param = new LoginParam(xmppServerHost, svrPort, xmppResource, svrHost, xmppCasBase6, "com.huawei.remoteassistant", "1", "", "100", compress, "1", "1.0", true, true, true, properties_namespace);
            int login_ret = -1;
            Logger2.trace("LoginXmppService", "begin login xmpp server");

            // On an exception the API's logging-in flag is cleared, and code 0 schedules doLogin
            // at once; that retry counts toward the limit of 10.
            try {
               login_ret = this.connectionApi.login(param);
            } catch (Exception e) {
               Logger2.info("LoginXmppService", "execute login exception");
               this.connectionApi.setIsLogining(false);
               this.reportLoginResult(-1, -1, "fail,login exception");
               this.sendLoginMessage(0);
               return;
            }

            Logger2.info("LoginXmppService", "end login xmpp server,login ret = " + login_ret);
            // Result codes 0 and 6 are both treated as success.
            if(login_ret != 0 && login_ret != 6) {
               this.reportLoginResult(-1, login_ret, "fail,check the resultCode");
               this.handleLoginFailure(login_ret);
            } else {
               this.reportLoginResult(0, login_ret, "success");
               this.onLoginSuccess(siteId_str, authToken, deviceId, deviceType, "com.huawei.remoteassistant", xmppCasBase6, auOriginalCode);
            }
         }
      }
   }

   /**
    * Logs out on a new thread so the caller, often the login thread, doesn't block; the catch only
    * covers thread start.
    */
   private void logoutXmpp() {
      LogUtils.e("LoginXmppService", "loginOutXmppThread begin");

      try {
         (new Thread(new Runnable() {
            public void run() {
               if(LoginXmppService.this.connectionApi == null) {
                  LoginXmppService.this.connectionApi = ConnectionApiFactory.getApi();
               }

               LoginXmppService.this.connectionApi.logout();
               Logger2.info("LoginXmppService", "mConnectionApi logout ");
            }
         })).start();
      } catch (Exception e) {
         Logger2.info("LoginXmppService", "mConnectionApi logout error");
      }

   }

   /**
    * Rejects a model that contains "P6", "MT1", "D2" or "HN3" case-sensitively, or that starts
    * with one of the listed prefixes after lowercasing both sides.
    */
   private boolean isSupportedDevice(String manufacture_name) {
      boolean isNotP6 = !manufacture_name.startsWith("HUAWEI P6") && !manufacture_name.toLowerCase(Locale.ENGLISH).startsWith("HUAWEI P6".toLowerCase(Locale.ENGLISH)) && !manufacture_name.contains("P6");
      boolean isNotMT1 = !manufacture_name.startsWith("HUAWEI MT1") && !manufacture_name.toLowerCase(Locale.ENGLISH).startsWith("HUAWEI MT1".toLowerCase(Locale.ENGLISH)) && !manufacture_name.contains("MT1");
      boolean isNotD2 = !manufacture_name.startsWith("HUAWEI D2") && !manufacture_name.toLowerCase(Locale.ENGLISH).startsWith("HUAWEI D2".toLowerCase(Locale.ENGLISH)) && !manufacture_name.contains("D2");
      boolean isNotHN3 = !manufacture_name.startsWith("HUAWEI HN3") && !manufacture_name.toLowerCase(Locale.ENGLISH).startsWith("HUAWEI HN3".toLowerCase(Locale.ENGLISH)) && !manufacture_name.contains("HN3");
      return isNotP6 && isNotMT1 && isNotD2 && isNotHN3;
   }

   /**
    * Result 2 sends code 1, or code 32 when the fail reason is "kicked-off". Result 14 sends 41 or
    * 42 without a reset. Result 3 resets and sends 48, which ends the looper silently. Any other
    * result retries after 500 ms.
    */
   private void handleLoginFailure(int loginResult) {
      if (loginResult == 2) {
         Logger2.trace("LoginXmppService", "login if token invalid，then need relogin cloud account");
         String failReason = this.connectionApi.getFailureExtra("failreason", (String)null);
         Logger2.info("LoginXmppService", "token is invalid,reason = " + failReason);
         byte reason = 1;
         if ("kicked-off".equals(failReason)) {
            String lastLoginTime = this.connectionApi.getFailureExtra("lastlogintime", (String)null);
            // The last login time from the failure extras is saved to the account manager only in
            // the kicked-off case.
            AccountManager.getInstance().setLastLoginTime(lastLoginTime);
            reason = 32;
         }
         this.resetLoginStatus();
         this.logoutXmpp();
         this.sendLoginMessage(reason);
      } else if (loginResult == 14) {
         Logger2.trace("LoginXmppService", "login faliure, tls failure,curLoginMode = " + this.loginMode);
         // Unlike results 2 and 3, there is no reset or logout here; the message only ends the
         // looper, after forwarding.
         this.sendLoginMessage((loginMode == 1) ? 42 : 41);
      } else {
         if (loginResult == 3) {
            this.resetLoginStatus();
            this.logoutXmpp();
            // loggingIn is cleared here, before the looper actually exits; the exit clears it
            // again.
            loggingIn.getAndSet(false);
            this.sendLoginMessage(48);
            return;
         }
         Logger2.trace("LoginXmppService", "restart login");
         // Each retry counts in retryCount. With a repeating result such as 5, doLogin runs 10
         // times 500 ms apart, and the 11th call gives up with code 23.
         this.sendDelayedMessage(0, 500L);
      }
   }

   /**
    * A no-op when no login thread handler exists.
    */
   private void sendLoginMessage(int msg) {
      Handler handler = loginHandler;
      if(handler != null) {
         handler.sendEmptyMessage(msg);
      }

   }

   /**
    * Synchronized so it can't race with LoginThread nulling loginThread. A new thread starts only
    * when none exists and no login is in progress.
    */
   public synchronized void startLoginThread() {
      LinkedHashMap params = new LinkedHashMap(3);
      params.put("bNullloginXmppThread", String.valueOf(this.loginThread == null));
      params.put("isLoging", String.valueOf(loggingIn.get()));
      params.put("curLoginMode", String.valueOf(this.loginMode));
      LogUtils.reportXmppEvent("startLoginXmppThread", params);
      Logger2.info("LoginXmppService", "begin start login xmpp thread，isLoging.get()=" + loggingIn.get());
      if(this.loginThread == null && !loggingIn.get()) {
         Logger2.info("LoginXmppService", "start login xmpp thread");
         // Call state is cleared before a fresh thread starts, so the new login never reuses a
         // half-initialised call API; the thread logs the old session out before it logs in.
         this.resetLoginStatus();
         this.retryCount = 0;
         this.loginThread = new LoginThread();
         this.loginThread.setName("LOGIN_XMPP_THREAD");
         this.loginThread.start();
      } else if(this.loginMode == 0) {
         this.retryCount = 0;
         Logger2.highlight("LoginXmppService", "startLoginXmppThread else，LOGIN_XMPP_ERROR_RETRY");
         this.sendDelayedMessage(0, 100L);
         Logger2.trace("LoginXmppService", "login xmpp thread is runing or has been started");
      }

      Logger2.info("LoginXmppService", "end start login xmpp thread,curLoginMode=" + this.loginMode);
   }

   /**
    * True from the last onLoginSuccess until a reset or destroy clears the flag.
    */
   public static boolean isLoggedIn() {
      return loginSucceeded.get();
   }

   public static boolean isLibrariesLoaded() {
      synchronized(libraryLock) {
         return librariesLoaded.get();
      }
   }

   /**
    * Hands the code to CallManager; it runs on the main thread through mainHandler, and directly
    * on the listener's calling thread from reconnection callbacks.
    */
   private void notifyUi(int what) {
      CallManager.getInstance().onServiceReady(what);
   }

   private void applyDoodleVersion(int version) {
      setDoodleVersion(version);
   }

   private static void setDoodleVersion(int version) {
      HuaweiVideoEngine.setDoodleVersion(version);
   }

   /**
    * Returns the input unchanged unless it is null or empty.
    */
   private String resolveDeviceId(String raw) {
      String deviceId = raw;
      if(TextUtils.isEmpty(raw)) {
         deviceId = SystemUtils.getPhoneTypeCode();
      }

      return deviceId;
   }

   /**
    * Tries up to retryTimes times and sleeps 2 s after each failure; LoginThread passes 4, so up
    * to 8 s of sleeping. It returns silently when every try fails, and doLogin still runs. An
    * interrupt only cuts one sleep short.
    */
   private void waitForLibraries(int retryTimes) {
      int i = 0;

      while(i < retryTimes) {
         ++i;
         if(this.loadAndInitLibraries()) {
            return;
         }

         try {
            Thread.sleep(2000L);
         } catch (InterruptedException e) {
            ;
         }
      }

   }

   private void onLoginSuccess(String siteId_str, String authToken, String deviceId, String deviceType, String appId, String xmppCasBase64, String au_account) {
      Logger2.info("LoginXmppService", "login RESULT_LOGIN_SUCCESS");
      HiAnalyticsManager.reportLog("LoginXmppService", "LoginXmppService-loginSucces:success");
      ServerInfo serverInfo = ServerConfig.getInstance().getCallServer(siteId_str);
      String proxyHost = serverInfo.getHost();
      int proxyPort = serverInfo.getPort();
      // This starts as the user id and goes into CallConfiguration; the variable is reused later
      // for the id taken from the JID.
      String cid = UserInfoStore.getInstance().getUserId();
      ICallApi callApi = CallApiFactory.getApi();
      // The check and the init happen under callApiLock, so a concurrent reset can't interleave
      // with init.
      synchronized(this.callApiLock) {
         Logger2.info("LoginXmppService", "hasCallApiInit = " + this.callApiReady.get());
         if(!this.callApiReady.get()) {
            callApi.init(this.connectionApi.getConnection(), this.context.getApplicationContext(), new CallConfiguration(proxyHost, proxyPort, authToken, deviceId, deviceType, cid, appId));
            Logger2.info("LoginXmppService", "hasCallApiInit = true");
            this.callApiReady.set(true);
         }
      }

      // The call log API is bound on every success, whether or not the call API was already
      // initialised.
      CallLogApiFactory.getApi().init(this.connectionApi.getConnection(), this.context.getApplicationContext());
      // The flag is set only after both APIs are bound, so isLoggedIn never reports true before
      // they exist.
      loginSucceeded.getAndSet(true);
      String fullJid = this.connectionApi.getUser();
      LoginInfo info = new LoginInfo();
      if(fullJid != null) {
         // The cid taken from the full JID is saved to the store immediately, so later reads of
         // getCid see it.
         cid = SystemUtils.stripDomain(fullJid);
         if(cid != null) {
            info.setCid(cid);
            UserInfoStore.getInstance().setCid(cid);
            UserInfoStore.getInstance().saveLoginInfo(this.context);
            HiAnalyticsManager.reportLog("LoginXmppService", "LoginXmppService-loginSucces:mConnectionApi.getUser() cid.size(%s)", Integer.valueOf(cid.length()));
         } else {
            Logger2.trace("LoginXmppService", "mConnectionApi.getUser() cid == null");
            HiAnalyticsManager.reportLog("LoginXmppService", "LoginXmppService-loginSucces:mConnectionApi.getUser() cid == null");
         }
      } else {
         HiAnalyticsManager.reportLog("LoginXmppService", "LoginXmppService-loginSucces:fullJid == null");
         Logger2.trace("LoginXmppService", "fullJid == null");
      }

      info.setDeviceId(deviceId);
      info.setSiteId(String.valueOf(siteId_str));
      // The country code is fixed at "0086" for every login.
      String countryNumber = "0086";
      info.setCountryCode(countryNumber);
      info.setCasCredential(xmppCasBase64);
      info.setAuthAccount(au_account);
      ContactMatchInterface contactMatchInterface = new ContactMatchInterface();
      int nRet = contactMatchInterface.matchContacts(this.context, info, 1);
      Logger2.notice("LoginXmppService", "resultStartMatch notifyflag: " + nRet);
      PreferenceStore2.getInstance().setNewUpToken(false);
      // The code is only queued, so uploadContacts below finishes before the login looper handles
      // code 3 and quits.
      this.sendLoginMessage(3);
      Logger2.trace("LoginXmppService", "-----start get contactsuccess:");
      cid = UserInfoStore.getInstance().getCid();
      // When no cid is stored, the user id is used and saved as the cid.
      if(TextUtils.isEmpty(cid)) {
         cid = UserInfoStore.getInstance().getUserId();
         UserInfoStore.getInstance().setCid(cid);
      }

      contactMatchInterface.uploadContacts(this.context, cid, UserInfoStore.getInstance().getServiceToken());
   }

   /**
    * Gives an empty token one more chance by reloading login info once; it may still return empty.
    */
   private String ensureLoginInfo(String authToken) {
      if(TextUtils.isEmpty(authToken)) {
         Logger2.warn("LoginXmppService", "login info is empty,retry");
         UserInfoStore.getInstance().loadLoginInfo(this.context);
         authToken = UserInfoStore.getInstance().getServiceToken();
      }

      return authToken;
   }

   /**
    * The status is 0 for success and -1 for failure. For example, code 2 yields
    * "ConnectionApi.login() resultCode:2 msg:fail,check the resultCode".
    */
   private void reportLoginResult(int xmpp_login_status, int resultCode, String error_msg) {
      LinkedHashMap report_params_map = new LinkedHashMap();
      String error_status = "" + xmpp_login_status;
      report_params_map.put("xmpp_login_status", error_status);
      String message = String.format(Locale.getDefault(), "ConnectionApi.login() resultCode:%1$d msg:%2$s", new Object[]{Integer.valueOf(resultCode), error_msg});
      report_params_map.put("error_msg", message);
      HiAnalyticsManager.onEvent(this, "xmpp_login_result", report_params_map);
   }

   private void sendDelayedMessage(int messageId, long delay) {
      Handler handler = loginHandler;
      if(handler != null) {
         handler.sendEmptyMessageDelayed(messageId, delay);
      }

   }

   /**
    * A null status reports nothing, and a null code or message omits that key; the listener passes
    * "" as the code, so that key is present but empty. Status values are "0" for reconnected, "1"
    * for closed, "2" for closed on error, "3" for reconnecting and "4" for reconnection failed.
    */
   private void reportConnectionStatus(String status, String errorCode, String errorMsg) {
      if(status == null) {
         ;
      } else {
         LinkedHashMap report_params_map = new LinkedHashMap();
         report_params_map.put("status", status);
         if(errorCode != null) {
            report_params_map.put("error_code", errorCode);
         }

         if(errorMsg != null) {
            report_params_map.put("error_msg", errorMsg);
         }

         HiAnalyticsManager.onEvent(this, "xmpp_connection_status_change", report_params_map);
      }
   }

   // Runs the login on its own looper so retries can be posted to loginHandler
   private final class LoginThread extends Thread {
      /**
       * Order matters: the looper and handler fields are published before doLogin, so its first
       * sendLoginMessage has a target. After the loop ends, loginThread is cleared under the
       * service monitor, which lets startLoginThread create a new thread.
       */
      public void run() {
         Logger2.info("LoginXmppService", "[LoginXmppThread] begin login xmpp thread looper");
         LoginXmppService.loggingIn.getAndSet(true);
         // On this thread, so a logout that comes late can't drop the new login's connection.
         LoginXmppService.this.connectionApi.logout();
         Looper.prepare();
         LoginXmppService.loginLooper = Looper.myLooper();
         LoginXmppService.loginHandler = new LoginXmppService.MessageHandler(LoginXmppService.this);
         LoginXmppService.this.waitForLibraries(4);

         try {
            // A permission failure is only logged, so the login still proceeds.
            HuaweiVideoEngine.getMediaProjectionPermission(LoginXmppService.this.getApplicationContext());
         } catch (Exception e) {
            Logger2.info("LoginXmppService", "getMediaProjectionPermission exception");
         }

         Logger2.info("LoginXmppService", "[LoginXmppThread] before login");
         LoginXmppService.this.doLogin();
         Logger2.info("LoginXmppService", "[LoginXmppThread] after login");
         // Blocks until a handler code quits the looper or onDestroy quits loginLooper.
         Looper.loop();
         LoginXmppService.loginLooper = null;
         synchronized (LoginXmppService.this) {
            LoginXmppService.this.loginThread = null;
         }
         LoginXmppService.loginHandler = null;
         LoginXmppService.loggingIn.getAndSet(false);
         Logger2.info("LoginXmppService", "[LoginXmppThread] end login xmpp thread looper");
      }
   }

   /**
    * Holds the service weakly, so a pending message doesn't keep a destroyed service alive; if the
    * service is gone, the next message quits the looper. Created on the login thread, so
    * quitLooper ends the login looper.
    */
   private static class MessageHandler extends Handler {
      private WeakReference<LoginXmppService> serviceRef;

      MessageHandler(LoginXmppService service) {
         this.serviceRef = new WeakReference<>(service);
      }

      private void quitLooper() {
         if(Looper.myLooper() != null) {
            Looper.myLooper().quit();
         }

      }

      /**
       * Code 0 retries. Codes 1, 3, 23, 32, 41 and 42 are forwarded to the main handler and then
       * end the looper. Codes 2 and 48 end it silently, and unknown codes are ignored.
       */
      public void handleMessage(Message msg) {
         if(this.serviceRef.get() == null) {
            this.quitLooper();
         } else {
            LoginXmppService service = this.serviceRef.get();
            switch(msg.what) {
            case 0:
               service.doLogin();
               break;
            case 1:
               service.mainHandler.sendEmptyMessage(1);
               this.quitLooper();
               break;
            case 2:
               this.quitLooper();
               break;
            case 3:
               service.mainHandler.sendEmptyMessage(3);
               this.quitLooper();
               break;
            case 23:
               service.mainHandler.sendEmptyMessage(23);
               this.quitLooper();
               break;
            case 32:
               service.mainHandler.sendEmptyMessage(32);
               this.quitLooper();
               break;
            case 41:
               service.mainHandler.sendEmptyMessage(41);
               this.quitLooper();
               break;
            case 42:
               service.mainHandler.sendEmptyMessage(42);
               this.quitLooper();
               break;
            case 48:
               this.quitLooper();
               break;
            default:
               break;
            }
         }

      }
   }

   /**
    * Connection callbacks from the library. A clean close resets the login state, so the next
    * onStartCommand starts a new login.
    */
   public final class ConnectionListener2 implements IConnectionListener {
      public void onConnectionClosed() {
         Logger2.info("LoginXmppService", "onConnectionClosed");
         LoginXmppService.this.resetLoginStatus();
         LoginXmppService.this.reportConnectionStatus("1", "", "on Connection Closed");
      }

      /**
       * An error close is only reported; the success flags stay as they are.
       */
      public void onConnectionClosedOnError(Exception cause) {
         Logger2.info("LoginXmppService", "onConnectionClosedOnError");
         LoginXmppService.this.reportConnectionStatus("2", "", "on Connection Closed on Error");
      }

      public void onReconnectingIn(int seconds) {
         Logger2.info("LoginXmppService", "onReconnectingIn " + seconds);
         // For example, 5 seconds is reported as "on Reconnecting in (5)".
         String report_error_msg_reconnetng = String.format(Locale.getDefault(), "on Reconnecting in (%1$d)", new Object[]{Integer.valueOf(seconds)});
         LoginXmppService.this.reportConnectionStatus("3", "", report_error_msg_reconnetng);
      }

      /**
       * Result 2 notifies 1, or 32 for a kick-off, but only when the reloaded token is non-empty.
       * Result 14 notifies 41 whatever the mode. Every path ends with resetLoginStatus, so
       * isLoggedIn is false after any failed reconnection.
       */
      public void onReconnectionFailed(int resultCode, String msg) {
         Logger2.info("LoginXmppService", "onReconnectionFailed");
         if(resultCode == 2) {
            String failReason = LoginXmppService.this.connectionApi.getFailureExtra("failreason", (String)null);
            Logger2.info("LoginXmppService", "token is invalid,reason = " + failReason);
            int reason = 1;
            if("kicked-off".equals(failReason)) {
               String lastLoginTime = LoginXmppService.this.connectionApi.getFailureExtra("lastlogintime", (String)null);
               AccountManager.getInstance().setLastLoginTime(lastLoginTime);
               reason = 32;
               Logger2.info("LoginXmppService", "token is invalid,REASON_KICK_OFF");
            }

            LoginXmppService.this.resetLoginStatus();
            LoginXmppService.this.logoutXmpp();
            UserInfoStore.getInstance().loadLoginInfo(LoginXmppService.this.context);
            String authToken = UserInfoStore.getInstance().getServiceToken();
            if(authToken != null && !authToken.equals("")) {
               Logger2.info("LoginXmppService", "token is invalid,notifyUI");
               LoginXmppService.this.notifyUi(reason);
            }
         } else if(resultCode == 14) {
            LoginXmppService.this.resetLoginStatus();
            LoginXmppService.this.logoutXmpp();
            LoginXmppService.this.notifyUi(41);
         }

         LoginXmppService.this.resetLoginStatus();
         // The result code is reported as plain decimal text, for example 14 as "14".
         String error_msg = String.format(Locale.getDefault(), "%1$d", new Object[]{Integer.valueOf(resultCode)});
         LoginXmppService.this.reportConnectionStatus("4", error_msg, msg);
      }

      public void onReconnectionSuccessful() {
         Logger2.info("LoginXmppService", "onReconnectionSuccessful");
         LoginXmppService.this.notifyUi(20);
         ICallApi callApi = CallApiFactory.getApi();
         // Rebinds the call API's jingle manager to the current connection object, which the
         // reconnection may have changed.
         callApi.resetJingleManager(LoginXmppService.this.context, LoginXmppService.this.connectionApi.getConnection());
         LoginXmppService.this.reportConnectionStatus("0", "", "reconnection success");
      }
   }
}
