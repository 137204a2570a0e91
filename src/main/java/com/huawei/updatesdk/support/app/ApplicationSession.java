/*
 * Builds a user-agent string from the running app's own version name, caches it in a static field,
 * and exposes a fixed market package name. Only a successful build is cached, so after a failure
 * the next call tries again.
 */
package com.huawei.updatesdk.support.app;

import android.content.pm.PackageInfo;

import com.huawei.updatesdk.UpdateApplication;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;
import unnamed.StringUtils2;

public class ApplicationSession
{
  public static final String AppMarketPackageName = "com.huawei.appmarket";
  public static final String AppMarketUserAgentPrefix = "HiSpace_";
  private static final long platformSignCrc32 = 1599293189L;
  private static final String TAG = ApplicationSession.class.getSimpleName();
  /**
   * Stays null until a build succeeds. A failed build leaves it null.
   */
  protected static String userAgent = null;

  public static String getPackageName()
  {
    return "com.huawei.appmarket";
  }

  public static String getUserAgent()
  {
    if (userAgent != null)
      return userAgent;
    try
    {
      // Looks up the host app's own package, not the market package. Flags 0 asks for the basic
      // package info only.
      PackageInfo packageInfo = UpdateApplication.getInstance().getAppContext().getPackageManager().getPackageInfo(UpdateApplication.getInstance().getAppContext().getPackageName(), 0);
      String prefix = "HiSpace_";
      // With a version name of 2.1, the prefix becomes the constant followed by 2.1.
      if (packageInfo != null)
        prefix = "HiSpace_" + packageInfo.versionName;
      userAgent = prefix + "_" + (StringUtils2.isBlank("") ? "other" : "");
      return userAgent;
    }
    catch (Exception e)
    {
      // Any lookup failure is logged and falls through to null without touching the cache.
      AppLog.e(TAG, "getUserAgent() " + e.toString());
    }
    return null;
  }
}
