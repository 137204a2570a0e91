package com.huawei.updatesdk.service.bean;

/**
 * Update-state codes are strings, so compare with equals, not as numbers.
 */
public abstract interface Constants$ClientUpdateConstant
{
    public static final String APP_HAVE_UPDATE = "1";
    public static final String APP_MUST_UPDATE = "2";
    public static final String APP_NO_UPDATE = "0";
    public static final String CLIENTUPDATEINFO = "checkClientUpdateAppInfor";
}
