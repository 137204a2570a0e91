/*
 * Gathers static facts about the Android device and its network. It reads /proc and sysfs files to
 * get the CPU core count, maximum frequency and NEON support, maps the active NetworkInfo to one
 * of six connection-type codes, and finds a local IPv4 address. It also builds random hex session
 * IDs and masked JIDs. Every method is static, and most stand alone. getConnectionType feeds
 * isNetworkSatisfyVideoCapacity, getLocalIP tries getWifiIP and then get3GIP, and
 * generateSessionId draws its bytes through getRandomBytes and createSecureRandom. The only
 * mutable shared state is selectedNetType, which getConnectionType checks before it queries the
 * system.
 */
package org.jivesoftware.smackx.huawei.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.commons.io.LineIterator;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smack.util.SecureRandomUtil;

/**
 * Holds only static members; lint's permission checks are switched off for the whole class, so
 * callers must hold whatever permissions the ConnectivityManager, WifiManager and TelephonyManager
 * calls below require.
 */
@SuppressLint("MissingPermission")
public class DeviceUtil {
    private static final String TAG = "DeviceUtil";
    
    /**
     * Read by both getCPUCoreTotal and isSupportNeon; this and the next path are not final.
     */
    private static String CPU_INFO_FILE = "/proc/cpuinfo";
    private static String CPU_FREQ_FILE = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    /**
     * The value is in kHz, the unit cpuinfo_max_freq uses, so 800000 is 800 MHz; getCPUFreq also
     * returns it when the file gives no value.
     */
    public static final int VIDEO_CAPACITY_MIN_CPU_FREQ = 800000; // 800 Mhz
    public static final String MODULE_VERSION = "1.0.6";
    
    /**
     * Codes returned by getNetType and getConnectionType; isNetworkSatisfyVideoCapacity accepts
     * UNKNOWN, 3G, 4G and WIFI.
     */
    public static final int CONNECTION_TYPE_NONE = 0;
    public static final int CONNECTION_TYPE_UNKNOWN = 1;
    public static final int CONNECTION_TYPE_2G = 2;
    public static final int CONNECTION_TYPE_3G = 3;
    public static final int CONNECTION_TYPE_4G = 4;
    public static final int CONNECTION_TYPE_WIFI = 5;
    
    /**
     * Mobile subtype numbers checked against NetworkInfo.getSubtype() alongside the
     * TelephonyManager constants: 16 counts as 2G, and 17 and 18 count as 3G.
     */
    public static final int NETWORK_TYPE_GSM = 16;
    public static final int NETWORK_TYPE_TD_SCDMA = 17;
    public static final int NETWORK_TYPE_TDS_HSDPA = 18;
    
    public interface DOODLE_VERSION{
        int ONE = 1;
        int TWO = 2;
        int THREE = 3;
    }
    
    /**
     * Quality levels from low to high; getVideoQuality only ever returns HIGH.
     */
    public static final int VIDEO_SUPPORT_QUALITY_LOW = 1;
    public static final int VIDEO_SUPPORT_QUALITY_MID = 2;
    public static final int VIDEO_SUPPORT_QUALITY_HIGH = 3;
    
    /**
     * When it is not -1, getConnectionType returns this value as it stands and does not ask
     * ConnectivityManager; -1 means no override.
     */
    private static int selectedNetType = -1;
    
    /**
     * Draws and discards one int before returning, so a generator that had no seed has already
     * seeded itself, as SecureRandom does on first use, before the caller asks for bytes.
     */
    private static SecureRandom createSecureRandom() {
        SecureRandom secureRandom = SecureRandomUtil.getSecureRandom();
        secureRandom.nextInt();
        return secureRandom;
    }

