/*
 * Base for classes that supply server addresses and a RestClient for a numbered site. Subclasses
 * implement the URL getters, the client factory and getServiceName. formatUrl fills the site
 * number into the CAS server URL template. The package-private string fields start empty for
 * subclasses to set.
 */
package com.huawei.hwid.vermanager;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hwid.core.util.StringUtil;
import com.huawei.hwid.store.SiteCountryDataManager;

public abstract class BaseVersionManager {

    String siteUrl = "";

    String versionUrl = "";

    String patchUrl = "";

    String echoUrl = "";

    String serviceName = "";

    String countryCode = "";

    /**
     * 获取服务器地址
     */
    public abstract String getAppUrl(Context context);

    /**
     * 获取服务器地址
     */
    public abstract String getHostUrl(Context context, int siteId);

    /**
     * 获取服务器地址
     */
    public abstract String getVersionUrl(Context context, int siteId);

    /**
     * 获取服务器地址
     */
    public abstract String getPatchUrl(Context context, int siteId);

    /**
     * RestClient创建方式
     */
    public abstract RestClient createRestClient(Context context,
                                                String patchUrl, int siteId, int timeOut);

    public abstract String getServiceName();

    /**
     * 参数化CAS返回地址
     */
    public String formatUrl(Context context, int siteId) {
        String url = SiteCountryDataManager.getInstance().getCasServerUrl(
                context, siteId);
        // A pattern and its replacement: the braces of the "{0}" placeholder are escaped as in a
        // regular expression.
        String[] serviceCodes = new String[2];
        serviceCodes[0] = "\\{0\\}";
        // Only site IDs from 1 to 999 are inserted as text, for example 12 gives "12"; for 0 or
        // 1000 the placeholder is replaced with an empty string.
        serviceCodes[1] = ((siteId >= 1 && siteId <= 999) ? siteId + "" : "");
        url = StringUtil.replaceAll(url, serviceCodes);
        return url;
    }
}
