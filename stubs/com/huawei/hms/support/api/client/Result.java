package com.huawei.hms.support.api.client;

/**
 * Stand-in for the HMS core result type: every result carries its status.
 */
public interface Result {
    Status getStatus();
}
