/*
 * Integer install-source codes: 0 unknown, 1 and 2 automatic, 3 user-pressed.
 */
package com.huawei.updatesdk.service.bean;

public abstract interface Constants$InstallSource
{
    public static final int AUTO_SILENT_INSTALL = 1;
    public static final int AUTO_SYSTEM_INSTALL = 2;
    public static final int UN_KNOWN = 0;
    public static final int USER_PRESS_INSTALL = 3;
}
