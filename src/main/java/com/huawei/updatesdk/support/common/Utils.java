/*
 * Static helpers for formatting sizes, converting colors, reading Android system properties by
 * reflection, making random IV and salt values, parsing hex, and reading bounded text from a
 * reader. The only shared state is the size cache that transitionSize fills; setCurrentSizeStyle
 * goes through transitionSize, so it reads from and adds to that cache. getDeviceIsWifiOnly
 * depends on getSystemProperties. Every other method works only on its arguments.
 */
package com.huawei.updatesdk.support.common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.List;
import java.util.WeakHashMap;

/**
 * app工具类,主要完成通用的工具类
 *
 */

public class Utils {
    private static final String TAG = "Utils";

    /**
     * Keys are held weakly and values softly, so the collector may drop any entry and
     * transitionSize then computes it again. Entries are stored under the input with commas
     * removed.
     */
    private static WeakHashMap<String, SoftReference<String>> transitions = new WeakHashMap<String, SoftReference<String>>();

    /**
     * 将控件服的值进行转化
     * 
     * @param color
     * @return
     */
    public static int atransColor(int color) {
        // Masks out the alpha, red, green and blue bytes and shifts each one down, then rebuilds
        // the color from those four channel values.
        return Color.argb((0xff000000 & color) >> 24, (0x00ff0000 & color) >> 16,
                (0x0000ff00 & color) >> 8, 0x000000ff & color);

    }

    /**
     * 清除内存
     * 
     * @param context
     */
    public static void cleanMemory(Context context) {
        // The intent names a fixed package, so only that app can handle the action. Any failure to
        // start it, such as no matching activity, is logged and not thrown.
        final String CLEAN_MEMORY = "huawei.intent.action.HSM_WIDGET_ONKEY_CLEAN";
        final String SYSTEM_MANAGER = "com.huawei.systemmanager";
        try {
            Intent intent = new Intent(CLEAN_MEMORY);
            intent.setPackage(SYSTEM_MANAGER);
            context.startActivity(intent);
        }
        catch (Exception e) {
            AppLog.e(TAG, "cleanMemory error", e);
        }
    }

    public static boolean getDeviceIsWifiOnly() {
        // An empty default means a missing property or a failed reflective read returns false.
        String carrier = getSystemProperties("ro.carrier", "");
        return carrier.equals("wifi-only");
    }

    /**
     * 生成16字节的随机IV
     * 
     * @return
     */
    public static byte[] getIV() {
        SecureRandom random = new SecureRandom();

        // A new SecureRandom fills 16 bytes on each call, so every call gives a fresh IV.
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);

