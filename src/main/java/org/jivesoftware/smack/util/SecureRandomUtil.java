/*
 * Returns a SecureRandom by trying three sources in order: the platform's strong instance on
 * Android O and later, then the SHA1PRNG algorithm, then the default constructor. Each step after
 * the first runs only when the earlier steps left the result null, so the method never returns
 * null, and it logs which source was used.
 */
package org.jivesoftware.smack.util;

import android.os.Build;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SecureRandomUtil {
    public static SecureRandom getSecureRandom() {
        final String TAG = "SecureRandomUtil";

        SecureRandom random = null;

        // getInstanceStrong is only available from API level 26, so older devices go straight to
        // the SHA1PRNG attempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                random = SecureRandom.getInstanceStrong();
                LogUtils.d(TAG, "getSecureRandom getInstanceStrong");
            } catch (NoSuchAlgorithmException e) {
                LogUtils.e(TAG, "getSecureRandom getInstanceStrong NoSuchAlgorithmException");
            }
        }

        if (random == null) {
            try {
                random = SecureRandom.getInstance("SHA1PRNG");
                LogUtils.d(TAG, "getSecureRandom getInstance");
            } catch (NoSuchAlgorithmException e) {
                LogUtils.e(TAG, "getSecureRandom getInstance NoSuchAlgorithmException");
            }
        }

        // The default constructor throws no checked exception, so this last step always yields an
        // instance.
        if (random == null) {
            random = new SecureRandom();
            LogUtils.d(TAG, "getSecureRandom new SecureRandom()");
        }

        return random;
    }
}
