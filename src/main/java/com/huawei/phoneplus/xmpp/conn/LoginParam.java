/*
 * Holds the settings for one login: server host and port, XMPP resource and service name, token
 * data, app and feature identifiers, a trust password, and flags for reconnection and compression.
 * Values come in through the constructor and are read through getters. Only appId, feature,
 * resource, token and version can be changed afterwards with setters.
 */
package com.huawei.phoneplus.xmpp.conn;

public class LoginParam
{
    private String   xmppHost;
    
    private int      xmppPort;
    
    private String   resource;
    
    private String   serviceName;
    
    private String   token;
    
    private String   appId;
    
    private int      ctrlAttr;
    
    private String   feature;
    
    private String   tokentag;
    
    private String   version;
    
    private String   needMCode;
    
    /**
     * Field initializers run before the constructor body, which then replaces reconnectionAllowed
     * and compressionEnabled with its arguments.
     */
    private boolean  reconnectionAllowed = true;
    
    private boolean  compressionEnabled = true;
    
    private boolean  keepAliveEnabled = true;
    
    /**
     * This starts as the empty string, but the constructor assigns its argument, which may be
     * null.
     */
    private String   trustPwd = "";
    
    private String   properties_namespace = "";
    
    /**
     * Arguments are stored exactly as given, with no null or range checks. For example, a null
     * host or a port of 0 comes back unchanged from getXmppHost and getXmppPort.
     */
    public LoginParam( String xmppHost, int xmppPort, String resource, String serviceName,
        String token, String appId, String deviceName,
        String trustPwd, String feature, String tokentag, 
        String needMCode, String version, 
        boolean reconnectionAllowed,  boolean compressionEnabled, boolean keepAlive,
        String properties_namespace )
    {
        this.xmppHost = xmppHost;
        this.xmppPort = xmppPort;
        this.resource = resource;
        this.serviceName = serviceName;
        this.token = token;
        this.appId = appId;
        this.feature = feature;
        this.tokentag = tokentag;
        this.version = version;
        this.needMCode = needMCode;
        this.trustPwd = trustPwd;
        this.reconnectionAllowed = reconnectionAllowed;
        this.compressionEnabled = compressionEnabled;
        this.properties_namespace = properties_namespace;
    }
    
    public String getAppId()
    {
        return appId;
    }
    
    public int getCtrlAttr()
    {
        return ctrlAttr;
    }
    public String getFeature()
    {
        return feature;
    }
    
    public String getNeedMCode()
    {
        return needMCode;
    }
    
    public String getProperties_namespace()
    {
        return properties_namespace;
    }
    
    public String getResource()
    {
        return resource;
    }
    
    public String getServiceName()
    {
        return serviceName;
    }
    
    public String getToken()
    {
        return token;
    }
    
    public String getTokentag()
    {
        return tokentag;
    }
    
    public String getTrustPwd()
    {
        return trustPwd;
    }
    
    public String getVersion()
    {
        return version;
    }
    
    public String getXmppHost()
    {
        return xmppHost;
    }
    
    public int getXmppPort()
    {
        return xmppPort;
    }
    
    public boolean isCompressionEnabled()
    {
        return compressionEnabled;
    }
    
    public boolean isKeepAliveEnabled()
    {
        return keepAliveEnabled;
    }
    
    public boolean isReconnectionAllowed()
    {
        return reconnectionAllowed;
    }
    
    public void setAppId( String appId )
    {
        this.appId = appId;
    }
    
    public void setFeature( String feature )
    {
        this.feature = feature;
    }
    
    public void setResource( String resource )
    {
        this.resource = resource;
    }
    
    /**
     * Anyone holding this same object sees the new token from getToken, because the instance is
     * shared rather than copied.
     */
    public void setToken( String token )
    {
        this.token = token;
    }
    
    public void setVersion( String version )
    {
        this.version = version;
    }
}
