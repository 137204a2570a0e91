package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.ntv;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.CodecException;

///////////////////////////////////////////////////////////////////////////
//
// NTV Byte
//
//	PML byte to Java Byte
//
///////////////////////////////////////////////////////////////////////////

public class ByteValue {
    /**
     * Convert the specified string representation into Byte
     * @return null if the specified string is empty
     * @throws CodecException if the specified string is not empty but still not a Byte value
     */
    public static Byte decode(String value) throws CodecException {
        // Null or empty input means "no value" and returns null without throwing.
        if (value == null || value.length() == 0) {
            return null;
        }

        try {
            // Byte.valueOf accepts -128 to 127 in decimal; "200" or "0x10" fails and is rethrown
            // as CodecException.
            return Byte.valueOf(value);
        } catch (Exception e) {
            throw new CodecException("not a byte value");
        }
    }

    /**
     * Convert the specified Byte to the canonical PML representation of it.
     */
    public static String encode(Byte value) {
        if (value == null) {
            return null;
        } else {
            return value.toString();
        }
    }
}
