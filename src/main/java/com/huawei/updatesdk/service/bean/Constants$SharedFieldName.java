/*
 * Key names for single stored settings such as Wi-Fi update consent, shortcut creation, first
 * start, area and tab ids; lookups use the values, not the Java names.
 */
package com.huawei.updatesdk.service.bean;

public abstract interface Constants$SharedFieldName
{
    public static final String AGREE_WIFI_UPDATE_APPS = "agree_wifi_update_apps";
    public static final String CREATED_APPSTORE_SHORT_CUT = "created_appstore_short_cut";
    public static final String IS_FIRST_START = "isfirststart";
    public static final String SP_AREA_ID = "areaId";
    public static final String SP_EREDAR_SECRETKEY = "eredar_secretKey";
    public static final String SP_EREDAR_SID = "eredar_sid";
    public static final String SP_TAB_ID = "tabId";
}
