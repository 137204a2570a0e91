/*
 * Mutable holder of call settings: a STUN server host and port, an auth token, device id and type,
 * user id and app id. The constructor sets all seven, and each can be replaced later through its
 * setter.
 */
package com.huawei.phoneplus.xmpp.call.call;

public class CallConfiguration {

    private String stunHost;
    /**
     * Kept as a plain int with no range check, so 0 or values above 65535 are stored as given.
     */
    private int stunPort;
    /**
     * Held as a plain string and returned unchanged by getAuthToken; nothing here masks or clears
     * it.
     */
    private String authToken;
    private String deviceId;
    private String deviceType;
    private String userId;
    private String appId;

    public CallConfiguration(String stunHost, int stunPort, String authToken, String deviceId, String deviceType, String userId, String appId) {
        this.stunHost = stunHost;
        this.stunPort = stunPort;
        this.authToken = authToken;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.userId = userId;
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getStunHost() {
        return stunHost;
    }

    public int getStunPort() {
        return stunPort;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setStunHost(String stunHost) {
        this.stunHost = stunHost;
    }

    public void setStunPort(int stunPort) {
        this.stunPort = stunPort;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
