package com.huawei.hms.support.hwid.request;

/**
 * Stand-in for the HMS account kit's sign-in parameters. The stand-in account always carries its
 * user id and access token and grants the scopes asked for, so the parameters hold nothing.
 */
public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams();
}