    /**
     * Generates a random id for session.
     *
     * @return the random ID
     */
    public static String generateSessionId() {
        // 24 random bytes become 48 uppercase hex characters, two per byte, so the ID always has
        // length 48.
        int secSize = 24;
        byte[] sec = new byte[secSize];
        StringBuilder output = new StringBuilder(2 * secSize);
        // sec is exactly secSize long, so a single fill satisfies the inner loop and the outer
        // loop runs once; i only advances inside the inner loop.
        for (int i = 0; i < secSize;) {
            getRandomBytes(sec);
            for (int j = 0; j < sec.length && i < secSize; j++, i++) {
                // Masking happens on the int-promoted byte before the shift, so a negative byte
                // such as 0xA7 gives nibbles 10 and 7 rather than sign-extended values, and the
                // output is "A7".
                byte b1 = (byte)((sec[j] & 0xF0) >> 4);
                byte b2 = (byte)((sec[j] & 0x0F));
                
                if (b1 < 10) {
                    output.append((char)('0' + b1));
                } else {
                    // Nibbles 10 to 15 map to 'A' to 'F'.
                    output.append((char)('A' + (b1 - 10)));
                }
                
                if (b2 < 10) {
                    output.append((char)('0' + b2));
                } else {
                    output.append((char)('A' + (b2 - 10)));
                }
            }
        }
        return output.toString();
    }
    
