package org.jivesoftware.smack;

/**
 * Where and as whom a connection logs in: server host and port, service name, the login
 * (token and resource), and the fork's login attributes (features, control flag).
 */
public class ConnectionConfiguration {

    private final String host;
    private final int port;
    private final String feature;
    private final int ctrlAttr;

    private String serviceName;
    private String username;
    private String password;
    private String resource;
    private String propertiesNamespace;

    /**
     * feature is sent as the auth's features, ctrlAttr above 0 as its flag attribute.
     */
    public ConnectionConfiguration(String host, int port, String feature, int ctrlAttr) {
        this.host = host;
        this.port = port;
        this.feature = feature;
        this.ctrlAttr = ctrlAttr;
        this.serviceName = host;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getFeature() {
        return feature;
    }

    public int getCtrlAttr() {
        return ctrlAttr;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Kept so that a reconnection can log in again as the last login did.
     */
    public void setLoginInfo(String username, String password, String resource) {
        this.username = username;
        this.password = password;
        this.resource = resource;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getResource() {
        return resource;
    }

    public void setProperties_namespace(String propertiesNamespace) {
        this.propertiesNamespace = propertiesNamespace;
    }
}
