/*
 * Scheduling intervals in milliseconds and preference key names for update checks.
 * TWENTYFOUR_HOURS_CYCLE_TIME equals 24 × 60 × 60 × 1000, which fixes the unit.
 */
package com.huawei.updatesdk.service.bean;

public abstract interface Constants$UpdateConstans
{
    /**
     * 300,000 ms is five minutes.
     */
    public static final long ALLOW_CYCLE_TIME_DEVIATIONS = 300000L;
    /**
     * 21,594,000 ms is six seconds short of six hours.
     */
    public static final long CHECK_UPDATE_CYCLE_TIME = 21594000L;
    public static final String DONOT_DISTURB_FLAG = "donot_disturb_flag";
    public static final String KEYUPDATE_CYCLE_TIME_FLAG = "interval_keyUpdate";
    /**
     * 2,592,000,000 ms is 30 days and exceeds int range, so the L suffix is required.
     */
    public static final long KEYUPDATE_POOL_CYCLE_TIME = 2592000000L;
    public static final String KEYUPDATE_POOL_CYCLE_TIME_FLAG = "keyupdate_pool_cycle_time_flag";
    public static final String LASTTIME_CYCLE_OTA_CHECKUPDATE = "last_ota_checkupdate";
    public static final String LAST_APP_CHECK_TIME = "last_app_check_time";
    public static final String LAST_KEY_UPDATE_TIME = "lastTime_keyUpdate";
    public static final long THREE_DAY_CYCLE_TIME = 259200000L;
    public static final long TWENTYFOUR_HOURS_CYCLE_TIME = 86400000L;
    public static final long TWENTY_HOURS_CYCLE_TIME = 72000000L;
    public static final String UPDATENOTI_AFTER_4H30S = "updatenotification_after_4h30s";
    public static final String UPDATE_CYCLE_2G_LASTDAY = "update_cycle_2g_lastday";
    public static final String UPDATE_CYCLE_LASTTIME = "lastTime";
}
