/*
 * Common base for node values, separating leaf from list and empty from filled.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.ntv;

public abstract class ValueBase {
    public abstract boolean empty();

    public abstract boolean simple();
}
