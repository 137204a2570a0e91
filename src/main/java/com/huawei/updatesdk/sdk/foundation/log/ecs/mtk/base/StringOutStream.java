package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.base;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util.Util;

/**
 * Builds human readable strings.
 */
public class StringOutStream {
    private StringBuilder sb_ = new StringBuilder(64);

    public static StringOutStream begin() {
        return new StringOutStream();
    }

    /// Get all data and close the stream; later calls return an empty string.
    public String end() {
        // After end, sb_ is null, so every p call becomes a no-op and toString returns "".
        if (sb_ == null) {
            return "";
        }

        String r = sb_.toString();
        sb_ = null;
        return r;
    }

    public String endl() {
        return nl().end();
    }

    /// New line
    public StringOutStream nl() {
        return p((char) '\n');
    }

    /**
     * print object as string
     * @param[in] t object need to be printed, contructor of StringBuilder shall make it works
     *  @return   current obj
     */
    public <T> StringOutStream p(T t) {
        if (sb_ != null) {
            sb_.append(t);
        }

        return this;
    }

    /**
     * destPT as subName(value)
     * @param[in] subName indentify object
     * @param[in] t value of object, contructor of StringBuilder shall make it works
     *  @return   current obj
     */
    public <T> StringOutStream p(String subName, T t) {
        // Example: p("x", 5) prints x(5).
        return p(subName).p('(').p(t).p(')');
    }

    /**
     * Print enum
     *  @param[in] nameOfEnum name of enum
     *  @param[in] intVal enum value
     *  @param[in] numofChars number of chars in hex mode; the value is printed in decimal when numofChars <= 0
     */
    public StringOutStream pEnum(String nameOfEnum, int intVal, int numofChars) {
        p(nameOfEnum).p('.');

        // Example: pEnum("Color", 3, 0) prints Color.3.
        if (numofChars > 0) {
            p("0x").pHex(intVal, numofChars);
        } else {
            p(intVal);
        }

        return this;
    }

    /**
     *  num in hex mode
     *  @param[in] intVal num value
     *  @param[in] numofChars number of chars
     */
    public StringOutStream pHex(int intVal, int numofChars) {
        return p(Util.int2hexstr(intVal, numofChars));
    }

    /// Print like subName(55)
    public StringOutStream pHex(String subName, int intVal, int numofChars) {
        return p(subName).p('(').pHex(intVal, numofChars).p(')');
    }

    /// Print string in double quotes, nothing if null
    public StringOutStream pString(String buf) {
        // A null string prints nothing, while "" prints two quotes.
        return (buf == null) ? p("") :
               p('"').p(buf).p('"');
    }

    public String toString() {
        return (sb_ == null) ? "" : sb_.toString();
    }
}
