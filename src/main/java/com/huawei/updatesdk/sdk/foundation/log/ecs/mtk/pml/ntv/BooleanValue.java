/*
 * Converts between PML text and Java Boolean. decode accepts only the exact strings true, 1, false
 * and 0, and encode writes true or false.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.ntv;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.CodecException;

///////////////////////////////////////////////////////////////////////////
//
// NTV BOOLEAN
//
//	PML boolean to Java Boolean
//
///////////////////////////////////////////////////////////////////////////

public class BooleanValue {
    /**
     * Convert the specified string to boolean
     */
    public static Boolean decode(String value) throws CodecException {
        // Null or empty text decodes to false, not to null as the numeric decoders do.
        if (value == null || value.length() == 0) {
            return false;
        }

        // Matching is exact and case-sensitive, so "TRUE" or " 1" throws CodecException.
        if (value.equals("true") || value.equals("1")) {
            return true;
        } else if (value.equals("false") || value.equals("0")) {
            return false;
        } else {
            throw new CodecException("not boolean value");
        }
    }

    /**
     * Convert the specified boolean to PML string
     */
    public static String encode(Boolean value) {
        if (value == null) {
            return null;
        } else if (value) {
            return "true";
        } else {
            return "false";
        }
    }
}
