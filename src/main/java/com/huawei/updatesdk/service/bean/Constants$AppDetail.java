/*
 * Keys for a description body and title, plus a prize-award flag given as int 1 and string "1".
 */
package com.huawei.updatesdk.service.bean;

public abstract interface Constants$AppDetail
{
    public static final String DESC_BODY = "descBody";
    public static final String DESC_TITLE = "descTitle";
    public static final int PRIZE_AWARD = 1;
    public static final String PRIZE_AWARD_DOING = "1";
}
