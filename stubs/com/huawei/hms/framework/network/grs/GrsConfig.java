package com.huawei.hms.framework.network.grs;

/**
 * Stand-in for the GRS (global route service) settings of the app: its name and service country.
 */
public class GrsConfig {
    private String appName;

    private String serCountry;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }
}
