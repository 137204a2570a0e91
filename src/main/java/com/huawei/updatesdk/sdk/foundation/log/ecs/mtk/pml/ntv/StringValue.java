package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.ntv;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.PML;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util.Base64;

import java.io.UnsupportedEncodingException;

///////////////////////////////////////////////////////////////////////////
//
// NTV STRING
//
//	PML string to Java String
//
///////////////////////////////////////////////////////////////////////////

public class StringValue {

    private static final String TAG = "StringValue";

    /**
     * Convert the specified unit's content to string
     *
     * @param context is searched for an optional "type" attribute to determine how to properly construct
     *             a java String instance.
     * @param value is returned when context is null
     */
    public static String decode(Unit context, String value) {
        // With no context the raw value is returned; with a context the given value is ignored and
        // the unit's own content is used.
        String s = value;
        if (context != null) {
            s = context.valueString();
            if (s != null) {
                String type = context.type();
                // Only units typed "utf8" hold Base64 text; those are decoded back to the UTF-8
                // string written by encode.
                if (type != null && type.equals("utf8")) {
                    byte[] bytes = Base64.decode(s);
                    // If Base64 decoding returns null, the undecoded Base64 text is returned
                    // unchanged.
                    if (bytes != null) {
                        try {
                            s = new String(bytes, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            AppLog.e(TAG, "decode error", e);
                        }
                    }
                }
            }
        }

        return s;
    }

    /**
     * Convert the specified string to the canonical PML representation of it.
     */
    public static Unit encode(String value, Unit context) {
        // One character that is neither normal nor blank is enough to store the whole string as
        // Base64.
        if (value != null) {
            boolean toBase64 = false;
            for (int i = 0; i < value.length(); ++i) {
                char ch = value.charAt(i);
                if (!(PML.isNormalChar(ch) || PML.isBlankChar(ch))) {
                    toBase64 = true;
                    break;
                }
            }
            if (toBase64) {
                try {
                    context.value(Base64.encode(value.getBytes("UTF-8")));
                    // The "utf8" type marks the content so that decode knows to reverse the Base64
                    // step.
                    context.type("utf8");
                    return context;
                } catch (UnsupportedEncodingException e) {
                    AppLog.e(TAG, "encode error", e);
                }
            }
        }
        // Reached for plain strings, for null, or if UTF-8 conversion fails; context must not be
        // null on any path.
        context.value(value);
        return context;
    }
}
