/*
 * Formats a byte array as a hex dump: a header, then one row per 16 bytes with the offset, 16 hex
 * pairs and the same bytes as characters.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util;

public class DataDumper {
    private int size;
    private byte[] data;

    public DataDumper(byte[] v, int size) {
        data = v;
        // A negative size, or one at or past the array length, shows the whole array, e.g. with 20
        // bytes a size of 5 stays 5 and a size of 30 becomes 20.
        this.size = (size < 0 || size >= data.length) ? data.length : size;
    }

    public static String print(byte[] v, int size) {
        return new DataDumper(v, size).toString();
    }

    public String toString() {
        final char pad = ' ';
        int p;
        StringBuilder buf = new StringBuilder(size * 4);

        //Head part
        buf.append('\n');
        buf.append("     00 01 02 03 04 05 06 07 08 09 0a 0b 0c 0d 0e 0f  0123456789abcdef\n");
        buf.append("---- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- --  ----------------\n");

        //Hex display line by line
        for (int i = 0; i < size; i += 16) {
            buf.append(Util.int2hexstr(i, 2));

            //Line bytes
            for (int j = 0; j < 16; ++j) {
                buf.append(pad);
                if ((i + j) < size) {
                    buf.append(Util.int2hexstr(data[i + j], 1));
                }
                else {
                    // Past the end of the data, two extra spaces keep the hex columns of the last
                    // row aligned.
                    buf.append(pad).append(pad);
                }
            }

            //Split left with right
            buf.append(pad).append(pad);

            // Char Line display
            for (int j = 0; j < 16; ++j) {
                p = pad;
                if ((i + j) < size) {
                    p = data[i + j];
                }
                // Bytes are signed, so values above 127 are negative and, like control codes and
                // 127, print as a dot; slots past the end keep the space.
                if (p < 32 || p >= 127)
                    p = '.';
                buf.append((char)p);
            }
            buf.append('\n');
        }
        return buf.toString();
    }
}
