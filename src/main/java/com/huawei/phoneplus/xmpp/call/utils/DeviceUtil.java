/*
 * Static helpers that judge whether this device can run a video call and at what quality, find the
 * local IP address, and build random session IDs and masked JIDs. The video capability check runs
 * three tests in order: CPU (maximum frequency from sysfs plus a NEON/SIMD flag in /proc/cpuinfo),
 * network class (getConnectionType then getNetType), then camera availability through the video
 * engine. getSupportedVideoQuality combines the first reported codec's hardware support with
 * connection type, frequency and core count. The public field selectedNetType is shared state:
 * when it is set, every connection-type query returns it instead of asking the system.
 */
package com.huawei.phoneplus.xmpp.call.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.phoneplus.xmpp.call.video.VideoCodec;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteOrder;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Enumeration;

import org.jivesoftware.smack.util.LogUtils;

public class DeviceUtil {
	private static final String TAG = "DeviceUtil";
	/**
	 * Results of isLocalHasVideoCapacity; only the first failing test is reported.
	 */
	public static final int VIDEO_CAPACITY_OK = 0;
	public static final int VIDEO_CAPACITY_UNSATISFY_NETWORK = 1;
	public static final int VIDEO_CAPACITY_UNSATISFY_CPU = 2;
	public static final int VIDEO_CAPACITY_UNSATISFY_CAMERA = 3;

	/**
	 * Ordered so Wi-Fi has the largest value, which the >= test in getSupportedVideoQuality relies
	 * on.
	 */
	public static final int CONNECTION_TYPE_NONE = 0;
	public static final int CONNECTION_TYPE_UNKNOWN = 1;
	public static final int CONNECTION_TYPE_2G = 2;
	public static final int CONNECTION_TYPE_3G = 3;
	public static final int CONNECTION_TYPE_4G = 4;
	public static final int CONNECTION_TYPE_WIFI = 5;
	public static final int VIDEO_SUPPORT_QUALITY_LOW = 1;
	public static final int VIDEO_SUPPORT_QUALITY_MID = 2;
	public static final int VIDEO_SUPPORT_QUALITY_HIGH = 3;
	/**
	 * Extra mobile subtype values that getNetType matches alongside the TelephonyManager
	 * constants.
	 */
	public static final  int NETWORK_TYPE_GSM = 16;
	public static final  int NETWORK_TYPE_TD_SCDMA = 17;
	public static final  int NETWORK_TYPE_TDS_HSDPA = 18;

	/**
	 * Anything other than -1 is returned as-is by getConnectionType, so any caller can force a
	 * connection type; -1 restores live detection.
	 */
	public static int selectedNetType = -1;

	/**
	 * In the kHz unit of cpuinfo_max_freq, so 800000 is 800 MHz; also the value getCPUFreq returns
	 * when reading fails.
	 */
	public static final int VIDEO_CAPACITY_MIN_CPU_FREQ = 800000;
	/**
	 * Prefers the SHA1PRNG provider and falls back to the default SecureRandom if it is
	 * unavailable; one value is drawn and discarded before the generator is returned.
	 */
	private static SecureRandom createSecureRandom() {
		SecureRandom rand = null;
		try {
			rand = SecureRandom.getInstance("SHA1PRNG");
		} catch (NoSuchAlgorithmException e) {
			LogUtils.e(TAG, " SecureRandom NoSuchAlgorithmException");
		}
		if (rand == null) {
			rand = new SecureRandom();
		}
		rand.nextInt();
		return rand;
	}

	/**
	 * Turns 24 random bytes into 48 uppercase hex characters, high nibble first; for example, byte
	 * 0x3C yields "3" then "C".
	 */
	public static String generateSessionId() {
		int lengthByteArray = 24;
		int lengthString = lengthByteArray * 2;
		byte[] byteToken = new byte[lengthByteArray];

		StringBuilder strToken = new StringBuilder(lengthString);
		int generated = 0;
		// The buffer is exactly the target length, so one pass fills the whole token.
		while (generated < lengthByteArray) {
			getRandomBytes(byteToken);
			for (int i = 0; i < byteToken.length && generated < lengthByteArray; i++, generated++) {
				// The & happens on an int, so masking before the shift keeps the result in 0..15
				// even for negative bytes.
				byte b1 = (byte) ((byteToken[i] & 0xF0) >> 4);
				byte b2 = (byte) (byteToken[i] & 0x0F);
				if (b1 < 10) {
					strToken.append((char) ('0' + b1));
				} else {
					strToken.append((char) ('A' + (b1 - 10)));
				}

				if (b2 < 10) {
					strToken.append((char) ('0' + b2));
				} else {
					strToken.append((char) ('A' + (b2 - 10)));
				}
			}
		}
		return strToken.toString();
	}

