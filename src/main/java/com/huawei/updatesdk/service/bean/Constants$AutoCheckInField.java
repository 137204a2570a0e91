/*
 * One key string naming the auto check-in user info field.
 */
package com.huawei.updatesdk.service.bean;

public abstract interface Constants$AutoCheckInField
{
    public static final String CHECK_IN_USER_INFO = "check_in_info";
}
