package com.huawei.updatesdk.service.crashreport.bean;

/**
 * 충돌보고 설정
 *
 */
public interface CrashConstants {

    /**
     * 충돌 로그를 남길지 여부
     */
    public boolean ISCRASHLOG = true;

    /**
     * 이 값이 true이면 이 충돌정보자료가 본 클라이언트에서 서버로 보고되게 된다
     */
    public boolean ISREPORTCRASHLOGTOSERVER = true;

}
