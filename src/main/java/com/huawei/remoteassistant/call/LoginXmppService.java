/*
 * Runs an Android service that keeps the app signed in to its messaging server and ready for
 * calls. onStartCommand reads the intent's loginMode, may clear the logged-in flags, and starts at
 * most one LoginThread. Static helpers that take the service as an argument do the work: they load
 * the native libraries with retries, build login parameters from LoginInfoStore and log in, and
 * after a successful login they initialise the call and call-log APIs and start contact matching.
 * Outcomes are sent as integer messages through the static msgHandler. Static flags guarded by
 * connLock, libLock and mApiLock hold the login and library state, and onDestroy undoes them in
 * order.
 */
package com.huawei.remoteassistant.call;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.phoneplus.xmpp.call.CallApiFactory;
import com.huawei.phoneplus.xmpp.call.CallConfiguration;
import com.huawei.phoneplus.xmpp.call.CallLogApiFactory;
import com.huawei.phoneplus.xmpp.call.ICallApi;
import com.huawei.phoneplus.xmpp.call.ICallLogApi;
import com.huawei.phoneplus.xmpp.call.LibraryManager;
import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.phoneplus.xmpp.conn.ConnectionApiFactory;
import com.huawei.phoneplus.xmpp.conn.IConnectionApi;
import com.huawei.phoneplus.xmpp.conn.LoginParam;
import com.huawei.remoteassistant.client.ClientInfoHelper;
import com.huawei.remoteassistant.cloud.contact.match.MatchParams;
import com.huawei.remoteassistant.cms.ContactMatchClient;
import com.huawei.remoteassistant.common.Logger2;
import com.huawei.remoteassistant.contact.ContactUploader;
import com.huawei.remoteassistant.contact.LoginInfoStore;
import com.huawei.remoteassistant.data.db.group.GroupContactStore;
import com.huawei.remoteassistant.data.db.group.GroupContactTable;
import com.huawei.remoteassistant.data.prefs.LoginPrefs;
import com.huawei.remoteassistant.monitor.ConnectionMonitor;
import com.huawei.remoteassistant.monitor.StatisticsReporter;
import com.huawei.remoteassistant.util.AppVersionHelper;
import com.huawei.remoteassistant.util.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoginXmppService extends Service
{

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The reflective socket-control call runs before any connection setup; a failure inside it
        // is only logged, so creation continues.
        ctrlZygoteSockets();
        mContext = getApplicationContext();
        // loggedIn is static, so clearing it here also drops a flag left by an earlier instance of
        // this service.
        loggedIn.set(false);
        // connLock is static, so swapping the listener here cannot overlap with the listener
        // removal and logout in onDestroy.
        synchronized (connLock)
        {
            mConnectionApi = ConnectionApiFactory.getApi();
            mConnectionApi.init(getApplicationContext());
            // A listener that is still held is removed before the new one is added, so this
            // service never leaves two of its listeners registered.
            if (mConnectionListener != null)
            {
                mConnectionApi.removeConnectionListener(mConnectionListener);
                mConnectionListener = null;
            }
            mConnectionListener = new ConnectionListener(this);
            mConnectionApi.addConnectionListener(mConnectionListener);
        }
        // CallManager is a singleton; notifyLoginState forwards login states to it through this
        // field.
        mLoginState = CallManager.getInstance();
        ConnectionMonitor.getInstance().start();
        // Reports the network sub-type to statistics, as decimal text, only when the network type
        // is 1.
        if (CallStateChecker.getNetworkType() == 1)
        {
            int subType = CallStateChecker.getNetworkSubType();
            StatisticsReporter.report(getApplicationContext(), "mobile_network_sub_type", (new StringBuilder()).append(subType).toString());
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Logger2.info("LoginXmppService", "begin onDestroy");
        // The flag is cleared first, so any login check made during teardown sees the service as
        // logged out.
        loggedIn.set(false);
        // Quits the static worker looper when one exists, ending its message loop before the
        // connection is torn down.
        if (workerLooper != null)
        {
            workerLooper.quit();
        }
        synchronized (connLock)
        {
            // The API is fetched again when it is null, so the listener removal and logout below
            // always have an object to call.
            if (mConnectionApi == null)
            {
                mConnectionApi = ConnectionApiFactory.getApi();
            }
            if (mConnectionListener != null)
            {
                mConnectionApi.removeConnectionListener(mConnectionListener);
                mConnectionListener = null;
            }
            // Logout and destroyApi share one try block, so an exception from logout also skips
            // destroyApi; the failure is only logged.
            try
            {
                mConnectionApi.logout();
                CallApiFactory.destroyApi();
            }
            catch (Exception exception)
            {
                Logger2.error("LoginXmppService", "mConnectionApi logout error");
            }
        }
        // Clearing mApiInited makes the next successful login call callApi.init again.
        synchronized (mApiLock)
        {
            mApiInited.set(false);
        }
        CallManager.getInstance().reset();
        LibraryManager libraryManager = LibraryManager.getLibraryManager();
        // Libraries are freed only if they are marked as loaded. The flag is cleared even when
        // freeing throws, so a later loadAndInitSo runs the full load sequence again.
        synchronized (libLock)
        {
            if (libsLoaded.get())
            {
                try
                {
                    libraryManager.freeLibraries(getApplicationContext());
                }
                catch (Throwable throwable)
                {
                    Logger2.error("LoginXmppService", "error to libraryManager freeLibraries");
                }
                libsLoaded.set(false);
            }
        }
        ConnectionMonitor.getInstance().stop();
        Logger2.info("LoginXmppService", "end onDestroy");
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            // A missing extra gives mode 0, which leaves the flags as they are.
            int mode = intent.getIntExtra("loginMode", 0);
            Logger2.info("LoginXmppService", (new StringBuilder("loginMode = ")).append(mode).append(", apkVersion = ").append(AppVersionHelper.getApkVersion()).toString());
            loginMode = mode;
            // Modes 3 and 1 force a fresh login: with both flags cleared, the check below always
            // starts a thread, and the next success initialises the call API again.
            if (mode == 3 || mode == 1)
            {
                synchronized (mApiLock)
                {
                    mApiInited.set(false);
                }
                loggedIn.set(false);
            }
            // For other modes, a repeated start command while already logged in does nothing.
            if (!loggedIn.get())
            {
                startLoginThread();
            } else
            {
                Logger2.info("LoginXmppService", "once login ok ,need not login again");
            }
        }
        // 2 is START_NOT_STICKY, so the system does not recreate the service after killing it; a
        // null intent goes straight to this return.
        return 2;
    }
    
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
    
    /**
     * Reads the flag under libLock, so it waits for any load or free that holds the lock to
     * finish.
     */
    public static boolean isLibrariesLoaded()
    {
        synchronized (libLock)
        {
            return libsLoaded.get();
        }
    }
    
    /**
     * Synchronized on the service, so two start commands cannot both create a thread. A new thread
     * starts only when mLoginThread is null and loginInProgress is false, and resetting retryCount
     * gives each new thread the full budget of doLogin attempts.
     */
    private synchronized void startLoginThread()
    {
        if (mLoginThread != null || loginInProgress.get())
        {
            Logger2.info("LoginXmppService", "login xmpp thread is runing or has been started");
        } else
        {
            Logger2.info("LoginXmppService", "start login xmpp thread");
            retryCount = 0;
            mLoginThread = new LoginThread(this, (byte) 0);
            mLoginThread.setName("LOGIN_XMPP_THREAD");
            mLoginThread.start();
        }
    }
    
    /**
     * When msgHandler is null, the message is dropped without notice.
     */
    static void sendLoginMessage(int i)
    {
        if (msgHandler != null)
        {
            msgHandler.sendEmptyMessage(i);
        }
    }
    
    /**
     * Returns true once the libraries are loaded and the video engine settings are applied. Any
     * Throwable makes it return false, including a link error from native loading.
     */
    final boolean loadAndInitSo()
    {
        boolean isLoadSo = true;
        Logger2.info("LoginXmppService", "begin loadAndInitSo");
        LibraryManager libraryManager = LibraryManager.getLibraryManager();
        // Holding libLock across loading and configuration keeps isLibrariesLoaded and onDestroy
        // from seeing a half-finished load.
        synchronized (libLock)
        {
            try
            {
                //start: if so has not loaded,call loadLibraries to load so
                if(libsLoaded.get())
                {
                    Logger2.info("LoginXmppService", "so has loaded,need not to load again");
                }
                else
                {
                    Logger2.info("LoginXmppService", "so has not loaded,begin to load");
                    // The steps run in the order load, free, init. libsLoaded is set only after
                    // all three return, so a failure leaves it false and the next attempt repeats
                    // the whole sequence.
                    libraryManager.loadLibraries(getApplicationContext());
                    libraryManager.freeLibraries(getApplicationContext());
                    libraryManager.initLibraries(getApplicationContext());
                    libsLoaded.set(true);
                }

                // The engine settings from here on are applied on every call, even when the
                // libraries were already loaded.
                HuaweiVideoEngine.arsEnabled = true;
                String deviceNm = Build.MODEL;
                Logger2.info("LoginXmppService", "device name is " + deviceNm);
                // With a null model none of the model-based settings change, but doodleVersion
                // below is still set.
                if (deviceNm != null)
                {
                    // Matches the listed prefixes in either case, or the bare code anywhere in the
                    // model string. For example, "ABC-D2X" contains "D2", so project type 0 is
                    // passed.
                    boolean isListedModel = deviceNm.startsWith("HUAWEI P6")
                                    || deviceNm.toLowerCase(Locale.ENGLISH).startsWith("HUAWEI P6".toLowerCase(Locale.ENGLISH))
                                    || deviceNm.contains("P6")
                                    || deviceNm.startsWith("HUAWEI MT1")
                                    || deviceNm.toLowerCase(Locale.ENGLISH).startsWith("HUAWEI MT1".toLowerCase(Locale.ENGLISH))
                                    || deviceNm.contains("MT1")
                                    || deviceNm.startsWith("HUAWEI D2")
                                    || deviceNm.toLowerCase(Locale.ENGLISH).startsWith("HUAWEI D2".toLowerCase(Locale.ENGLISH))
                                    || deviceNm.contains("D2")
                                    || deviceNm.startsWith("HUAWEI HN3")
                                    || deviceNm.toLowerCase(Locale.ENGLISH).startsWith("HUAWEI HN3".toLowerCase(Locale.ENGLISH))
                                    || deviceNm.contains("HN3");
                    // 上述型号传0，其他型号传1
                    HuaweiVideoEngine.setDefaultCodecProjectType(isListedModel ? 0 : 1);
                    // The model is lowercased first, so "p7" anywhere matches: "XP7-L10" becomes
                    // "xp7-l10", which contains "p7".
                    boolean isP7 = deviceNm.toLowerCase(Locale.ENGLISH).startsWith("HUAWEI P7".toLowerCase(Locale.ENGLISH))
                                    || deviceNm.toLowerCase(Locale.ENGLISH).contains("p7");
                    boolean useHard =false;
                    // The "h30" test comes before isP7, so a model that matches both takes this
                    // branch; both branches choose crop type 1, and only the log line differs.
                    if(deviceNm.toLowerCase(Locale.ENGLISH).contains("h30"))
                    {
                        Logger2.info("LoginXmppService", "judgecropTypeHard is3C");
                        useHard = true;
                    }else if(isP7)
                    {
                        Logger2.info("LoginXmppService", "judgecropTypeHard isP7");
                        useHard= true;
                    }
                    else
                    {
                        Logger2.info("LoginXmppService", "judgecropTypeHard return false");
                    }
                    // Crop type 1 selects hard decoding and 0 selects the default soft path.
                    if(useHard)
                    {
                        Logger2.verbose("LoginXmppService"," HuaweiVideoEngine.setSoftOrHardDecode  CROPTYPE_HARD");
                        HuaweiVideoEngine.setCropTypeSoftOrHardDecode(1);
                    }else
                    {
                        Logger2.verbose("LoginXmppService"," HuaweiVideoEngine.setSoftOrHardDecode CROPTYPE_SOFT_DEFAULT");
                        HuaweiVideoEngine.setCropTypeSoftOrHardDecode(0);
                    }
                }
                HuaweiVideoEngine.doodleVersion = 3;

            }
            catch (Throwable throwable)
            {
                Logger2.error("LoginXmppService", "loadAndInitSo error");
                isLoadSo = false;
            }
            return isLoadSo;
        }
    }
    
    /**
     * Looks up dalvik.system.Zygote by reflection and invokes its static two-int method
     * ctrlSockets with 0 and 1. Returns that method's int result, or 0 when the class or method is
     * absent or the call throws.
     */
    private static int ctrlZygoteSockets()
    {
        int i = 0;
        Logger2.info("LoginXmppService", "===ctrlSockets===");
        try
        {
            Class zygoteClass = Class.forName("dalvik.system.Zygote");
            Class paramTypes[] = new Class[2];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            Method method = zygoteClass.getMethod("ctrlSockets", paramTypes);
            Object args[] = new Object[2];
            args[0] = Integer.valueOf(0);
            args[1] = Integer.valueOf(1);
            // The receiver is null because the method is static.
            Object result = method.invoke(null, args);
            i = ((Integer) result).intValue();
        }
        catch (InvocationTargetException invocationtargetexception)
        {
            Logger2.info("LoginXmppService", "===ctrlSockets===Exception ");
        }
        catch (Exception exception)
        {
            Logger2.info("LoginXmppService", (new StringBuilder("===ctrlSockets===Exception: ")).append(exception.getMessage()).toString());
        }
        return i;
    }

    // 加载so失败时间隔2秒重试，最多4次
    static void loadSoWithRetry(LoginXmppService service)
    {
        // Sleeps after every failure, including the fourth, so four failures spend about eight
        // seconds sleeping. An interrupt is swallowed and the loop goes on, and the outcome is not
        // returned to the caller.
        int tries = 0;
        while (tries < 4)
        {
            tries++;
            if (service.loadAndInitSo())
            {
                break;
            }
            try
            {
                Thread.sleep(2000L);
            }
            catch (InterruptedException exception)
            {
            }
        }
    }

    static void notifyLoginState(LoginXmppService service, int state)
    {
        // The state is forwarded only when onCreate has set mLoginState.
        if (service.mLoginState != null)
        {
            service.mLoginState.notifyLoginState(state);
        }
    }

    static void doLogin(LoginXmppService service)
    {
        // retryCount counts calls since startLoginThread reset it; the 11th call sends message 23
        // instead of logging in.
        service.retryCount++;
        if (service.retryCount > 10)
        {
            sendLoginMessage(23);
        }
        else
        {
            LoginInfoStore.getInstance().load(service.mContext);
            String serviceToken = LoginInfoStore.getInstance().getServiceToken();
            // An empty token causes one more load of the store before giving up.
            if (TextUtils.isEmpty(serviceToken))
            {
                Logger2.warn("LoginXmppService", "login info is empty,retry");
                LoginInfoStore.getInstance().load(service.mContext);
                serviceToken = LoginInfoStore.getInstance().getServiceToken();
            }
            // With still no token, message 1 is sent and no connection attempt is made.
            if (TextUtils.isEmpty(serviceToken))
            {
                Logger2.error("LoginXmppService", "no login info,go to login");
                sendLoginMessage(1);
            }
            else
            {
                String deviceType = LoginInfoStore.getInstance().getDeviceType();
                if (TextUtils.isEmpty(deviceType))
                {
                    deviceType = CallStateChecker.getDefaultDeviceType();
                }
                String storedDeviceId = LoginInfoStore.getInstance().getDeviceId();
                String deviceId = CallStateChecker.getDeviceId();
                // The live device id replaces the stored one only when it is non-empty and
                // different. For example, stored "A" with live "" gives "A", and stored "A" with
                // live "B" gives "B".
                if (TextUtils.isEmpty(deviceId) || deviceId.equals(storedDeviceId))
                {
                    deviceId = storedDeviceId;
                }
                String userId = LoginInfoStore.getInstance().getUserId();
                String siteId = String.valueOf(LoginInfoStore.getInstance().getSiteId());
                // Builds the auth string as key=value pairs joined with "&".
                String authInfo = "serviceToken=" + serviceToken + "&DeviceType=" + deviceType + "&DeviceID=" + deviceId
                        + "&appID=YOUR_APP_ID";
                String encodedAuth = "";
                try
                {
                    // Flag 0 is Base64.DEFAULT, which wraps lines and ends the output with a
                    // newline. If UTF-8 were unsupported, encodedAuth would stay the empty string
                    // and login would still go ahead.
                    encodedAuth = Base64.encodeToString(authInfo.getBytes("UTF-8"), 0);
                }
                catch (UnsupportedEncodingException exception)
                {
                    Logger2.error("LoginXmppService", "UnsupportedEncoding Exception");
                }
                ServerConfig.getInstance();
                // Host and port come from a fixed address, and the same host is passed twice into
                // LoginParam below.
                ServerAddress xmppAddress = new ServerAddress("xmpp.example", 5222);
                String host = xmppAddress.getHost();
                int port = xmppAddress.getPort();
                String account = CallStateChecker.getLoginAccount();
                LoginPrefs.getInstance();
                // The first-login flag is sent as "1" or "0"; it is cleared only after a
                // successful login further down.
                String firstLoginFlag = LoginPrefs.isFirstLogin() ? "1" : "0";
                String clientInfo = new StringBuilder(String.valueOf(ClientInfoHelper.getClientInfo()))
                        .append(DeviceUtils.getDeviceInfo()).append(CallStateChecker.getTerminalInfo())
                        .append(AppVersionHelper.getBuildInfo()).toString();
                LoginParam param = new LoginParam(host, port, account, host, encodedAuth, "YOUR_APP_ID", "1", clientInfo, "100",
                        firstLoginFlag, "1", "1.0", true, true, true);
                Logger2.info("LoginXmppService", "begin login xmpp server");
                int result;
                try
                {
                    // A login call that throws sends message 0 at once and ends this attempt,
                    // whereas an ordinary failure is retried after a one-second delay.
                    result = service.mConnectionApi.login(param);
                }
                catch (Exception exception)
                {
                    Logger2.error("LoginXmppService", "execute login exception");
                    sendLoginMessage(0);
                    return;
                }
                Logger2.info("LoginXmppService", "end login xmpp server,login ret = " + result);
                // Results 0 and 6 both count as success; 2, 14 and all other results fail by
                // separate paths.
                if (result != 0 && result != 6)
                {
                    // For result 2, the reason "kicked-off" stores the last login time and sends
                    // 32; any other reason, including null, sends 1.
                    if (result == 2)
                    {
                        Logger2.info("LoginXmppService", "login if token invalid\uff0cthen need relogin cloud account");
                        String failReason = service.mConnectionApi.getFailureExtra("failreason", null);
                        Logger2.error("LoginXmppService", "token is invalid,reason = " + failReason);
                        int message = 1;
                        if ("kicked-off".equals(failReason))
                        {
                            String lastLoginTime = service.mConnectionApi.getFailureExtra("lastlogintime", null);
                            CallManager.getInstance().setLastLoginTime(lastLoginTime);
                            message = 32;
                        }
                        sendLoginMessage(message);
                    }
                    else if (result == 14)
                    {
                        Logger2.info("LoginXmppService", "login faliure, tls failure,curLoginMode = " + service.loginMode);
                        // For result 14, sends 42 when the last start command used login mode 1,
                        // and 41 otherwise.
                        sendLoginMessage(service.loginMode == 1 ? 42 : 41);
                    }
                    else
                    {
                        Logger2.info("LoginXmppService", "restart login");
                        if (msgHandler != null)
                        {
                            // Any other failure posts message 0 after 1000 ms; with no handler,
                            // nothing is retried.
                            msgHandler.sendEmptyMessageDelayed(0, 1000L);
                        }
                    }
                }
                else
                {
                    Logger2.info("LoginXmppService", "login RESULT_LOGIN_SUCCESS");
                    ServerConfig.getInstance();
                    ServerAddress relayAddress = new ServerAddress("relay.example", 3478);
                    String relayHost = relayAddress.getHost();
                    int relayPort = relayAddress.getPort();
                    String accountName = LoginInfoStore.getInstance().getAccountName();
                    // callApi is static and fetched again on every success, but init runs only
                    // while mApiInited is false. Later logins reuse that setup until onDestroy,
                    // resetLoginState or mode 1 or 3 clears the flag.
                    callApi = CallApiFactory.getApi();
                    synchronized (service.mApiLock)
                    {
                        Logger2.info("LoginXmppService", "hasCallApiInit = " + service.mApiInited.get());
                        if (!service.mApiInited.get())
                        {
                            callApi.init(service.mConnectionApi.getConnection(), service.mContext.getApplicationContext(),
                                    new CallConfiguration(relayHost, relayPort, serviceToken, deviceId, deviceType, accountName, "YOUR_APP_ID"));
                            service.mApiInited.set(true);
                        }
                    }
                    callLogApi = CallLogApiFactory.getApi();
                    // Unlike the call API, the call-log API is initialised on every success with
                    // the current connection.
                    callLogApi.init(service.mConnectionApi.getConnection(), service.mContext.getApplicationContext());
                    // loggedIn is set only after both APIs are ready; from then on onStartCommand
                    // skips further logins.
                    loggedIn.getAndSet(true);
                    String user = service.mConnectionApi.getUser();
                    CallStateChecker.setFullJid(user);
                    MatchParams matchParams = new MatchParams();
                    // The cid parsed from the JID is saved to LoginInfoStore only when parsing
                    // returns one; otherwise matchParams is sent without a cid.
                    if (user != null)
                    {
                        String cid = CallStateChecker.parseCid(user);
                        if (cid != null)
                        {
                            matchParams.setCid(cid);
                            LoginInfoStore.getInstance().setCid(cid);
                            LoginInfoStore.getInstance().save(service.mContext);
                        }
                        else
                        {
                            Logger2.info("LoginXmppService", "mConnectionApi.getUser()  cid == null");
                        }
                    }
                    else
                    {
                        Logger2.info("LoginXmppService", "fullJid == null");
                    }
                    matchParams.setDeviceId(deviceId);
                    matchParams.setSiteId(String.valueOf(siteId));
                    matchParams.setCountryCode("0086");
                    matchParams.setAuthInfo(encodedAuth);
                    matchParams.setUserId(userId);
                    ContactMatchClient matchClient = new ContactMatchClient();
                    Logger2.debug("LoginXmppService", "resultStartMatch notifyflag: " + matchClient.startMatch(service.mContext, matchParams));
                    LoginPrefs.getInstance();
                    // The first-login flag is cleared and message 3 is sent before contacts are
                    // fetched, so the handler learns of the success without waiting for the
                    // contact work.
                    LoginPrefs.setFirstLogin(false);
                    sendLoginMessage(3);
                    Logger2.info("LoginXmppService", "-----start get contactsuccess:");
                    matchClient.fetchContacts(service.mContext, LoginInfoStore.getInstance().getContactQueryKey(),
                            LoginInfoStore.getInstance().getContactQueryParam());
                    LoginPrefs.getInstance();
                    // The old-contacts upload runs once. The stored flag comes from insertResult,
                    // so a failed insert leaves it false and the next login tries again; an empty
                    // table counts as done.
                    if (!LoginPrefs.isOldContactsUploaded())
                    {
                        Logger2.info("LoginXmppService", "-------old has not uploaded");
                        boolean insertResult;
                        if (GroupContactTable.getCount() > 0)
                        {
                            insertResult = GroupContactStore.insert(GroupContactTable.getAll(), "1");
                            ContactUploader.getInstance().upload(service.mContext, LoginInfoStore.getInstance());
                        }
                        else
                        {
                            Logger2.info("LoginXmppService", "----old GroupContactTable was empty did nothing");
                            insertResult = true;
                        }
                        Logger2.info("LoginXmppService", "-----old has not uploaded insertresult:" + insertResult);
                        LoginPrefs.getInstance();
                        LoginPrefs.setOldContactsUploaded(insertResult);
                    }
                    else
                    {
                        Logger2.info("LoginXmppService", "-----old has uploaded");
                    }
                }
            }
        }
    }

    static void clearLoginThread(LoginXmppService service)
    {
        // Clearing the reference lets startLoginThread create a new thread; it does not stop the
        // old one.
        service.mLoginThread = null;
    }

    /**
     * Clears the login and call-API flags and resets CallManager, but leaves the connection and
     * the native libraries untouched.
     */
    static void resetLoginState(LoginXmppService service)
    {
        loggedIn.set(false);
        synchronized (service.mApiLock)
        {
            service.mApiInited.set(false);
        }
        CallManager.getInstance().reset();
    }
    
    /**
     * so库是否已加载的标志
     */
    private static AtomicBoolean libsLoaded = new AtomicBoolean(false);
    
    /**
     * Static lock for libsLoaded, shared by loadAndInitSo, isLibrariesLoaded and onDestroy.
     */
    private static Object libLock = new Object();
    
    /**
     * Handler bound to the main looper.
     */
    Handler uiHandler = new UiHandler(this, Looper.getMainLooper());
    
    /**
     * The last mode received by onStartCommand; doLogin reads it to choose the message for result
     * 14.
     */
    int loginMode;
    
    /**
     * Per-instance lock, while the callApi it guards is static.
     */
    final Object mApiLock = new Object();
        
    /**
     * Guards callApi.init so it runs once per login session.
     */
    AtomicBoolean mApiInited = new AtomicBoolean(false);
    
    static ICallApi callApi;
    
    static ICallLogApi callLogApi;
    
    private static Object connLock = new Object();
    
    IConnectionApi mConnectionApi;
    
    Context mContext;
    
    CallManager mLoginState;
        
    Thread mLoginThread = null;
        
    /**
     * Static, so it outlives a single service instance; it is set after a login succeeds and
     * cleared by onCreate, onDestroy, resetLoginState and modes 1 and 3.
     */
    static AtomicBoolean loggedIn = new AtomicBoolean(false);
    
    /**
     * Checked together with mLoginThread in startLoginThread, so a login in progress blocks a new
     * thread.
     */
    static AtomicBoolean loginInProgress = new AtomicBoolean(false);
    
    private ConnectionListener mConnectionListener = null;
    
    /**
     * Quit in onDestroy when set.
     */
    static Looper workerLooper = null;
    
    /**
     * Target of sendLoginMessage and of the delayed retry in doLogin; while it is null, those
     * messages are dropped.
     */
    static MessageHandler msgHandler = null;
    
    /**
     * Count of doLogin calls in the current login thread; reset to 0 by startLoginThread.
     */
    int retryCount = 0; 
}
