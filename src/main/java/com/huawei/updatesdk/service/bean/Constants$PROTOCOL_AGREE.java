/*
 * Agreement and shown-flag keys, plus version numbers ascending 13, 20, 21, then protocol_version
 * 26.
 */
package com.huawei.updatesdk.service.bean;

public class Constants$PROTOCOL_AGREE
{
    public static final String AGREE_PROTOCOL = "agree_protocol";
    public static final String IS_ESSENTIALAPP_SHOWED = "id_nec_showed";
    public static final int old_version_5_0 = 13;
    public static final int old_version_5_1 = 20;
    public static final int old_version_6_0 = 21;
    public static final int protocol_version = 26;
}
