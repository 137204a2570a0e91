/*
 * Holds the UTF-8 charset name as a string for encoding calls.
 */
package com.huawei.updatesdk.service.bean;

public abstract interface Constants$Encoding
{
    public static final String UTF_8 = "UTF-8";
}
