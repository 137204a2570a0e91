/*
 * Keys marking the first creation of each shortcut, a shortcut version, and Chinese and English
 * display names for app, game and manager shortcuts, including older game names.
 */
package com.huawei.updatesdk.service.bean;

public class Constants$CreateShortcust
{
    public static final String APP_SHORTCUT_FIRST = "created_appman_shortcut_firstTime";
    public static final String GAME_SHORTCUT_FIRST = "created_gamecenter_shortcut_firstTime";
    public static final String MANAGER_SHORTCUT_FIRST = "created_manager_shortcut_firstTime";
    /**
     * Same value as Constants.SHORTCUT_VERSION but a separate field; changing one leaves the
     * other.
     */
    public static final int SHORTCUT_VERSION = 1;
    public static final String old_shortcut_gamename_ch = "游戏中心";
    public static final String old_shortcut_gamename_eng = "HiGame";
    public static final String shortcut_appname_ch = "华为应用市场";
    public static final String shortcut_appname_eng = "HiApp";
    public static final String shortcut_gamename_ch = "华为游戏中心";
    public static final String shortcut_gamename_eng = "HiGame";
    public static final String shortcut_managername_ch = "应用管理";
    public static final String shortcut_managername_eng = "Manager apps";
}
