/*
 * Four lowercase string values for entrance types: client, famous, model, wap.
 */
package com.huawei.updatesdk.service.bean;

public abstract interface Constants$EntranceType
{
    public static final String CLIENT = "client";
    public static final String FAMOUS = "famous";
    public static final String MODEL = "model";
    public static final String WAP = "wap";
}
