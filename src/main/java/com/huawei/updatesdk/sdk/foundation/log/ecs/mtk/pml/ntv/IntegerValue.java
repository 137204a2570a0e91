/*
 * Converts between PML text and Java Integer using Integer.valueOf and toString. Null or empty
 * text decodes to null.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.ntv;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.CodecException;

///////////////////////////////////////////////////////////////////////////
//
// NTV INTEGER
//
//	PML integer to Java Integer
//
///////////////////////////////////////////////////////////////////////////

public class IntegerValue {
    public static Integer decode(String value) throws CodecException {
        if (value == null || value.length() == 0) {
            return null;
        }

        // Integer.valueOf rejects values outside the int range, so "2147483648" becomes a
        // CodecException. A leading + or - sign is accepted.
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            throw new CodecException("not a integer value");
        }
    }

    public static String encode(Integer value) {
        return value == null ? null : value.toString();
    }
}
