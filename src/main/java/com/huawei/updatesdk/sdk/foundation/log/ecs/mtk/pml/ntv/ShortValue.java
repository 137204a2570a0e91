/*
 * Converts between PML text and Java Short using Short.valueOf and toString. Null or empty text
 * decodes to null.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.ntv;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.CodecException;

///////////////////////////////////////////////////////////////////////////
//
// NTV SHORT
//
//	PML short to Java Short
//
///////////////////////////////////////////////////////////////////////////

public class ShortValue {
    public static Short decode(String value) throws CodecException {
        if (value == null || value.length() == 0) {
            return null;
        }

        // The short range is -32768 to 32767, so "40000" throws CodecException rather than being
        // truncated.
        try {
            return Short.valueOf(value);
        } catch (Exception e) {
            throw new CodecException("not a short value");
        }
    }

    public static String encode(Short value) {
        return value == null ? null : value.toString();
    }
}
