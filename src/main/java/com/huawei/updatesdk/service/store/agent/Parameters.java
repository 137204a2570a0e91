/*
 * Declares no members; key-name constants sit in the Parameters$ interfaces.
 */
package com.huawei.updatesdk.service.store.agent;

public interface Parameters {
}
