/*
 * Byte array helpers: a content equality check, and copies that cut to or zero-pad up to a new
 * length.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util;

public class Arrays {
    /**
     * Returns true for the same reference, or for two non-null arrays of equal length and equal
     * bytes; if only one is null the result is false.
     */
    public static boolean bytesEqual(byte[] a, byte[] a2) {
        if (a == a2)
            return true;
        if (a == null || a2 == null)
            return false;

        int length = a.length;
        if (a2.length != length)
            return false;

        for (int i = 0; i < length; i++)
            if (a[i] != a2[i])
                return false;

        return true;
    }

    /**
     * Copies the first min(length, newLength) bytes and leaves the rest zero, e.g. {1,2,3} with
     * newLength 5 gives {1,2,3,0,0}.
     */
    public static byte[] copyOf(byte[] original, int newLength) {
        byte[] copy = new byte[newLength];
        System.arraycopy(original, 0, copy, 0,
            Math.min((original==null ? 0 : original.length), newLength));
        return copy;
   }

    /**
     * The result has to - from bytes, zero-padded past the source end, e.g. {1,2,3} with from 1
     * and to 5 gives {2,3,0,0}; from > to throws IllegalArgumentException.
     */
    public static byte[] copyOfRange(byte[] original, int from, int to) {
        int newLength = to - from;
        if (newLength < 0)
            throw new IllegalArgumentException(from + " > " + to);
        byte[] copy = new byte[newLength];
        System.arraycopy(original, from, copy, 0,
            Math.min((original==null ? 0 : original.length) - from, newLength));
        return copy;
    }
}
