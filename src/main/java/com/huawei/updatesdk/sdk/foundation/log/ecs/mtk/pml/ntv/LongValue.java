/*
 * Converts between PML text and Java Long using Long.valueOf and toString. Null or empty text
 * decodes to null.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.ntv;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.CodecException;

///////////////////////////////////////////////////////////////////////////
//
// NTV LONG
//
//	PML long to Java Long
//
///////////////////////////////////////////////////////////////////////////

public class LongValue {
    public static Long decode(String value) throws CodecException {
        if (value == null || value.length() == 0) {
            return null;
        }

        // "9223372036854775808" is above Long.MAX_VALUE, so it is reported as a CodecException
        // instead of wrapping around.
        try {
            return Long.valueOf(value);
        } catch (Exception e) {
            throw new CodecException("not a long value");
        }
    }

    public static String encode(Long value) {
        return value == null ? null : value.toString();
    }
}
