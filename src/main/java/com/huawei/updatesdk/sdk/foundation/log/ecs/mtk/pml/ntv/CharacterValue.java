package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.ntv;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.CodecException;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.PML;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util.Util;

///////////////////////////////////////////////////////////////////////////
//
// NTV Character
//
//	PML character to Java Character
//
///////////////////////////////////////////////////////////////////////////

public class CharacterValue {
    /**
     * Convert the specified string to character
     *
     * @return null if the specified string is empty
     * @throws CodecException if the specified string is not empty but still not a character
     */
    public static Character decode(String value) throws CodecException {
        if (value == null || value.length() == 0) {
            return null;
        }

        // normal char
        if (value.length() == 1) {
            return value.charAt(0);
        }

        // wide char
        if (value.length() != 6) {
            throw new CodecException("not a character");
        }

        if (value.charAt(0) != '\\' || value.charAt(1) != 'u') {
            throw new CodecException("not a character(no leading \\u)");
        }

        int lang = 0;
        for (int i = 2; i < 6; ++i) {
            int ndigit = Util.hexchar2int(value.charAt(i));
            if (ndigit == -1) {
                throw new CodecException("not escaped wide character");
            }

            // Each step shifts the previous digits left by one hex place and adds the new digit.
            lang = (lang << 4) + (ndigit & 15);
        }

        return (char) lang;
    }

    /**
     * Convert the specified character to PML string representation of it
     */
    public static String encode(Character value) {
        if (value == null) {
            return null;
        }

        char ch = value;

        if (PML.isNormalChar(ch)) {
            return String.valueOf(value);
        } else {
            // Shifts by 12, 8, 4 and 0 pick out each nibble, leaving it to Util.int2hexchar to use
            // only the low four bits.
            return new StringBuilder(6)
                    .append("\\u")
                    .append(Util.int2hexchar(ch >> 12))
                    .append(Util.int2hexchar(ch >> 8))
                    .append(Util.int2hexchar(ch >> 4))
                    .append(Util.int2hexchar(ch >> 0)).toString();
        }
    }
}
