/*
 * Request bean for the "client.crashReason" store API. The constructor fixes the method name and
 * serviceType_ 0, and stores the caller's reason text.
 */
package com.huawei.updatesdk.service.crashreport.bean;

import com.huawei.updatesdk.framework.bean.StoreRequestBean;

public class CrashReportReqBean extends StoreRequestBean {

    /**
     * API 메쏘드
     * 
     */
    public static final String APIMETHOD = "client.crashReason";

    /**
     * 충돌 원인
     */
    public String reason_;

    public CrashReportReqBean(String reason) {
        method_ = APIMETHOD;
        reason_ = reason;
        serviceType_ = 0;
    }
}
