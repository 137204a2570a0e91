/*
 * Converts between PML text and Java Float using Float.valueOf and toString. Null or empty text
 * decodes to null.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.ntv;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.CodecException;

///////////////////////////////////////////////////////////////////////////
//
// NTV FLOAT
//
//	PML float to Java Float
//
///////////////////////////////////////////////////////////////////////////

public class FloatValue {
    public static Float decode(String value) throws CodecException {
        if (value == null || value.length() == 0) {
            return null;
        }

        // Any parse failure, such as "1.2.3", is rethrown as CodecException. Text like "NaN" or
        // "1e3" still parses, because Float.valueOf accepts it.
        try {
            return Float.valueOf(value);
        } catch (Exception e) {
            throw new CodecException("not a float value");
        }
    }

    public static String encode(Float value) {
        return value == null ? null : value.toString();
    }
}
