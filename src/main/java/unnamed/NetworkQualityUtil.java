/*
 * Holds a process-wide network quality value and an enabled flag in static fields, and maps the
 * stored quality to a background drawable on a given view.
 */
package unnamed;

import android.view.View;

public class NetworkQualityUtil {

	private static String TAG = "NetworkRcUtil";

	private static boolean enabled = true;

	private static int netQuality;

	public static int getNetQuality() {
		return netQuality;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setNetQuality(int netQualityParam) {
		netQuality = netQualityParam;
	}

	public static void setEnabled(boolean enableParam) {
		enabled = enableParam;
	}

	/**
	 * 改变网络质量指示view
	 */
	public static void updateNetQualityView(View v) {
		int netQualityNum = getNetQuality();
		Logger2.info(TAG, "begin changeNetQualityView,netQuality = " + netQualityNum);
		int id;
		// The values -1, 5, 3 and 1 each pick a drawable; any other value, for example 0 or 4,
		// gets the same one as 5.
		if (netQualityNum == -1) {
			id = 2131231246;
		} else {
			if (netQualityNum == 5) {
				id = 2131231247;
			} else {
				if (netQualityNum == 3) {
					id = 2131231248;
				} else {
					id = 2131231247;
					if (netQualityNum == 1) {
						id = 2131231249;
					}
				}
			}
		}
		v.setBackgroundResource(id);
		Logger2.info(TAG, "end changeNetQualityView");
	}
}
