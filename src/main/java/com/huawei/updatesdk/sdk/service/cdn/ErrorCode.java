/*
 * Holds a negative code that cannot collide with HTTP status codes.
 */
package com.huawei.updatesdk.sdk.service.cdn;

public class ErrorCode {
    public static final int ERROR_CONNECT_FAILED = -1;
}
