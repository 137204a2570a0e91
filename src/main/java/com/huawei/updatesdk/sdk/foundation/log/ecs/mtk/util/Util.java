/*
 * Static helpers for hex text conversion, byte pattern matching, null-tolerant sizes and emptiness
 * checks, boolean text, overloaded min and max, and reflective instantiation. The hex routines
 * build on each other: int2hexchar and hexchar2int convert single nibbles, bytes2hexstr and
 * hexstr2byte apply them to bytes, and int2hexstr and hexstr2bytes apply those to whole values and
 * strings. Neither lowercase nor uppercase input is required when parsing, but output is always
 * uppercase.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.log.Logger;

public final class Util
{

    public static String boolString(long l)
    {
        return boolString(l != 0L);
    }

    public static String boolString(boolean value)
    {
        if(value)
            return "true";
        else
            return "false";
    }

    /**
     * Emits the high nibble first; masking with 0xf drops the sign extension, so byte -1 (0xFF)
     * yields 'F','F'.
     */
    public static char[] byte2hexstr(byte value)
    {
        return (new char[] {
            int2hexchar(value >> 4 & 0xf), int2hexchar(value >> 0 & 0xf)
        });
    }

    public static String bytes2hexstr(byte bytes[])
    {
        StringBuilder stringbuilder = new StringBuilder(bytes.length * 2);
        for(int i = 0; i < bytes.length; i++)
        {
            stringbuilder.append(int2hexchar(bytes[i] >> 4 & 0xf));
            stringbuilder.append(int2hexchar(bytes[i] >> 0 & 0xf));
        }

        return stringbuilder.toString();
    }

    /**
     * Logs and returns null when either reflective exception occurs. The class needs an accessible
     * no-argument constructor.
     */
    public static <T> T createInstance(Class<T> clazz)
    {
        T obj;
        try
        {
            obj = clazz.newInstance();
        }
        catch(IllegalAccessException illegalaccessexception)
        {
            Logger.beginError().p(illegalaccessexception).end();
            obj = null;
        }
        catch(InstantiationException instantiationexception)
        {
            Logger.beginError().p(instantiationexception).end();
            return null;
        }
        return obj;
    }

    public static boolean empty(String s)
    {
        return s == null || s.length() == 0;
    }

    // Checks whether pattern appears in bytes starting at position i.
    public static boolean equalFromPos(byte bytes[], int i, byte pattern[])
    {
        // Checked only when assertions are enabled; bounds are not checked, so i plus
        // pattern.length must not exceed bytes.length.
        assert bytes != null && pattern != null;
        for(int j = 0; j < pattern.length; j++)
        {
            if(bytes[i + j] != pattern[j])
                return false;
        }

        return true;
    }

    /**
     * Returns -1 for any character that is not a hex digit. For example, 'b' gives 98 + 10 - 97 =
     * 11.
     */
    public static int hexchar2int(char c)
    {
        if(c < '0' || c > '9')
        {
            if(c >= 'A' && c <= 'F')
                return (c + 10) - 65;
            if(c >= 'a' && c <= 'f')
                return (c + 10) - 97;
            else
                return -1;
        } else
        {
            return c - 48;
        }
    }

    public static byte hexstr2byte(char c, char c1)
    {
        // The first character supplies the high nibble. For example, 'A','5' gives (10 << 4) + 5 =
        // 165, which casts to byte -91.
        return (byte)((hexchar2int(c) << 4) + hexchar2int(c1));
    }

    public static byte[] hexstr2bytes(String s)
    {
        // Each step reads two characters, so s must have even length; i >> 1 maps characters 0-1
        // to byte 0, 2-3 to byte 1, and so on.
        byte bytes[] = new byte[(1 + s.length()) / 2];
        int i = 0;
        while(i < s.length()) 
        {
            bytes[i >> 1] = hexstr2byte(s.charAt(i), s.charAt(i + 1));
            i += 2;
        }
        return bytes;
    }

    public static int hexstr2int(String s, int i, int j)
    {
        int k = 0;
        while(i < j) 
            k = hexchar2int(s.charAt(i++)) | k << 4;
        return k;
    }

    public static char int2hexchar(int i)
    {
        // Only the low nibble is used. For example, 11 becomes 65 + 1 = 'B'.
        i &= 0xf;
        if(i < 10)
            i = (i + 48) - 0;
        else
        if(i < 16)
            i = (i + 65) - 10;
        else
            i = 0;
        return (char)i;
    }

    public static String int2hexstr(int i, int j)
    {
        byte bytes[] = new byte[j];
        for(int k = 0; k < j; k++)
            bytes[k] = (byte)(0xff & i >> (8 * (-1 + (j - k))));

        return bytes2hexstr(bytes);
    }

    public static byte max(byte first, byte second)
    {
        if(first <= second)
            first = second;
        return first;
    }

    public static int max(int i, int j)
    {
        if(i <= j)
            i = j;
        return i;
    }

    public static long max(long l, long l1)
    {
        if(l <= l1)
            l = l1;
        return l;
    }

    public static short max(short first, short second)
    {
        if(first <= second)
            first = second;
        return first;
    }

    /**
     * Counts bit positions up to the highest set bit. For example, 5 (binary 101) gives 3, 0 gives
     * 0, and any negative value gives 32.
     */
    public static int maxBits(int i)
    {
        if(i < 0)
            return 32;
        int j;
        for(j = 0; i != 0; j++)
            i >>= 1;

        return j;
    }

    public static byte min(byte first, byte second)
    {
        if(first < second)
            return first;
        else
            return second;
    }

    public static int min(int i, int j)
    {
        if(i < j)
            return i;
        else
            return j;
    }

    public static long min(long l, long l1)
    {
        if(l < l1)
            return l;
        else
            return l1;
    }

    public static short min(short first, short second)
    {
        if(first < second)
            return first;
        else
            return second;
    }

    /**
     * A null string counts as length 0.
     */
    public static int size(String s)
    {
        int i;
        if(s == null)
            i = 0;
        else
            i = s.length();
        return i;
    }

    /**
     * A null array counts as length 0.
     */
    public static int size(byte bytes[])
    {
        int i;
        if(bytes == null)
            i = 0;
        else
            i = bytes.length;
        return i;
    }

    private Util()
    {
    }
}
