/*
 * String names for groups of stored settings such as check-in, client update, search cache, start
 * images and WebView config. Only the values matter where these name stored data. Renaming a field
 * is harmless, but changing a value parts it from anything saved under the old name. StartInfo has
 * the same value as Constants.START_INFO though declared separately, and StartImage, StartImageHor
 * and StartImageVer are distinct names that must stay distinct.
 */
package com.huawei.updatesdk.service.bean;

public abstract interface Constants$SharedPrefName
{
    public static final String AUTO_CHECKIN = "auto_check_in";
    public static final String CommonFunction = "CommonFunction";
    public static final String HasNewClientUpdate = "has_new_client_update";
    public static final String IntegrateData = "IntegrateData";
    public static final String IsDiscoverDialogShowFlag = "isDiscoverDialogShowFlag";
    public static final String IsFlag = "is_flag";
    public static final String IsFunnelMaskShowFlag = "isFunnelMaskShowFlag";
    public static final String OTAUpdateCacheSP = "otaUpdateCacheSP";
    public static final String PHONENUMBYUSERID = "phoneNumByUserId";
    public static final String PluginInfo = "PluginInfo";
    public static final String RecordHomeInfo = "recordHomeInfo";
    public static final String SaveTime = "save_time";
    public static final String SearchCache = "searchcache";
    public static final String SettingDB = "settingDB";
    public static final String StartImage = "startImage";
    public static final String StartImageCount = "startImagecount";
    public static final String StartImageHor = "startImageHor";
    public static final String StartImageVer = "startImageVer";
    public static final String StartInfo = "startInfo";
    public static final String TelphoneInfo = "TelInfo";
    public static final String WebViewConfig = "WebViewConfig";
    public static final String shakeInfo = "shakeInfo";
}