        return bytes;
    }

    /**
     * 获取取整后的，文件转化为byte所占的存储方式
     * 
     * @param size
     * @return
     */
    public static String getIntStorageUnit(long size) {

        // Each branch rounds to a whole number before formatting. For example, 1536 bytes gives
        // 1.5, which rounds to 2, giving "2K". The unit is chosen from the raw size, so 1048575
        // bytes rounds up to "1024K".
        DecimalFormat df = new DecimalFormat("###.#");
        if (size < 1024) {
            float storage = Long.valueOf(size).floatValue();
            storage = Math.round(storage);
            return df.format(storage) + "B";
        }
        if (size < 1024 * 1024L) {
            float storage = size / 1024F;
            storage = Math.round(storage);
            return df.format(storage) + "K";
        }
        if (size < 1024 * 1024 * 1024L) {
            float storage = size / (1024 * 1024F);
            storage = Math.round(storage);
            return df.format(storage) + "M";
        }
        float storage = size / (1024 * 1024 * 1024F);
        storage = Math.round(storage);
        return df.format(storage) + "G";

    }

    /**
     * util 方法：获取salt值，salt是生成密钥的参数
     * 
     * @return
     */
    @SuppressLint("TrulyRandom")
    public static String getSalt() {
        // The salt is the decimal text of a random signed long, so it may begin with '-'.
        return String.valueOf(new SecureRandom().nextLong());
    }

    /**
     * 文件转化为byte所占的存储方式
     * 
     * @param size
     * @return
     */
    public static String getStorageUnit(long size) {
        // Keeps up to one decimal with DecimalFormat's default rounding. For example, 1536 gives
        // "1.5K" and 500 gives "500B".
        DecimalFormat df = new DecimalFormat("###.#");
        if (size < 1024) {
            return df.format(size) + "B";
        }
        if (size < 1024 * 1024L) {
            return df.format(size / 1024F) + "K";
        }
        if (size < 1024 * 1024 * 1024L) {
            return df.format(size / (1024 * 1024F)) + "M";
        }
        return df.format(size / (1024 * 1024 * 1024F)) + "G";
    }

    public static String getSystemProperties(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // SystemProperties.get(String, String) is called by reflection and is static, so the
            // receiver passed to invoke is not used. Any exception leaves the caller's default as
            // the result.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, key, defaultValue));
        }
        catch (Exception e) {
            AppLog.e(TAG, "Exception while getting system property: ", e);
        }
        return value;
    }

    /**
     * 格式化字符
     * 
     * @param c
     * @param id
     * @param str
     * @return
     */
    public static String getText(Context c, int id, String str) {
        // The resource string must hold format specifiers for the arguments, and formatting uses
        // the default locale.
        return String.format(c.getResources().getString(id), str);
    }

    /**
     * 格式化字符
     * 
     * @param c
     * @param id
     * @param obj
     * @return
     */
    public static String getText(Context c, int id, Object... obj) {
        return String.format(c.getResources().getString(id), obj);
    }

    /**
     * 将16进制字符转为byte
     * 
     * @param paramStr 需要转化的字符
     * @return paramStr 对应的byte
     */
    public static byte[] hexToBytes(String paramStr) {
        // Reads two characters per byte, so a trailing odd character is ignored.
        char[] stringStr = paramStr.toCharArray();
        byte ret[] = new byte[stringStr.length / 2];
        for (int i = 0; i < ret.length; i++) {
            int a = (Character.digit(stringStr[i * 2], 16) << 4)
                    | Character.digit(stringStr[i * 2 + 1], 16);
            // Maps 0..255 into the signed byte range, so "ff" gives 255, then -1.
            int b = a > 0x7f ? a - 0x100 : a;
            ret[i] = (byte) b;
        }
        return ret;
    }

    /**
     * judge if a process on top of the screen. <pre>
     * some special window type may also on top of screen, <br>
     * if the window type is defined as TYPE_KEYGUARD,KEYGUARD_DIALOG, <br>
     * it will be regarded as no top activity.</pre>
     * 
     * @param ctx Context
     * @param target app.packageName
     * @return true on top <br>
     * false not on top
     */
    public static boolean isRunningForeground(Context ctx, String target) {
        if (null == ctx || TextUtils.isEmpty(target)) {
            return false;
        }
        boolean rst = false;

        // inspect applications
        ActivityManager am = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the most recent task and compares the package of its top activity with the
        // target.
        List<ActivityManager.RunningTaskInfo> appTaskList = am
                .getRunningTasks(1);
        if (null != appTaskList && appTaskList.size() > 0) {
            String packageName = appTaskList.get(0).topActivity
                    .getPackageName();
            if (!TextUtils.isEmpty(packageName) && packageName.equals(target)) {
                rst = true;
            }
        }

        return rst;
    }

    /**
     * 通过单个读取内容，以'\r','\n'作为结束符
     * 
     * @param reader 文件读取流
     * @param maxAllowChars 最大读取的字符数目
     * @return 文件的一行数据
     */
    public static String readLineByOneChar(BufferedReader reader, int maxAllowChars) throws IOException {
        // A null reader or a negative limit gives null. A limit of 0 still returns after the first
        // ordinary character.
        if (null == reader || maxAllowChars < 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder(1024);
        // Line terminators are counted here too, so an empty line returns "" while end of stream
        // with nothing read returns null.
        int readChars = 0;
        int c;
        while ((c = reader.read()) != -1) {
            ++readChars;
            if (c == '\r') {
                // Marks before peeking at the next character and resets if it is not '\n'. This
                // makes "\r\n" and a lone "\r" each end one line without consuming the next line's
                // first character.
                reader.mark(1); // c=='\r' means EOL
                if (reader.read() != '\n')
                    reader.reset(); // '\n' would appear following each '\r' on
            // Windows.
                break;
            } else if (c == '\n') {
                break;
            } else {
                sb.append((char) c);
                // When the limit is hit, the partial line is returned and the rest of that line
                // stays in the reader for the next call.
                if (sb.length() >= maxAllowChars) {
                    AppLog.e(TAG, "readLineByOneChar -> the read chars counts is reached the maxAllowChars = "
                            + maxAllowChars + "sb.length = " + sb.length());
                    return sb.toString();
                }
            }
        }
        if (readChars == 0) {
            sb = null;
        }

        return null == sb ? null : sb.toString();
    }

    /**
     * 通过单个读取内容，跳过'\r','\n'，读到流结束或达到最大字符数为止
     * 
     * @param reader
     * @param maxAllowChars
     * @return
     * @throws IOException
     */
    public static String readStringByOneChar(BufferedReader reader, int maxAllowChars) throws IOException {
        // Unlike readLineByOneChar, this joins all lines by dropping every CR and LF, and it
        // returns "" instead of null at end of stream.
        if (null == reader || maxAllowChars < 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder(1024);
        int c;
        while ((c = reader.read()) != -1) {
            if (c != '\r' && c != '\n') {
                sb.append((char) c);
                if (sb.length() >= maxAllowChars) {
                    AppLog.e(TAG, "readStringByOneChar -> the read chars counts is reached the maxAllowChars = "
                            + maxAllowChars + "sb.length = " + sb.length());
                    return sb.toString();
                }
            }
        }
        return sb.toString();
    }

    /**
     * 显示下载进度200K/10M的形式
     * 
     * @return
     */
    public static String setCurrentSizeStyle(long currentSize, long totalSize) {
        StringBuffer progress = new StringBuffer();
        // The total is formatted in K or M by transitionSize, while the current size becomes whole
        // kilobytes by integer division. For example, 1572864 of 10485760 gives 1536 KB and
        // "10.0M", so the result is "1.5M/10.0M".
        String newSize = transitionSize(Long.toString(totalSize));
        currentSize = currentSize / 1024;
        // If the total was not shown in megabytes, including the "0" fallback, the current size
        // stays in K.
        if (!newSize.contains("M")) {
            progress.append(currentSize).append("K").append("/")
                    .append(newSize);
            return progress.toString();
        }
        if (currentSize < 1024) {
            progress.append(currentSize).append("K").append("/")
                    .append(newSize);
            return progress.toString();
        }
        else {
            double value = currentSize * 1.0 / 1024;
            String cSize = String.valueOf(value);
            // Rounds half-up to one decimal from the double's string form.
            double mSize = new BigDecimal(cSize).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            progress.append(mSize).append("M").append("/")
                    .append(newSize);
            return progress.toString();
        }
    }

    /**
     * sp 转 pixel
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 14sp at a scale of 2.75 gives 38.5 + 0.5, so 39.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 将控制服的值进行转化
     * 
     * @param color
     * @return
     */
    public static int transColor(int color) {
        // Drops the alpha byte, so the result is always fully opaque. For example, 0x80336699
        // becomes opaque 0x336699.
        return Color.rgb((color & 0x00ff0000) >> 16, (color & 0x0000ff00) >> 8,
                (0x000000ff & color));

    }

    /**
     * 将获取的返回值进行转化传递的是byte
     * 
     * @param str
     * @return
     */
    public static String transitionSize(String str) {
        // A null or blank input gives "0" without using the cache.
        if (str == null || str.trim().length() <= 0) {
            return "0";
        }
        String result = null;
        try {
            // 先从缓存取
            SoftReference<String> temp = transitions.get(str);
            if (temp != null && temp.get() != null) {
                result = temp.get();
            }
            else {
                // Thousands separators are stripped before parsing. For example, "1,048,576" gives
                // 1024 KB, which is not under 1024, so it becomes 1.0 and the result is "1.0M".
                String strSize = str.replaceAll(",", "");
                double size = Double.parseDouble(strSize);
                double fileSize = size / 1024f;
                String unit;
                if (fileSize < 1024) {
                    unit = "K";
                }
                else {
                    fileSize = fileSize * 1.0f / 1024f;
                    unit = "M";
                }
                // Rounds the decimal text half-up to one place through BigDecimal, and the
                // double's text then always shows a decimal point, as in "1.0M".
                String strFileSize = String.valueOf(fileSize);
                fileSize = Double.valueOf(
                        new BigDecimal(strFileSize)
                                .setScale(1, BigDecimal.ROUND_HALF_UP)
                                .doubleValue()).doubleValue();
                result = fileSize + unit;
                transitions.put(strSize, new SoftReference<String>(result));
            }

        }
        catch (Exception e) {
            // Any non-numeric input gives "0", and that result is not cached.
            result = "0";
        }
        return result;
    }
}
