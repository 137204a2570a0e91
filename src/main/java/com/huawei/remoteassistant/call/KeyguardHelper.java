/*
 * Lazily caches the system KeyguardManager and a single keyguard lock so callers can query the
 * lock screen, disable it and later re-enable it; all three methods synchronize on the class.
 */
package com.huawei.remoteassistant.call;

import android.app.KeyguardManager;
import android.content.Context;

public final class KeyguardHelper
{
    private static KeyguardManager keyguardManager = null;
    
    private static KeyguardManager.KeyguardLock keyguardLock = null;
    
    /*
     * 是否锁屏
     */
    public static synchronized boolean isKeyguardRestricted(Context context)
    {
        if (context == null)
        {
            return false;
        }
        if (keyguardManager == null)
        {
            keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        }
        if (keyguardManager != null)
        {
            return keyguardManager.inKeyguardRestrictedInputMode();
        }
        
        return false;
    }
    
    public static synchronized void disableKeyguard(Context context)
    {
        if (context == null)
        {
            return;
        }
        if (keyguardManager == null)
        {
            keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        }
        // One lock is reused across calls, so repeated disables act on the same lock until
        // reenableKeyguard releases it.
        if (keyguardLock == null)
        {
            keyguardLock = keyguardManager.newKeyguardLock("myLock");
        }
        keyguardLock.disableKeyguard();
    }
    
    public static synchronized void reenableKeyguard()
    {
        if (keyguardLock != null)
        {
            keyguardLock.reenableKeyguard();
            // Clearing the reference makes the next disableKeyguard create a fresh lock; calling
            // this with no lock held does nothing.
            keyguardLock = null;
        }
    }
}
