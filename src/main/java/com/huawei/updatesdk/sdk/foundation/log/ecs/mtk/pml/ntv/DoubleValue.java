package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.ntv;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.CodecException;

///////////////////////////////////////////////////////////////////////////
//
// NTV Double
//
//	PML double to Java Double
//
///////////////////////////////////////////////////////////////////////////

public class DoubleValue {
    /**
     * Convert the specified string to a double
     * @throws CodecException if the string is not a valid double representation
     */
    public static Double decode(String value) throws CodecException {
        // Empty or null input returns null; malformed text throws instead of yielding NaN.
        if (value == null || value.length() == 0) {
            return null;
        }

        try {
            // Double.valueOf also accepts forms like "1e3", "NaN" and "Infinity", so those decode
            // without error.
            return Double.valueOf(value);
        } catch (Exception e) {
            throw new CodecException("not a double value");
        }
    }

    /**
     * Convert the specified double to a PML string
     */
    public static String encode(Double value) {
        return value == null ? null : value.toString();
    }
}
