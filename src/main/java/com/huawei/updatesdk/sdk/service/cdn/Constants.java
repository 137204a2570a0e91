/*
 * Report type codes for CdnMessage.reportType, where mobile (1) is the default.
 */
package com.huawei.updatesdk.sdk.service.cdn;

public class Constants {
    public static final int REPORT_TYPE_AGENT = 2;
    public static final int REPORT_TYPE_APPLICATION = 3;
    public static final int REPORT_TYPE_MOBILE = 1;
}
