/*
 * Process-wide holder of the STUN server, auth token, device, app, user and call-party data used
 * by the native ICE calls. setICEAtData fills the shared instance from a CallConfiguration and may
 * start background carrier collection. getStunAddr resolves the STUN host through HuaweiNat, which
 * caches the result back here. ice_session_alloc records the session's parties and id, then passes
 * this object to the native session allocation.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import com.huawei.phoneplus.xmpp.call.call.CallConfiguration;

import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.jingleold.JingleSession;

public final class ICETokenAuth {
    private static final String TAG = "ICETokenAuth";
    public static final ICETokenAuth instance = new ICETokenAuth();
    private String serviceToken = "";
    private String deviceType = "";
    private String deviceID = "";
    private String appID = "";
    private String userID = "";
    private String initiator = "";
    private String responder = "";
    private String sid = "";
    private String localIp = "";

    /**
     * Cache written by HuaweiNat.resolveStunServerDns; null means nothing is cached, so the next
     * lookup goes to DNS.
     */
    private String resolvedStunIp = "";
    private String stunHost = "";
    private int stunPort = 0;

    public static synchronized ICETokenAuth getInstance() {
        return instance;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getInitiator() {
        return initiator;
    }

    public String getLocalIp() {
        return localIp;
    }

    public String getResolvedStunIp() {
        return resolvedStunIp;
    }

    public String getResponder() {
        return responder;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public String getSid() {
        return sid;
    }

    /**
     * Falls back to the unresolved host name when resolution returns null, so the native side gets
     * the name instead of an IP.
     */
    public String getStunAddr() {

        String stunresolvedstunIp = HuaweiNat.resolveStunServerDns(this.getStunHost());
        if (stunresolvedstunIp != null) {
            return stunresolvedstunIp;
        }

        return getStunHost();
    }

    public String getStunHost() {
        return stunHost;
    }

    public int getStunPort() {
        return stunPort;
    }

    public String getsAppID() {
        return appID;
    }

    public String getsDeviceID() {
        return deviceID;
    }

    public String getsUserID() {
        return userID;
    }

    /**
     * Stores the session's bare initiator and responder JIDs and its sid before the native call,
     * which receives this object; the native result is returned unchanged.
     */
    public int ice_session_alloc(Carrier carrier, RouteRules routeRules,
            HuaweiNat.DnsOrCarrierListener carrierListener, char type, int[] streamCompNumList,
            CarrierCandidate[] carrierCandidateList, JingleSession session) {
        String stunAddr = getStunAddr();
        setInitiator(session.getInitiator());
        setResponder(session.getResponder());
        setSid(session.getSid());
        return HuaweiNat.ice_session_alloc(stunAddr, getStunPort(), "test", "test", type,
                HuaweiNat.routeStrategy, this, carrier, streamCompNumList, carrierCandidateList,
                routeRules, carrierListener);
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Writes to the shared instance rather than to this. It sets the cached STUN IP to null so the
     * new host is resolved afresh, and startnet decides whether carrier collection starts right
     * away.
     */
    public void setICEAtData(String localIP, CallConfiguration configuration,
            String jidFrom, boolean startnet) {
        ICETokenAuth.instance.setLocalIp(localIP);
        ICETokenAuth.instance.setStunHost(configuration.getStunHost());
        ICETokenAuth.instance.setStunPort(configuration.getStunPort());
        ICETokenAuth.instance.setResolvedStunIp(null);
        ICETokenAuth.instance.setServiceToken(configuration.getAuthToken());
        ICETokenAuth.instance.setDeviceType(configuration.getDeviceType());
        ICETokenAuth.instance.setsDeviceID(configuration.getDeviceId());
        ICETokenAuth.instance.setsAppID(configuration.getAppId());
        ICETokenAuth.instance.setsUserID(configuration.getUserId());
        ICETokenAuth.instance.setInitiator(jidFrom);
        if(startnet) {
            ICETokenAuth.instance.startCollectCarrierInfo();
        }
    }

    /**
     * getBareJid drops the resource, so "user@host/res" is stored as "user@host".
     */
    public void setInitiator(String initiator) {
        this.initiator = StringUtils.getBareJid(initiator);
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public void setResolvedStunIp(String resolvedStunIp) {
        this.resolvedStunIp = resolvedStunIp;
    }

    public void setResponder(String responder) {
        this.responder = StringUtils.getBareJid(responder);
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStunHost(String stunHost) {
        this.stunHost = stunHost;
    }

    public void setStunPort(int stunPort) {
        this.stunPort = stunPort;
    }

    public void setsAppID(String appID) {
        this.appID = appID;
    }

    public void setsDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setsUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Collection starts only when the native gate returns 0. The worker reads stunHost, stunPort
     * and localIp when it runs, not when it is started, and it skips a null localIp. Throwables
     * from the native calls, such as UnsatisfiedLinkError before loadLibrary, are logged instead
     * of thrown.
     */
    public void startCollectCarrierInfo() {
        try {
            int result = HuaweiNat.nat_net_carrier_infor_collect();
            if (result == 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (localIp != null) {
                            try {
                                HuaweiNat.init_net_carrier_info(stunHost, stunPort, localIp);
                            } catch (Throwable e) {
                                LogUtils.e(TAG,
                                        "startCollectCarrierInfo occur Throwable ");
                            }
                        }
                    }
                }).start();
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, "startCollectCarrierInfo Thread", e);
        }
    }

}
