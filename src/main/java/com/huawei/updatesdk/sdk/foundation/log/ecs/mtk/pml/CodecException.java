/*
 * Checked exception that the PML value decoders throw when text cannot be parsed as the expected
 * type.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml;

public class CodecException extends java.lang.Exception {
    private static final long serialVersionUID = 3770337210250961910L;

    public CodecException() {
    }

    public CodecException(String message) {
        super(message);
    }
}
