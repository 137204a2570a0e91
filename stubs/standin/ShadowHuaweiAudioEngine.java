// Stand-in for the native audio engine libraries (libHME-Audio.so, libHuaweiAudioEngine.so) behind
// the `native` methods of HuaweiAudioEngine: served on the JVM as a Robolectric shadow
// (src/test/resources/robolectric.properties names it). A phone with no audio hardware: the engine
// offers its software codecs and binds a stream to an ICE media, but plays and records nothing.
package standin;

import com.huawei.phoneplus.xmpp.call.IAudioChangeListener;
import com.huawei.phoneplus.xmpp.call.audio.Codec;
import com.huawei.phoneplus.xmpp.call.audio.HuaweiAudioEngine;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = HuaweiAudioEngine.class, isInAndroidSdk = false)
public class ShadowHuaweiAudioEngine {
    private static volatile int stream = -1;
    private static boolean bluetooth;
    private static int route;
    private static IAudioChangeListener listener;

    @Implementation
    protected static int loadLibrary(Context context) {
        return 0;
    }

    @Implementation
    protected static int init(String logFullPath, int logLevel) {
        return 0;
    }

    @Implementation
    protected static void terminate() {
        stream = -1;
    }

    @Implementation
    protected static void reset() {
        stream = -1;
    }

    @Implementation
    protected static void setBluetoothEnabled(boolean enabled) {
        bluetooth = enabled;
    }

    @Implementation
    protected static boolean isBluetoothEnabled() {
        return bluetooth;
    }

    @Implementation
    protected static void setAudioChangeListener(IAudioChangeListener callback) {
        listener = callback;
    }

    @Implementation
    protected static Codec[] getSupporedCodecsEx(String className) {
        return new Codec[] { new Codec(102, "iLBC", 1, 8000), new Codec(111, "opus", 1, 48000) };
    }

    @Implementation
    protected static boolean startViaICE(int streamId, String moduleName, int netType) {
        stream = streamId;
        return true;
    }

    @Implementation
    protected static void stop() {
        stream = -1;
    }

    /** 1 (good) while a stream runs over ICE, 5 (no data) otherwise. */
    @Implementation
    protected static int getNetQuality() {
        return stream >= 0 ? 1 : 5;
    }

    @Implementation
    protected static boolean setAudioRoute(int audioRoute) {
        route = audioRoute;
        return true;
    }

    @Implementation
    protected static int getAudioRoute() {
        return route;
    }

    @Implementation
    protected static boolean setChannelMute(int onMute) {
        return true;
    }

    @Implementation
    protected static byte[] getSessionInfo() {
        return null;
    }
}
