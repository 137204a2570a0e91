/*
 * One key string naming where the last batch report time is kept.
 */
package com.huawei.updatesdk.service.bean;

public final class Constants$BatchReportInstallResultConstants
{
    public static final String LAST_REPORT_TIME = "batch_report_time";
}
