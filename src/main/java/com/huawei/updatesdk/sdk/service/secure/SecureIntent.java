/*
 * Wraps an Android Intent, which may be null, and offers read accessors that fall back instead of
 * failing. Each accessor first calls isValid, the single null test on the wrapped Intent. Extra
 * readers also catch any Exception from the Intent and return the caller's default for primitives
 * or null for object types. The wrapper keeps the caller's Intent reference, so removeExtra
 * changes that same Intent.
 */
package com.huawei.updatesdk.sdk.service.secure;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 安全的意图：包装Intent，读取附加数据时捕获异常，
 * 出现异常或Intent为空时返回默认值或null
 */
public final class SecureIntent
{
    private Intent mIntent;

    private SecureIntent(Intent intent)
    {
        mIntent = intent;
    }

    /**
     * Accepts null; the resulting wrapper reports isValid as false, and every getter then returns
     * its fallback.
     */
    public static SecureIntent newInstance(Intent intent)
    {
        return new SecureIntent(intent);
    }

    /**
     * Unlike the extra readers, this method catches no exception; it handles only the null case,
     * as getExtras and getFlags do.
     */
    public final String getAction()
    {
        if (isValid())
            return mIntent.getAction();

        return null;
    }

    public final boolean getBooleanExtra(String name, boolean defaultValue)
    {
        boolean val;
        try
        {
            if (isValid())
                val = mIntent.getBooleanExtra(name, defaultValue);
            else
                val = defaultValue;
        }
        catch (Exception e)
        {
            // Any exception from the Intent yields defaultValue, so the caller cannot tell a
            // failed read from an absent key.
            val = defaultValue;
        }

        return val;
    }

    public final CharSequence getCharSequenceExtra(String name)
    {
        try
        {
            if (isValid())
                return mIntent.getCharSequenceExtra(name);
        }
        catch (Exception e)
        {

        }

        return null;
    }

    public final Bundle getExtras()
    {
        if (isValid())
            return mIntent.getExtras();

        return null;
    }

    public final int getFlags()
    {
        if (isValid())
            return mIntent.getFlags();

        // -1 marks a missing Intent; since flags are a bit set and -1 has every bit set, callers
        // must check isValid rather than test bits.
        return -1;
    }

    public final float getFloatExtra(String name, float defaultValue)
    {
        float val;
        try
        {
            if (isValid())
                val = mIntent.getFloatExtra(name, defaultValue);
            else
                val = defaultValue;
        }
        catch (Exception e)
        {
            val = defaultValue;
        }

        return val;
    }

    public final int getIntExtra(String name, int defaultValue)
    {
        int val;
        try
        {
            if (isValid())
                val = mIntent.getIntExtra(name, defaultValue);
            else
                val = defaultValue;
        }
        catch (Exception e)
        {
            val = defaultValue;
        }

        return val;
    }

    public final long getLongExtra(String name, long defaultValue)
    {
        long val;
        try
        {
            if (isValid())
                val = mIntent.getLongExtra(name, defaultValue);
            else
                val = defaultValue;
        }
        catch (Exception e)
        {
            val = defaultValue;
        }

        return val;
    }

    /**
     * T is chosen by the caller and is not checked here; a wrong T fails with ClassCastException
     * at the caller's assignment, outside this try.
     */
    public final <T extends Parcelable> T getParcelableExtra(String name)
    {
        try
        {
            if (isValid())
                return mIntent.getParcelableExtra(name);
        }
        catch (Exception e)
        {

        }
        
        return null;
    }

    public final Serializable getSerializableExtra(String name)
    {
        try
        {
            if (isValid())
                return mIntent.getSerializableExtra(name);
        }
        catch (Exception e)
        {

        }

        return null;
    }

    public final String getStringExtra(String name)
    {
        try
        {
            if (isValid())
                return mIntent.getStringExtra(name);
        }
        catch (Exception e)
        {

        }

        return null;
    }

    public final boolean isValid()
    {
        return null != mIntent;
    }

    /**
     * Changes the wrapped Intent itself; does nothing when that Intent is null.
     */
    public final void removeExtra(String name)
    {
        if (isValid())
            mIntent.removeExtra(name);
    }
}
