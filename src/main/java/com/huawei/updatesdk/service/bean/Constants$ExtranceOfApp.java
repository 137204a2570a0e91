/*
 * Intent action strings for opening an app detail screen. Four share one prefix and differ only by
 * suffix, choosing detail by app, detail id, id or URL. DOOR_TO_ALLY_OF_DETAIL uses a shorter
 * action.
 */
package com.huawei.updatesdk.service.bean;

public class Constants$ExtranceOfApp
{
    public static final String DOOR_TO_ALLY_OF_DETAIL = "com.huawei.appmarket.intent.action.AppDetail";
    public static final String TO_DETAIL_INTENT_WITH_APP = "com.huawei.appmarket.appmarket.intent.action.AppDetail.withapp";
    public static final String TO_DETAIL_INTENT_WITH_DETAIL_ID = "com.huawei.appmarket.appmarket.intent.action.AppDetail.withdetailId";
    public static final String TO_DETAIL_INTENT_WITH_ID = "com.huawei.appmarket.appmarket.intent.action.AppDetail.withid";
    public static final String TO_DETAIL_INTENT_WITH_URL = "com.huawei.appmarket.appmarket.intent.action.AppDetail.withURL";
}
