package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Reads an intent's extras without failing on a malformed intent (an extra that can't be
 * unparcelled gives the default).
 */
public final class IntentBundleHelper {
    private IntentBundleHelper() {
    }

    public static int getIntExtra(Intent intent, String key, int defValue) {
        try {
            return intent.getIntExtra(key, defValue);
        } catch (RuntimeException e) {
            Logger2.error("IntentBundleHelper", "getIntExtra failed");
            return defValue;
        }
    }

    public static String getStringExtra(Intent intent, String key) {
        try {
            return intent.getStringExtra(key);
        } catch (RuntimeException e) {
            Logger2.error("IntentBundleHelper", "getStringExtra failed");
            return null;
        }
    }

    public static Serializable getSerializableExtra(Intent intent, String key) {
        try {
            return intent.getSerializableExtra(key);
        } catch (RuntimeException e) {
            Logger2.error("IntentBundleHelper", "getSerializableExtra failed");
            return null;
        }
    }

    public static Object getExtra(Intent intent, String key) {
        try {
            Bundle extras = intent.getExtras();
            return extras == null ? null : extras.get(key);
        } catch (RuntimeException e) {
            Logger2.error("IntentBundleHelper", "getExtra failed");
            return null;
        }
    }

    public static Bundle getBundle(Intent intent) {
        try {
            return intent.getExtras();
        } catch (RuntimeException e) {
            Logger2.error("IntentBundleHelper", "getBundle failed");
            return null;
        }
    }
}
