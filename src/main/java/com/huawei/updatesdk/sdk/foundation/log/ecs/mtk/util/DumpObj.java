/*
 * Base for Dumpable types whose toString is their own dump output, written into a fresh default
 * Dumper.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util;

public abstract class DumpObj implements Dumpable {
    @Override
    public String toString() {
        Dumper dumper = new Dumper();
        dump(dumper);
        return dumper.toString();
    }
}
