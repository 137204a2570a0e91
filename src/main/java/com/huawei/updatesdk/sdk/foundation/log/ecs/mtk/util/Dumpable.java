/*
 * Implemented by types that write their own fields into a given Dumper.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util;

public interface Dumpable {
    void dump(Dumper dumper);
}