    /**
     * Scans every interface, not only mobile ones, and returns the first non-loopback address
     * whose text has a dot and no colon, which is the first IPv4 one; it returns null if there is
     * none or the interfaces can't be listed.
     */
    private static String get3GIP() {
        try {
            // The null check matters because NetworkInterface.getNetworkInterfaces returns null
            // when no interfaces are found.
            for (Enumeration<NetworkInterface> en = NetworkInterface 
                    .getNetworkInterfaces(); en != null && en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.toString().contains(":")
                            && inetAddress.toString().contains(".")
                            && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            LogUtils.e(TAG, "Get 3G ip failed SocketException");
        }
        return null;
    }
    
    /**
     * Counts the /proc/cpuinfo lines whose key is exactly "processor"; the key is the text before
     * the first ": ", trimmed. A line such as "processor\t: 3" counts and "model name : ..." does
     * not; the result is never below 1.
     */
    public static int getCPUCoreTotal() {
        int mLineCoreCount = 0;
        final String CORE_COUNT = "processor";        
        FileInputStream fis = null;
        InputStreamReader isReader = null;
        BufferedReader bufferedReader = null;
        try {
            fis = new FileInputStream(CPU_INFO_FILE);
            isReader = new InputStreamReader(fis, "utf8");
            bufferedReader = new BufferedReader(isReader, 1024);
            LineIterator it = new LineIterator(bufferedReader);
            String line = "";
            while (it.hasNext()) {
                line = it.next();
                // Trimming lets a tab-padded key like "processor\t" still match.
                String name = line.split(": ")[0].trim();
                if (CORE_COUNT.equals(name)) {
                    mLineCoreCount++;
                }
            }
        } catch (IOException e) {
            // A read failure throws away any partial count, so the fallback below turns it into 1.
            mLineCoreCount = 0;
            LogUtils.e(TAG, "getCPUCoreTotal occur IOException :");
        } finally {
            // Each close has its own try, so a failure closing the outer reader still lets the
            // inner streams be closed.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "close Stream: IOException");
                }
            }
            if (isReader != null) {
                try {
                    isReader.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "close Stream: IOException");
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "close Stream: IOException");
                }
            }
        }
        // 如果计算的cpu数为0，默认返回1
        if (0 == mLineCoreCount) {
            mLineCoreCount = 1;
        }
        Log.d(TAG, "cpu cores:" + mLineCoreCount);
        return mLineCoreCount;
    }

    /**
     * Parses the first line of cpu0's cpuinfo_max_freq as an integer in kHz, so "1800000" returns
     * 1800000. It returns VIDEO_CAPACITY_MIN_CPU_FREQ when the file is missing, unreadable or
     * empty.
     */
    public static int getCPUFreq() {
        InputStreamReader isReader = null;
        FileInputStream fis = null;
        BufferedReader bufferedReader = null;        
        try {
            fis = new FileInputStream(CPU_FREQ_FILE);
            isReader = new InputStreamReader(fis, "utf8");
            bufferedReader = new BufferedReader(isReader, 256);
            LineIterator it = new LineIterator(bufferedReader);
            if (it.hasNext()) {
                int freq = Integer.parseInt(it.next().trim());
                Log.d(TAG, "max cpu freq:" + freq);
                return freq;
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "exception occured when get cup freq");
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "close Stream:");
                }
            }
            if (isReader != null) {
                try {
                    isReader.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "close Stream:");
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "close Stream:");
                }
            }
        }
        return VIDEO_CAPACITY_MIN_CPU_FREQ;
    }
    
    /**
     * context must be non-null because its ConnectivityManager is used directly; with no active
     * network, getNetType returns CONNECTION_TYPE_NONE.
     */
    public static int getConnectionType(Context context) {
        if (-1 != selectedNetType) {
            return selectedNetType;
        }
        
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo ni = cm.getActiveNetworkInfo();
        
        return getNetType(ni);
    }
    
    /**
     * Prefers the Wi-Fi address when Wi-Fi is enabled and falls back to get3GIP when Wi-Fi yields
     * none, for instance when it is enabled but not connected and the IP is 0. It returns null for
     * a null context or when no address is found.
     */
    public static String getLocalIP(Context context) {
        if (context == null) {
            return null;
        }

        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        String ip;
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            ip = getWifiIP(wifiManager);
            if (ip == null) {
                ip = get3GIP();
            }
        } else {
            ip = get3GIP();
        }
        return ip;
    }
    
    /**
     * Only a type named "mobile", in any case, is split by subtype. Any other active type is
     * reported as CONNECTION_TYPE_WIFI, whether or not it is Wi-Fi, and a null info is reported as
     * CONNECTION_TYPE_NONE.
     */
    public static int getNetType(NetworkInfo networkInfo) {
        if (networkInfo == null) {
            LogUtils.d(TAG, "none");
            return CONNECTION_TYPE_NONE;
        }
        
        String type = networkInfo.getTypeName();
        LogUtils.d(TAG, "network type:" + type);
        
        if ("mobile"
                .equalsIgnoreCase(type)) {
            LogUtils.d(TAG, "mobile network type:" + networkInfo.getSubtypeName());
            int mobileType = networkInfo.getSubtype();
            LogUtils.d(TAG, "mobile network sub type:" + mobileType);
            switch (mobileType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case NETWORK_TYPE_GSM:
                LogUtils.d(TAG, "2g");
                return CONNECTION_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case NETWORK_TYPE_TD_SCDMA:
            case NETWORK_TYPE_TDS_HSDPA:
                LogUtils.d(TAG, "3g");
                return CONNECTION_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                LogUtils.d(TAG, "4g");
                return CONNECTION_TYPE_4G;
            // Any subtype not listed above, including newer ones, falls to UNKNOWN, which
            // isNetworkSatisfyVideoCapacity still treats as good enough.
            default:
                LogUtils.d(TAG, "unknown");
           
                return CONNECTION_TYPE_UNKNOWN;
            }
        }
        LogUtils.d(TAG, "wifi");
        
        return CONNECTION_TYPE_WIFI;
    }
    
    /**
     * Each call builds a fresh generator through createSecureRandom and does not reuse one.
     */
    private static void getRandomBytes(byte[] bytes) {
         
    	DeviceUtil.createSecureRandom().nextBytes(bytes);
    }
    
    /**
     * Calls the hidden android.os.SystemProperties.get(String) by reflection, passing a null
     * receiver because the method is static. It returns null when the class or method can't be
     * found, accessed or invoked.
     */
    public static String getSystemProperty(String key) {
        String value = null;
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getMethod("get", new Class<?>[] {String.class});
            value = (String) getMethod.invoke(null, key);
        } catch (ClassNotFoundException e) {
            LogUtils.e(TAG, "class no found:");
        } catch (NoSuchMethodException e) {
            LogUtils.e(TAG, "method no found:");
        } catch (IllegalAccessException e) {
            LogUtils.e(TAG, "illegal access:");
        } catch (InvocationTargetException e) {
            LogUtils.e(TAG, "invocation target exception:");
        }
        return value;
    }

    /**
     * Returns null for a null manager, null connection info or an IP of 0. Otherwise it prints the
     * packed int as dotted quad.
     */
    public static String getWifiIP(WifiManager wifiManager) {
        if (wifiManager == null) {
            return null;
        }
        
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            return null;
        }
        // The int is widened to long, and the little-endian branch masks every byte, so a
        // sign-extended negative value still prints correct octets.
        long ip = info.getIpAddress();
        
        LogUtils.d(TAG, "Wifi get long ip = " + ip);
        
        // If return value 0, it indicate invalid Wifi IP address
        if (ip == 0) {
            return null;
        }
        
        Locale locale = Locale.getDefault();
        boolean isLittleOrder = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
        if (isLittleOrder) {
            return String.format(locale,
                    "%d.%d.%d.%d",  
                    ip & 0xFF,  
                    ip >> 8 & 0xFF,
                    ip >> 16 & 0xFF, 
                    ip >> 24 & 0xFF);
        }
        
        // On big-endian hardware the octets are read from the high byte down.
        return String.format(locale,
                "%d.%d.%d.%d", 
                ip >> 24, 
                (ip & 0x00FFFFFF) >> 16, 
                (ip & 0x0000FFFF) >> 8, 
                ip & 0x000000FF);
    }
    
    /**
     * A ringing call counts as well as an off-hook one; context must be non-null.
     */
    public static boolean isInCsCall(Context context) {
        boolean callStatus = false;
        
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Monitor the status of an incoming (ringing), connected, or held call
        if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            callStatus = true;
        }
        
        return callStatus;
    }
    
    /**
     * True for 3G, 4G, unknown mobile subtypes and WIFI, which also covers any non-mobile type;
     * false for 2G, no network and any other code.
     */
    public static boolean isNetworkSatisfyVideoCapacity(Context context) {
        boolean rtn = true;
        int connType = getConnectionType(context);
        LogUtils.d(TAG, "net type:" + connType);
        switch (connType) {
        case CONNECTION_TYPE_2G:
            rtn = false;
            break;
        case CONNECTION_TYPE_3G:
        case CONNECTION_TYPE_4G:
        case CONNECTION_TYPE_UNKNOWN:
        case CONNECTION_TYPE_WIFI:
            rtn = true;
            break;
        case CONNECTION_TYPE_NONE:
            rtn = false;
            break;
        default:
            rtn = false;
            break;
        }
        return rtn;
    }
    
    /**
     * check if device support neon
     * @return whether a features line of cpuinfo mentions neon or simd
     */
    public static boolean isSupportNeon() {
        // Lower-cases each line and sets the result when the line mentions neon or simd and also
        // contains "features". "Features : half thumb vfp neon" matches, and so does an ARMv8 line
        // listing "asimd". Scanning runs to the end, but the result never goes back to false.
        boolean result = false;
        FileInputStream fis = null;
        InputStreamReader ir = null;
        BufferedReader bufferedReader = null;

        try {
            fis = new FileInputStream(CPU_INFO_FILE);
            ir = new InputStreamReader(fis, "utf8");
            bufferedReader = new BufferedReader(ir, 1024);
            LineIterator it = new LineIterator(bufferedReader);
            while (it.hasNext()) {
                String line = it.next().toLowerCase(Locale.getDefault());
                if (line.contains("neon") || line.contains("simd")) {
                    if (line.contains("features")) {
                        result = true;
                    }
                }
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "isSupportNeon occur IOException :");
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "close Stream:");
                }
            }
            if (ir != null) {
                try {
                    ir.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "close Stream:");
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "close Stream:");
                }
            }
        }
        LogUtils.d(TAG, "isSupportNeon:" + result);
        return result;
    }
    
    public static String namelessJid(String jid) {
        // null maps to an empty string, not to the mask.
        if (null == jid) return "";
        
        String headStr = "";
        String tailStr = "";
        
        int markIndex = jid.indexOf("@");
        // If there is no '@', or '@' is the first character, nothing is kept and the result is
        // just "****".
        if (markIndex > 0) {
            // get the 4 characters before "@"
            int headIndex = markIndex - 3 - 1;
            if (headIndex >= 0) {
                headStr = jid.substring(headIndex, markIndex);
            }
            
            // get the last 3 characters
            int jidLen = jid.length();
            int tailIndex = jidLen - 3;
            if (tailIndex >= 0) {
                tailStr = jid.substring(tailIndex, jidLen);
            }
        }
        
        StringBuilder sb = new StringBuilder();
        sb.append(headStr);
        sb.append("****");
        sb.append(tailStr);
        
        return sb.toString();
    }
    
    /**
     * Always returns HIGH and never consults the CPU or network checks in this class.
     */
    public static int getVideoQuality(){
        return DeviceUtil.VIDEO_SUPPORT_QUALITY_HIGH;
    }
}
