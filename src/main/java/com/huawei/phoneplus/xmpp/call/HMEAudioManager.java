/*
 * Singleton facade that passes audio route and mute settings straight to HuaweiAudioEngine's
 * static calls and keeps no state of its own.
 */
package com.huawei.phoneplus.xmpp.call;

import com.huawei.phoneplus.xmpp.call.audio.HuaweiAudioEngine;

public final class HMEAudioManager {
    /**
     * The route constants 0 to 4 are passed to setAudioRouting unchanged, with no range check
     * here.
     */
    public static final int ROUTE_MODE_BLUETOOTH = 2;

    public static final int ROUTE_MODE_DEFAULT = 0;

    public static final int ROUTE_MODE_EARPIECE = 3;

    public static final int ROUTE_MODE_HEADSET = 4;

    public static final int ROUTE_MODE_SPEAKER = 1;

    private static final String TAG = "HMEAudioManager";

    private static HMEAudioManager instance;

    public static synchronized HMEAudioManager getAudioManager() {
        if (instance == null) {
            instance = new HMEAudioManager();
        }
        return instance;
    }

    private HMEAudioManager() {
    }

    public int getAudioRouting() {
        return HuaweiAudioEngine.getAudioRoute();
    }

    public void setAudioRouting(int routeMode) {
        HuaweiAudioEngine.setAudioRoute(routeMode);
    }

    /**
     * Mute true is sent to the engine as 1 and false as 0.
     */
    public void setMuteMode(boolean bMute) {
        if (bMute)
            HuaweiAudioEngine.setChannelMute(1);
        else {
            HuaweiAudioEngine.setChannelMute(0);
        }
    }
}