	/**
	 * Returns the first non-loopback IPv4 address found across all interfaces, in enumeration
	 * order, or null if there is none or any exception occurs.
	 */
	public static String get3GIP() {
		try {
			String ipv4 = null;
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses(); enumIpAddress.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddress.nextElement();
					// The text form contains ':' only for IPv6, so this keeps dotted IPv4
					// addresses.
					if ((!inetAddress.toString().contains(":")) && (inetAddress.toString().contains("."))
							&& (!inetAddress.isLoopbackAddress())) {
						ipv4 = inetAddress.getHostAddress().toString();
						return ipv4;
					}
				}
			}
		} catch (Exception ex) {
		    LogUtils.e(TAG, "Get 3G ip failed", ex);
		}
		return null;
	}

	/**
	 * Counts /proc/cpuinfo lines whose key is "processor"; returns at least 1, even if the file
	 * cannot be read.
	 */
	public static int getCPUCoreTotal() {
		BufferedReader reader = null;
		FileReader reader1 = null;
		int coreCount = 0;
		try {
			reader1 = new FileReader("/proc/cpuinfo");
			reader = new BufferedReader(reader1, 1024);
			String line = null;
			while ((line = reader.readLine()) != null) {
				// "processor\t: 0" gives the key "processor" and is counted; "Processor\t: ARMv7"
				// does not match, because equals is case-sensitive.
				String keyLabel=line.split(": ")[0].trim();
				if("processor".equals(keyLabel)){
					coreCount++;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (reader1 != null) {
				try {
					reader1.close();
				} catch (IOException e) {
				}
			}
		}
		if (coreCount == 0) {
			coreCount = 1;
		}
		Log.d(TAG, "cpu cores:" + coreCount);
		return coreCount;
	}
	/**
	 * Reads the first line of cpu0's maximum frequency. A missing file, an empty file
	 * (valueOf(null) throws) or non-numeric text all give VIDEO_CAPACITY_MIN_CPU_FREQ, which just
	 * passes the minimum check.
	 */
	public static int getCPUFreq() {
		BufferedReader reader = null;
		FileReader fileReader = null;
		String maxFreqStr = null;
		int cpuFreq = 0;
		// read max frequence from /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq
		try {
			fileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
			reader = new BufferedReader(fileReader, 256);
			maxFreqStr = reader.readLine();
			if (maxFreqStr != null) {
				maxFreqStr = maxFreqStr.trim();
			}
			cpuFreq = Integer.valueOf(maxFreqStr);
			Log.d(TAG, "max cpu freq:" + cpuFreq);
		} catch (Exception e) {
			LogUtils.e(TAG, "exception occured when get cup freq", e);
			cpuFreq = VIDEO_CAPACITY_MIN_CPU_FREQ;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
				}
			}
		}
		return cpuFreq;
	}

	/**
	 * context must be non-null unless the override is set.
	 */
	public static int getConnectionType(Context context) {
		if (selectedNetType != -1) {
			return selectedNetType;
		} else {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return getNetType(info);
		}
	}

	/**
	 * Uses the Wi-Fi address when Wi-Fi is enabled and has one; otherwise scans the interfaces,
	 * which can still return any interface's IPv4 address.
	 */
	public static String getLocalIP(Context context) {
		if (context == null) {
			return null;
		}
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String addr = null;
		if (wifi != null && wifi.isWifiEnabled()) {
			addr = getWifiIP(wifi);
			if (addr != null) {
				return addr;
			}
		}
		addr = get3GIP();
		return addr;
	}

	/**
	 * Null info means no connection. Mobile subtypes map to 2G, 3G or 4G, and unlisted subtypes
	 * map to UNKNOWN.
	 */
	public static int getNetType(NetworkInfo info) {
		int netType = CONNECTION_TYPE_NONE;
		if (info == null) {
			netType = CONNECTION_TYPE_NONE;
			LogUtils.d(TAG, "none");
			return netType;
		}
		String typeName = info.getTypeName();
		LogUtils.d(TAG, "network type:" + typeName);
		if ("mobile".equalsIgnoreCase(typeName)) {
			LogUtils.d(TAG, "mobile network type:" + info.getSubtypeName());
			int moNetType = info.getSubtype();
			LogUtils.d(TAG, "mobile network sub type:" + moNetType);
			switch (moNetType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case NETWORK_TYPE_GSM:
				netType = CONNECTION_TYPE_2G;
				LogUtils.d(TAG, "2g");
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case NETWORK_TYPE_TD_SCDMA:
			case NETWORK_TYPE_TDS_HSDPA:
				netType = CONNECTION_TYPE_3G;
				LogUtils.d(TAG, "3g");
				break;

			case TelephonyManager.NETWORK_TYPE_LTE:
				netType = CONNECTION_TYPE_4G;
				LogUtils.d(TAG, "4g");
				break;

			default:
				netType = CONNECTION_TYPE_UNKNOWN;
				LogUtils.d(TAG, "unknown");
				break;
			}
		} else {
			netType = CONNECTION_TYPE_WIFI;
			LogUtils.d(TAG, "wifi");
		}
		return netType;
	}

	/**
	 * Builds a new generator for each fill.
	 */
	private static void getRandomBytes(byte[] token) {
		SecureRandom rand = createSecureRandom();
		rand.nextBytes(token);
	}

	/**
	 * Returns -1 when the engine reports no codecs, and only the first codec is used. Example on
	 * Wi-Fi: a hardware codec at 1500000 kHz gives HIGH with 4 cores or MID with 1 core; without a
	 * hardware codec, 1500000 gives MID. Any non-Wi-Fi connection stays LOW.
	 */
	public static int getSupportedVideoQuality(Context context) {
		int videoQuality = VIDEO_SUPPORT_QUALITY_LOW;
		LogUtils.d(TAG, "getSupportedVideoQuality begin");
		/**
		 * 获取编解码能力
		 */
		VideoCodec[] supportedCodecs = HuaweiVideoEngine.getCodecCapability();
		if (supportedCodecs != null && supportedCodecs.length > 0) {
			VideoCodec codecType = supportedCodecs[0];
			int networkType = getConnectionType(context);
			int cpuFreq = getCPUFreq();
			int coreCount = getCPUCoreTotal();
			boolean isSupportHW = codecType.getisSupportHardCodec();
			// 根据网络类型、CPU和硬件编解码能力确定支持的视频质量
			if (networkType >= CONNECTION_TYPE_WIFI) {
				if (isSupportHW) {
					if (cpuFreq >= 1200000) {
						videoQuality = coreCount >= 2 ? VIDEO_SUPPORT_QUALITY_HIGH : VIDEO_SUPPORT_QUALITY_MID;
					} else {
						videoQuality = coreCount >= 2 ? VIDEO_SUPPORT_QUALITY_MID : VIDEO_SUPPORT_QUALITY_LOW;
					}
				} else {
					videoQuality = cpuFreq >= 1200000 ? VIDEO_SUPPORT_QUALITY_MID : VIDEO_SUPPORT_QUALITY_LOW;
				}
			}
			LogUtils.d(TAG, "getSupportedVideoQuality =" + videoQuality);
		} else {
			videoQuality = -1;
			LogUtils.e(TAG, "getSupportedVideoQuality " + "supportedCodecs is null or empty");
		}
		return videoQuality;
	}

	/**
	 * Calls SystemProperties.get(String) by reflection and returns null on any failure.
	 */
	public static String getSystemProperty(String key) {
		String value = null;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			value = (String) (get.invoke(null, key));
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Any Throwable from the engine gives 1, the same value as VIDEO_SUPPORT_QUALITY_LOW.
	 */
	public static int getVideoQuality() {
		int quality = 1;
		try {
			quality = HuaweiVideoEngine.getVideoQuality();
		} catch (Throwable e) {
			quality = 1;
		}
		return quality;
	}

	public static String getWifiIP(WifiManager wifi) {
		String wifiAddr = null;
		if (wifi != null) {
			WifiInfo wifiinfo = wifi.getConnectionInfo();
			if (wifiinfo != null) {
				long longWifiAddr = wifiinfo.getIpAddress();
				LogUtils.d(TAG, "Wifi get long ip = " + longWifiAddr);
				if (longWifiAddr != 0) {
					if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
						wifiAddr = String.format("%d.%d.%d.%d", longWifiAddr & 0xff, longWifiAddr >> 8 & 0xff, longWifiAddr >> 16
								& 0xff, longWifiAddr >> 24 & 0xff);
					} else {
						wifiAddr = String.format("%d.%d.%d.%d", longWifiAddr >> 24 & 0xff, longWifiAddr >> 16 & 0xff, longWifiAddr >> 8 & 0xff,
								longWifiAddr & 0xff);
					}
				}
			}
		}
		return wifiAddr;
	}

	/**
	 * Both tests must pass. An unreadable frequency passes the first one, because of getCPUFreq's
	 * fallback value.
	 */
	public static boolean isCPUSatisfyVideoCapacity() {
		/**
		 * 检测CPU兼容性
		 */
		int cpuFreq = getCPUFreq();
		if (cpuFreq < VIDEO_CAPACITY_MIN_CPU_FREQ) {
			return false;
		}
		if (!isSupportNeon()) {
			return false;
		}
		return true;
	}

	/**
	 * 检测本端的设备能力
	 */
	public static int isLocalHasVideoCapacity(Context context) {
		if (!isCPUSatisfyVideoCapacity()) {
			LogUtils.d(TAG, "CPU capacity unsatisfied");
			return VIDEO_CAPACITY_UNSATISFY_CPU;
		}
		/**
		 * 检测网络
		 */
		else if (!isNetworkSatisfyVideoCapacity(context)) {
			LogUtils.d(TAG, "Network Capacity unsatisfied");
			return VIDEO_CAPACITY_UNSATISFY_NETWORK;
		}
		/**
		 * 检测Camera兼容性
		 */
		else {
			try {
				if (!HuaweiVideoEngine.isCameraAvailable(1) && !HuaweiVideoEngine.isCameraAvailable(0)) {
					LogUtils.d(TAG, "Camera Capacity unsatisfied");
					return VIDEO_CAPACITY_UNSATISFY_CAMERA;
				}
			} catch (Throwable e) {
				LogUtils.d(TAG, "Camera Capacity unsatisfied");
				return VIDEO_CAPACITY_UNSATISFY_CAMERA;
			}
		}
		LogUtils.d(TAG, "Video Capacity satisfied");
		return VIDEO_CAPACITY_OK;
	}

	/**
	 * 当前网络状态
	 */
	public static boolean isNetworkSatisfyVideoCapacity(Context context) {
		boolean isNetworkStatusOk = false;
		/**
		 * 检测网络连通性
		 */
		int type = getConnectionType(context);
		LogUtils.d(TAG, "net type:" + type);
		switch (type) {
		case CONNECTION_TYPE_UNKNOWN:
		case CONNECTION_TYPE_3G:
		case CONNECTION_TYPE_4G:
		case CONNECTION_TYPE_WIFI:
			isNetworkStatusOk = true;
			break;
		default:
			break;
		}
		return isNetworkStatusOk;
	}

	/**
	 * True if any line, lower-cased, contains "features" and either "neon" or "simd". A read error
	 * returns whatever was found before it.
	 */
	public static boolean isSupportNeon() {
		BufferedReader reader = null;
		FileReader fileReader = null;
		String line = null;
		boolean isSupport = false;
		try {
			fileReader = new FileReader("/proc/cpuinfo");
			reader = new BufferedReader(fileReader, 1024);
			while ((line = reader.readLine()) != null) {
				line = line.toLowerCase();
				if ((line.contains("neon") || line.contains("simd")) && line.contains("features")) {
					isSupport = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
				}
			}
		}
		LogUtils.d(TAG, "isSupportNeon:" + isSupport);
		return isSupport;
	}

	/**
	 * Keeps the four characters before '@' and the last three characters overall. "user5678@host"
	 * gives "5678****ost". With '@' at index 0 to 3, the prefix is empty; with no '@', the result
	 * is "****"; null gives "".
	 */
	public static String namelessJid(String strSrc) {
		String name = "";
		if (strSrc != null) {
			String end = "";
			int local = strSrc.indexOf("@");
			if (local > 0) {
				int first = local - 4;
				if (first >= 0) {
					name = strSrc.substring(first, local);
				}
				int last = strSrc.length() - 3;
				if (last >= 0) {
					end = strSrc.substring(last, strSrc.length());
				}
			}
			name = name + "****" + end;
		}
		return name;
	}

    /**
     * Any Throwable from the engine is silently ignored.
     */
    public static void setVideoQuality(int videoQuality) {
        try {
            HuaweiVideoEngine.setVideoQuality(videoQuality);
        } catch (Throwable e) {

        }
    }

}
