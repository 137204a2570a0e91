/*
 * Resolves server base URLs. Defaults come from ServerUrl once at class initialization, and the
 * store, UC, mobile-web and game-server getters return them while the backup switch is off. With
 * it on, the first such getter call runs initUrls, which copies ConfigHelper's backup URLs into
 * DeviceSession only where the session field is empty; each getter then prefers a non-empty
 * session value. setHost can rewrite the default store URL once.
 */
package com.huawei.updatesdk.service.bean;

import android.text.TextUtils;

import com.huawei.updatesdk.UpdateApplication;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;
import com.huawei.updatesdk.sdk.foundation.utils.StringUtils;
import com.huawei.updatesdk.support.common.ConfigHelper;

import java.util.Map;

public class Constants$StoreAPI
{
  private static String STORE_URL;
  private static String UC_URL;
  private static String MOBLE_WEB_URL;
  private static String GAME_SERVER_URL;
  private static String GAME_WAP_URL;
  /**
   * Set once setHost rewrites STORE_URL, so later calls keep the first rewrite.
   */
  private static boolean bHostChange;
  private static boolean isSwitchToBackupUrl;
  /**
   * Set at the start of initUrls, before the backup map is read, so a failed read is never
   * retried.
   */
  private static boolean inited;
  
  static
  {
    STORE_URL = ServerUrl.getInstance().getStoreUrl();
    UC_URL = ServerUrl.getInstance().getUcUrl();
    MOBLE_WEB_URL = ServerUrl.getInstance().getMobileWebUrl();
    GAME_SERVER_URL = ServerUrl.getInstance().getGameServerUrl();
    GAME_WAP_URL = ServerUrl.getInstance().getGameWapUrl();
    bHostChange = false;
    isSwitchToBackupUrl = false;
    inited = false;
  }
  
  public static String getGameServerUrl()
  {
    // With the switch on, a non-empty session value wins; an empty one falls back to the
    // class-load default.
    String gameserver = GAME_SERVER_URL;
    String tmpResult;
    if (isSwitchToBackupUrl)
    {
      // The unlocked check skips the lock after the first run; initUrls rechecks under the lock so
      // the session is filled only once.
      if (!inited) {
	initUrls();
      }
      tmpResult = DeviceSession.getSession().getGameServerUrl();
      if (!TextUtils.isEmpty(tmpResult)) {
	return tmpResult;
      }
    }
    return gameserver;
  }
  
  public static String getGameWapUrl()
  {
    return GAME_WAP_URL;
  }
  
  public static String getMobileWebDomainUrl()
  {
    return MOBLE_WEB_URL;
  }
  
  public static String getMobileWebUrl()
  {
    String mobileweb = MOBLE_WEB_URL;
    String tmpResult;
    if (isSwitchToBackupUrl)
    {
      if (!inited) {
	initUrls();
      }
      tmpResult = DeviceSession.getSession().getMobileWebUrl();
      if (!TextUtils.isEmpty(tmpResult)) {
	return tmpResult;
      }
    }
    return mobileweb;
  }
  
  /**
   * Returns STORE_URL as setHost left it, never the session or backup value.
   */
  public static String getOrginalStoreUrl()
  {
    return STORE_URL;
  }
  
  public static String getReportLogUrl()
  {
    // Adds no separator and follows the backup switch; a store base B gives BstoreApi2.
    return getStoreUrl() + "storeApi2";
  }
  
  public static String getStoreUrl()
  {
    String store = STORE_URL;
    String tmpResult;
    if (isSwitchToBackupUrl)
    {
      if (!inited) {
	initUrls();
      }
      tmpResult = DeviceSession.getSession().getStoreUrl();
      if (!TextUtils.isEmpty(tmpResult)) {
	return tmpResult;
      }
    }
    return store;
  }
  
  public static String getUCUrl()
  {
    String uc = UC_URL;
    String tmpResult;
    if (isSwitchToBackupUrl)
    {
      if (!inited) {
	initUrls();
      }
      tmpResult = DeviceSession.getSession().getUCUrl();
      if (!TextUtils.isEmpty(tmpResult)) {
	return tmpResult;
      }
    }
    return uc;
  }
  
  private static synchronized void initUrls()
  {
    try
    {
      if (!inited)
      {
	inited = true;
	
	Map<String, String> backup = ConfigHelper.getInstance(UpdateApplication.getInstance().getAppContext()).getBackupUrl();
	// A null map leaves every session URL untouched.
	if (backup != null)
	{
	  // Only empty session fields are filled, so URLs already in the session take precedence over
	  // the backup map.
	  if (StringUtils.isEmpty(DeviceSession.getSession().getStoreUrl())) {
	    DeviceSession.getSession().setStoreUrl(backup.get("store"));
	  }
	  if (StringUtils.isEmpty(DeviceSession.getSession().getUCUrl())) {
	    DeviceSession.getSession().setUCUrl(backup.get("uc"));
	  }
	  if (StringUtils.isEmpty(DeviceSession.getSession().getMobileWebUrl())) {
	    DeviceSession.getSession().setMobileWebUrl(backup.get("mobileWeb"));
	  }
	  if (StringUtils.isEmpty(DeviceSession.getSession().getGameServerUrl())) {
	    DeviceSession.getSession().setGameServerUrl(backup.get("gameserver"));
	  }
	}
      }
    }
    catch (Exception e)
    {
      // The error is only logged; inited stays true, so getters keep using session values or
      // defaults.
      AppLog.e("Constants", "initUrls error!");
    }
  }
  
  public static boolean isSwitchToBackupUrl()
  {
    return isSwitchToBackupUrl;
  }
  
  public static void setHost(int random)
  {
    // Inserts the number after the first host label once, unless the store URL looks like a local address
    if (!bHostChange && random != 0 && !STORE_URL.contains("192"))
    {
      bHostChange = true;
      // replaceFirst takes a regex, hence the escaped dot; for random 3, a.b.c becomes a3.b.c.
      STORE_URL = STORE_URL.replaceFirst("\\.", random + ".");
    }
  }
  
  public static void setSwitchToBackupUrl(boolean _isSwitchToBackupUrl)
  {
    // Does not reset inited, so switching on still runs initUrls once, and switching off returns
    // defaults immediately.
    isSwitchToBackupUrl = _isSwitchToBackupUrl;
  }
}
