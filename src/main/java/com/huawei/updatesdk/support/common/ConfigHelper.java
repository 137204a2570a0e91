/*
 * Loads config.properties from the app's assets into a lazily created singleton and answers key
 * lookups with defaults. getBackupUrl turns one property holding JSON into a use-to-uri map.
 * getInstance rebuilds the singleton whenever the previous load failed. Every getter reads the
 * props filled by that single load.
 */
package com.huawei.updatesdk.support.common;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;
import okhttp3.internal.Util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigHelper
{
  /**
   * Replaced by a brand-new instance whenever the current one's load failed.
   */
  private static ConfigHelper instance = null;
  /**
   * Becomes true only after props.load returns without throwing. getInstance uses it to decide
   * whether to reuse this instance.
   */
  private boolean isInitSuccess = false;
  private Properties props = new Properties();

  private ConfigHelper()
  {
  }

  private void init(Context context)
  {
    InputStream inputStream = null;
    try
    {
      // Always true on the fresh instance that getInstance creates, so the asset is read once per
      // instance.
      if (this.props.isEmpty())
      {
        inputStream = context.getAssets().open("config.properties");
        this.props.load(inputStream);
        this.isInitSuccess = true;
      }
    }
    catch (Exception e)
    {
      AppLog.e("ConfigHelper", "load config.properties exception", e);
      this.isInitSuccess = false;
    }
    finally
    {
      // Runs on both success and failure. inputStream is still null if open threw.
      Util.closeQuietly(inputStream);
    }
  }

  public static ConfigHelper getInstance(Context context)
  {
    // a failed load is retried on the next call
    if ((instance == null) || (!instance.isInitSuccess))
    {
      synchronized (ConfigHelper.class)
      {
        // This second check inside the lock means a thread that waited behind a successful load
        // reuses that instance instead of loading again.
        if ((instance == null) || (!instance.isInitSuccess))
        {
          // A new object replaces the failed one so init starts from empty props rather than
          // whatever a half-finished load left behind.
          instance = new ConfigHelper();
          instance.init(context);
        }
      }
    }
    return instance;
  }

  /**
   * Expects backupips to look like {"uris":[{"use":"a","uri":"b"}]}, which yields a map of a to b.
   * A missing or empty property gives an empty map. Malformed JSON, or an entry lacking use or
   * uri, makes getString or the parse throw, and the result is null.
   */
  public Map<String, String> getBackupUrl()
  {
    HashMap<String, String> map;
    try
    {
      map = new HashMap<String, String>();
      String backupIps = getProperty("backupips", null);
      if (!TextUtils.isEmpty(backupIps))
      {
        JSONArray uris = new JSONObject(backupIps).getJSONArray("uris");
        for (int i = 0; i < uris.length(); i++)
        {
          JSONObject item = uris.getJSONObject(i);
          String use = item.getString("use");
          String uri = item.getString("uri");
          // Entries with an empty use or uri are skipped. A repeated use keeps the last uri seen.
          if ((!TextUtils.isEmpty(use)) && (!TextUtils.isEmpty(uri)))
            map.put(use, uri);
        }
      }
    }
    catch (Exception e)
    {
      AppLog.e("ConfigHelper", "getStoreBackupUrl error", e);
      // Discards entries already collected, so the result is null rather than a partial map.
      map = null;
    }
    return map;
  }

  public String getChannelNo()
  {
    return getProperty("cno", "4000000");
  }

  /**
   * Returns an empty string for a missing key. The two-argument form instead returns the caller's
   * default, which may be null.
   */
  public String getProperty(String key)
  {
    if ((this.props != null) && (this.props.containsKey(key)))
      return this.props.getProperty(key);
    return "";
  }

  public String getProperty(String key, String defaultValue)
  {
    // A key that is present with an empty value returns that empty value, not the default.
    if ((this.props != null) && (this.props.containsKey(key)))
      defaultValue = this.props.getProperty(key);
    return defaultValue;
  }

  public String getProtocalFlag()
  {
    return getProperty("agree_protocal", "N");
  }

  public boolean isEmpty()
  {
    if (this.props == null)
      return true;
    return this.props.isEmpty();
  }
}
