package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util.Dumpable;

/**
 * All PML codec class MUST implement this interface
 */
public interface
PmlCodecInterface extends Dumpable {

    /**
     * Write this object as PML into the specified stream
     */
    public void
    encode(PmlOutStream out);
}
