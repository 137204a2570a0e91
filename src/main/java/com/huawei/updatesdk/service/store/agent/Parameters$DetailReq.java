/*
 * Holds the trace-id and URI key names for detail requests.
 */
package com.huawei.updatesdk.service.store.agent;

public interface Parameters$DetailReq {
   String TRACE = "trace_id";
   String URI = "uri";
}
