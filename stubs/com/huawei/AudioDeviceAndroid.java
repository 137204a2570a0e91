// Stand-in for the native audio engine's Android device helper: a phone with no audio hardware,
// so headset and Bluetooth events have no device to route to.
package com.huawei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioDeviceAndroid {
    private static Context context;

    public final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
        }
    };

    public static void SetContext(Context c) {
        context = c;
    }
}
