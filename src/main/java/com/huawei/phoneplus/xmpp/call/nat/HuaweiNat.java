/*
 * Java side of a native NAT-traversal library: it loads two shared libraries, declares the JNI
 * entry points and adds helpers around them. IPv4 addresses cross the native boundary as longs,
 * converted by ip2Long and long2Ip. init_net_carrier_info chains native calls in a fixed order:
 * resolve the STUN host, start intelligent DNS, collect carrier info, then free the media and
 * session handles. It blocks on DnsOrCarrierListener, whose native callbacks release an
 * ICEOperationGuarder semaphore. Resolved STUN addresses are cached in the ICETokenAuth singleton
 * so later lookups skip DNS.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smack.util.SecureRandomUtil;
import org.jivesoftware.smackx.huawei.utils.StunTransportInfo;
import org.jivesoftware.smackx.jingle.nat.ICECandidate;
import org.jivesoftware.smackx.jingle.nat.ICEResolver;
import org.jivesoftware.smackx.jingleold.JingleConfiguration;
import org.jivesoftware.smackx.jingleold.nat.ConnectivityCheckListener;

public final class HuaweiNat {
    private static final String TAG = "HuaweiNat";

    /**
     * Native log levels passed to nat_log_path_set; nat_log_path_set_if maps the app's levels onto
     * NONE, WARNING and INFO only.
     */
    public static final int LOG_LEVEL_NONE = 0;

    public static final int LOG_LEVEL_NOTICE = 5;

    public static final int LOG_LEVEL_WARNING = 4;

    public static final int LOG_LEVEL_INFO = 6;

    /**
     * Static switch read through isTlsEnabled and changed only by setTlsEnabled; it starts on,
     * while tosEnabled below starts off.
     */
    private static boolean tlsEnabled = true;

    public static final int ROUTE_STRATEGY_P2P_FIRST = 0;

    public static final int ROUTE_STRATEGY_RELAY_FIRST = 1;

    public static final int ROUTE_STRATEGY_H2H_FIRST = 2;

    public static final int ROUTE_STRATEGY_P2P_NORELAY = 3;

    public static final int ROUTE_STRATEGY_DEFAULT = -1;

    /**
     * Fixed to ROUTE_STRATEGY_DEFAULT, and passed by ICETokenAuth.ice_session_alloc as the native
     * routeMode, so every session allocated there uses -1.
     */
    public static final int routeStrategy = ROUTE_STRATEGY_DEFAULT;

    private static boolean tosEnabled = false;

    public static boolean isTlsEnabled() {
        return tlsEnabled;
    }

    public static boolean isTosEnabled() {
        return tosEnabled;
    }

    /**
     * Returns 0 once both libraries load, and -1 for a null context or when neither location
     * works. The app's own dataDir/lib is tried first; any Throwable there falls back to
     * /system/lib, which loads the same two files in the same order.
     */
    public static int loadLibrary(Context context) {
        if (context == null) {
            return -1;
        }
        
        String dataPath = context.getApplicationInfo().dataDir;
        String libPath = dataPath + "/lib";
        
        try {
            System.load(libPath + "/" + "libice.so");
            System.load(libPath + "/" + "libHuaweiNat.so");
            return 0;
        } catch (Throwable e) {
            LogUtils.e(TAG, "error when load library", e);
            try {
                System.load("/system/lib/" + "libice.so");
                System.load("/system/lib/" + "libHuaweiNat.so");
                return 0;
            } catch (Throwable t) {
                LogUtils.e(TAG, "error when load library", t);
                return -1;
            }
        }
    }

    /**
     * JNI entry points implemented in the libraries loaded above; calling any of them before
     * loadLibrary succeeds throws UnsatisfiedLinkError.
     */
    public static native int ice_log_reg();

    private static native int nat_log_path_set(String logPath, int logLevel);

    public static native int ice_media_rec_reg();

    public static native int ice_media_alloc(int userId, int streamType, int mediaCandidateNum,
            int mediaCompNum, long[] iplist, int iplistLen, int port, String iceOptions,
            boolean isICELite, ICEResolver.CandidatesGatherListener listener);

    public static native int ice_media_free(int iceid);

    public static native int ice_data_send(int iceid, int steamCompId);

    public static native int ice_data_recv_suspend(int iceid, int suspend);

    public static native int ice_init(String serverUrlGet);

    public static native int ice_statistic_get(StunTransportInfo info);

    public static native int ice_conncheck_start(int streamId, ICECandidate[] locCandsList,
            int locCandsListLen, String remoteUserName, boolean isPerform,
            ConnectivityCheckListener connectivityCheckListener);

    /**
     * Called by ICETokenAuth.ice_session_alloc, which passes itself as iceTokenAuth and
     * routeStrategy as routeMode.
     */
    public static native int ice_session_alloc(String stunServerAddr, int stunServerPort,
            String appId, String deviceId, char serviceType, int routeMode,
            ICETokenAuth iceTokenAuth, Carrier carrier, int[] streamCompList,
            CarrierCandidate[] carrierCandidateList, RouteRules routeRules,
            DnsOrCarrierListener carrierListener);

    public static native int ice_session_free(int iceId);

    /**
     * init_net_carrier_info treats a non-negative return as a session id and then waits on
     * listener for the asynchronous outcome.
     */
    public static native int init_intelligent_dns(String stunServerAddr, int stunServerPort,
            String appID, String deviceTD, ICETokenAuth token, DnsOrCarrierListener listener);

    public static native int collect_carrier_info(int stunServerPort, int mediaAddrNumber,
            int voipPort, long[] iplist, int iplistLen,
            DnsOrCarrierListener carrierCollectListener);

    public static native int carrier_collect_ice_session_free(int mediaAddrNumber);

    public static native int carrier_collect_ice_media_free(int mediaAddrNumber);

    public static native void reset_global_var();

    public static native int nat_net_carrier_infor_collect();

    public static native void on_connect_success(int iceId, int mediaId);

    /**
     * Picks an even port in 10000..60000 that a TCP ServerSocket can bind. It tries 10 random
     * candidates before letting the OS choose through port 0. The socket is closed before
     * returning, so the port is only known to have been free at that moment.
     */
    public static int getFreePort() {
        int port = 0;
        for (int i = 0; i < 10; i++) {
            int startPort = 10000;
            int endPort = 60000;
            double seed = SecureRandomUtil.getSecureRandom().nextDouble();
            // Example: seed 0.12345 gives round(6172.5) = 6173, plus 10000 = 16173, which is odd
            // and becomes 16174. Odd values are bumped up, so 59999 becomes 60000 and the result
            // stays within 10000..60000.
            port = (int)(Math.round(seed * (endPort - startPort)) + startPort);
            if ((port % 2) != 0) {
                port++;
            }

            ServerSocket protocol = null;
            try {
                protocol = new ServerSocket(port);
                port = protocol.getLocalPort();
                protocol.close();
                return port;
            } catch (IOException e) {
                LogUtils.e(TAG, "getFreePort  IOException");
            }
        }

        // Fallback after 10 failed binds; if this also throws, the last random candidate is
        // returned as it is.
        try {
            ServerSocket socket = new ServerSocket(0);
            port = socket.getLocalPort();
            socket.close();
        } catch (IOException e) {
            LogUtils.e(TAG, "getFreePort  IOException");
        }
        return port;
    }

    /**
     * Example: logLevel 3 maps to LOG_LEVEL_WARNING (4), while 0, 5 or any other unlisted value
     * gives LOG_LEVEL_NONE.
     */
    public static int nat_log_path_set_if(String logPath, int logLevel) {
        // Maps the application log level onto the native library's levels
        int level = LOG_LEVEL_NONE;
        if (logLevel == 1 || logLevel == 2) {
            level = LOG_LEVEL_INFO;
        } else if (logLevel == 3 || logLevel == 4) {
            level = LOG_LEVEL_WARNING;
        } else {
            level = LOG_LEVEL_NONE;
        }
        return nat_log_path_set(logPath, level);
    }

    /**
     * Listener handed to the native DNS and carrier calls. Each callback records the outcome and
     * releases the guard semaphore, which wakes the thread blocked in guardOperation. onFailed
     * leaves successFlag false and stores mediaStatsSum as the failure reason; ipMatched is only
     * received.
     */
    public static class DnsOrCarrierListener extends ICEOperationGuarder  
                                             implements IDnsOrCarrierListener {
        private static final String TAG = "DnsOrCarrierListener";

        @Override
        public void onSuccess() {
            LogUtils.d(TAG, "onSuccess:" + this);
            successFlag = true;
            releaseSemaphore();
        }

        @Override
        public void onFailed(int mediaStatsSum, String ipMatched) {
            LogUtils.d(TAG, "onFailed:" + this);
            failureReason = mediaStatsSum;
            releaseSemaphore();
        }

    }

    public static long ip2Long(String strIp) {
        if (strIp == null || "".equals(strIp)) {
            return 0l;
        }

        long[] ip = new long[4];
        int position1 = strIp.indexOf(".");
        int position2 = strIp.indexOf(".", position1 + 1);
        int position3 = strIp.indexOf(".", position2 + 1);
        ip[0] = Long.parseLong(strIp.substring(0, position1));
        ip[1] = Long.parseLong(strIp.substring(position1 + 1, position2));
        ip[2] = Long.parseLong(strIp.substring(position2 + 1, position3));
        ip[3] = Long.parseLong(strIp.substring(position3 + 1));
        return (ip[0] << 24) + (ip[1] << 16) + (ip[2] << 8) + ip[3];
    }

    public static String long2Ip(long ip) {
        return String.valueOf((ip >> 24)) + "." + String.valueOf((ip & 0x00FFFFFF) >> 16) + "."
                + String.valueOf((ip & 0x0000FFFF) >> 8) + "." + String.valueOf((ip & 0x000000FF));
    }

    /**
     * Blocking, and run on a background thread by ICETokenAuth.startCollectCarrierInfo. Failures
     * are only logged, and whichever native handles were opened are freed at the end.
     */
    public static void init_net_carrier_info(String serverName, int serverPort, String localIp) {
        long beginTime = System.currentTimeMillis();
        LogUtils.d(TAG, "init_net_carrier_info begin, begin time:" + beginTime);

        long[] iplist = new long[1];
        iplist[0] = ip2Long(localIp);
        int voipPort = getFreePort();

        // Uses the cached or freshly resolved IP, and falls back to the raw host name when the
        // lookup fails or times out.
        String addressResolved = resolveStunServerDns(serverName);
        if (addressResolved == null) {
            addressResolved = serverName;
        }

        DnsOrCarrierListener dnsListener = new DnsOrCarrierListener();

        // "test" is sent as both app id and device id here, not the values stored in ICETokenAuth.
        int sid = HuaweiNat.init_intelligent_dns(addressResolved, serverPort, "test", "test",
                ICETokenAuth.instance, dnsListener);
        LogUtils.d(TAG, "init_intelligent_dns sid=" + sid);

        int mid = -1;
        if (sid >= 0) {
            // guardOperation also returns true after stopGuard or onFailed, so the listener's own
            // success flag is checked as well.
            boolean operationSuccessed = dnsListener
                    .guardOperation(JingleConfiguration.getStunDnsResolveTimeOut());
            if (operationSuccessed && dnsListener.isOperationSuccessed()) {
                DnsOrCarrierListener carrierListener = new DnsOrCarrierListener();
                // The DNS session id goes in the first argument; 17 and voipPort are passed
                // through as given.
                mid = HuaweiNat.collect_carrier_info(sid,
                        17, voipPort, iplist, iplist.length,
                        carrierListener);
                LogUtils.d(TAG, "collect_carrier_info mid=" + mid);
                if (mid >= 0) {
                    operationSuccessed = carrierListener
                            .guardOperation(JingleConfiguration.getCarrierCollectTimeOut());
                    if (operationSuccessed && carrierListener.isOperationSuccessed()) {
                        LogUtils.d(TAG, "collecting carrier is successed.");
                    } else {
                        LogUtils.e(TAG, "ERROR: collecting carrier isn't successed.");
                    }
                }
            } else {
                mid = -1;
                LogUtils.e(TAG,
                        "ERROR: dns resolving isn't successed before collecting carrier information");
            }
        }

        // The media handle is freed before its session handle. Each is freed only when its native
        // call returned a non-negative id, even if the wait for it timed out.
        if (mid >= 0) {
            HuaweiNat.carrier_collect_ice_media_free(mid);
        }

        if (sid >= 0) {
            HuaweiNat.carrier_collect_ice_session_free(sid);
        }

        long endTime = System.currentTimeMillis();
        LogUtils.d(TAG, "init_net_carrier_info finished, end time:" + endTime
                + ", total time:" + (endTime - beginTime));
    }

    /**
     * Resolves host on a worker thread and waits at most 5000 ms. It returns the textual address,
     * or null on empty input, lookup failure or timeout. One-element arrays let the anonymous
     * Runnable write the result and reach the semaphore.
     */
    private static String resolveServerDns(final String host) {
        String strHostIp = null;
        if (host == null || "".equals(host)) {
            return strHostIp;
        }
        final String[] resolvedServerAddr = { null };
        final Semaphore[] dnsResolveSemaphore = { new Semaphore(1) };

        LogUtils.d(TAG, "(Step 1)Before resolvedServerAddr = " + resolvedServerAddr[0]);
        try {
            // Takes the only permit up front, so the tryAcquire below blocks until the worker
            // releases it after the lookup, whether the lookup succeeded or threw.
            dnsResolveSemaphore[0].acquire();
        } catch (InterruptedException e) {
            LogUtils.e(TAG, "InterruptedException", e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress server = InetAddress.getByName(host);
                    resolvedServerAddr[0] = server.getHostAddress();
                    dnsResolveSemaphore[0].release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "(Step 1)DNS resolve failed", e);
                    dnsResolveSemaphore[0].release();
                }
            }
        }).start();
        try {
            // On timeout the worker keeps running, and a result it writes afterwards is never
            // read.
            boolean acquired = dnsResolveSemaphore[0].tryAcquire(5000, TimeUnit.MILLISECONDS);
            LogUtils.i(TAG, "acquired = " + acquired);
        } catch (InterruptedException e) {
            LogUtils.e(TAG, "InterruptedException", e);
        }

        LogUtils.d(TAG, "(Step 1)End resolvedServerAddr = " + resolvedServerAddr[0]);
        if (resolvedServerAddr[0] != null) {
            strHostIp = resolvedServerAddr[0];
        }
        return strHostIp;
    }

    /**
     * Returns the address cached in ICETokenAuth whenever it is non-null, so after setICEAtData
     * clears it only the next call does a real lookup. Failed lookups are not cached and are
     * retried on the next call.
     */
    public static String resolveStunServerDns(String stunHost) {
        if (stunHost == null || "".equals(stunHost)) {
            return null;
        }
        LogUtils.d(TAG, "resolveStunServerDns");
        if (ICETokenAuth.instance.getResolvedStunIp() != null) {
            return ICETokenAuth.instance.getResolvedStunIp();
        } else {
            String result = resolveServerDns(stunHost);
            if (result != null) {
                ICETokenAuth.instance.setResolvedStunIp(result);
            }
            return result;
        }
    }

    public static void setTlsEnabled(boolean startTLS) {
        tlsEnabled = startTLS;
    }

    public static void setTosEnabled(boolean mTosEnabled) {
        tosEnabled = mTosEnabled;
    }

}
