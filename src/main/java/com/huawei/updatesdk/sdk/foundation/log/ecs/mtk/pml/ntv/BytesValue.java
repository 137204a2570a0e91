package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.ntv;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.base.Bytes;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.CodecException;

///////////////////////////////////////////////////////////////////////////
//
// NTV BytesValue
//
//	PML BytesValue to Java Bytes
//
///////////////////////////////////////////////////////////////////////////

public class BytesValue {

    /**
     * Convert specified string into wrapping Bytes instance
     */
    public static Bytes decode(String value) throws CodecException {
        // An Error thrown while the Bytes instance is built is turned into a checked
        // CodecException; null input yields null.
        try {
            return value == null ? null : new Bytes(value);
        } catch (Error e) {
            throw new CodecException(e.toString());
        }
    }

    /**
     * Convert specified Bytes into its string representation
     */
    public static String encode(Bytes value) {
        return value == null ? null : value.toString();
    }

    /**
     * Convert specified raw bytes array into its Bytes string representation
     */
    public static String encode(byte[] value) {
        // Raw arrays are wrapped in Bytes first, so both encode forms produce the same text for
        // the same bytes.
        return value == null ? null : new Bytes(value).toString();
    }
}
