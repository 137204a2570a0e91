/*
 * Forwards analytics events and log reports to the HiAnalytics SDK. initHiAnalytics asks GRS for
 * the collection URL without blocking and configures the SDK when the URL arrives; it also routes
 * Smack log reports here. The public onEvent entry points first check the user-experience consent.
 * The private onEvent then adds a timestamp and a build tag, and eonEventHandle copies the map,
 * adds the user id and sends it on the channel or channels that type selects.
 */
package com.huawei.remoteassistant.system;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hianalytics.v2.HiAnalytics;
import com.huawei.hianalytics.v2.HiAnalyticsConf;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.IQueryUrlCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.jivesoftware.smack.util.LogReportObserver;
import org.jivesoftware.smack.util.LogUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.ChannelConfig;
import unnamed.CommonUtils;
import unnamed.UserInfoStore;

public class HiAnalyticsManager {
  private static final String TAG = "HiAnalyticsManager";
  
  /**
   * Connects Smack's log reporting to this class: jingle maps are sent as "jingle_info" events,
   * XMPP events under their own id, both with type 1, and text logs go through reportLog.
   */
  private static LogReportObserver logReportObserver = new LogReportObserver() {
      @Override
      public void onNeedReportJingle(LinkedHashMap<String, String> map) {
        if (map != null)
          HiAnalyticsManager.onEvent(AppContext.getInstance().getContext(), "jingle_info", map, 1); 
      }
      
      @Override
      public void onNeedReportLog(String logname, String logcontents) {
        Log.d("HiAnalyticsManager", "onNeedReportLog");
        HiAnalyticsManager.reportLog(logname, logcontents);
      }
      
      @Override
      public void onNeedReportXmppEvent(String eventId, LinkedHashMap<String, String> map) {
        if (map != null)
          HiAnalyticsManager.onEvent(AppContext.getInstance().getContext(), eventId, map, 1); 
      }
    };
  
  /**
   * Builds the SDK configuration only on success; on failure the error is logged and the SDK is
   * left unconfigured.
   */
  private static class HiAnalyticsConfCallback implements IQueryUrlCallBack {
    private Context context;
    
    private HiAnalyticsConfCallback(Context ctx) {
      this.context = ctx;
    }
    
    @Override
    public void onCallBackFail(int code) {
      Log.e("HiAnalyticsManager", "get HiAnalytics grs url failed: " + code);
    }
    
    @Override
    public void onCallBackSuccess(String url) {
      Log.i("HiAnalyticsManager", "get HiAnalytics grs url success");
      HiAnalyticsConf.Builder builder = new HiAnalyticsConf.Builder(this.context);
      // The single GRS URL is set for both collection indices 0 and 1, with IMEI collection off
      // and UDID collection on.
      builder.setEnableImei(false).setEnableUDID(true).setCollectURL(0, url).setCollectURL(1, url);
      builder.create();
    }
  }
  
  /**
   * Empty ids or maps are dropped silently; type 0 or 1 is passed straight to the SDK, and any
   * other type except 2 sends nothing but is still logged.
   */
  private static void eonEventHandle(String eventId, LinkedHashMap<String, String> value, int type) {
    if (TextUtils.isEmpty(eventId))
      return; 
    if (value == null || value.isEmpty())
      return; 
    LinkedHashMap<String, String> temp = translate(value);
    switch (type) {
      case 1:
      case 0:
        HiAnalytics.onEvent(type, eventId, temp);
        break;
      case 2:
        // type 2 reports to both channels
        HiAnalytics.onEvent(0, eventId, temp);
        HiAnalytics.onEvent(1, eventId, temp);
        break;
    } 
    // The event contents are added to this log only when BUILD_TYPES equals "debug", ignoring
    // case; when the key is missing the default is "release".
    Log.d("HiAnalyticsManager", "report type:" + type + " " + eventId + (("debug"
      .equalsIgnoreCase(AppConfig.getInstance().getValue("BUILD_TYPES", "release")) ? ("[hi analytics service]\n" + temp
      .toString()) : "")));
  }
  
  public static void initHiAnalytics(Context ctx) {
    Log.d("HiAnalyticsManager", "initHiAnalytics(Context context)");
    // The URL arrives later on the callback, so events sent before then go to an SDK that has not
    // been configured yet.
    GrsApi.ayncGetGrsUrl("com.huawei.cloud.hianalytics", "ROOT", new HiAnalyticsConfCallback(ctx));
    LogUtils.setLogReportObserver(logReportObserver);
  }
  
  public static void onEvent(Context context, String eventId, String contents) {
    if (CommonUtils.isUserExperienceInvolved(context)) {
      Log.d("HiAnalyticsManager", "onEvent(Context context, String arg1, String arg2)");
      HiAnalytics.onEvent(context, eventId, contents);
    } 
  }
  
  public static void onEventAndReport(Context context, String eventId, String contents) {
    if (CommonUtils.isUserExperienceInvolved(context)) {
      Log.d("HiAnalyticsManager", "onEventAndReport(Context context, String arg1, String arg2)");
      HiAnalytics.onEvent(context, eventId, contents);
      HiAnalytics.onReport(context);
    } 
  }
  
  /**
   * Expects content to be a JSON array of objects with "key" and "content" fields, for example
   * [{"key":"k","content":"v"}] becomes {k=v}; malformed items are skipped, a later duplicate key
   * overwrites an earlier one, and nothing is sent when no item is valid.
   */
  public static void onJniEvent(String eventId, String content, int type) {
    Log.d("HiAnalyticsManager", "onJniEvent(String eventId, String json, int type)");
    JSONArray contentArray = null;
    try {
      contentArray = new JSONArray(content);
    } catch (JSONException e) {
      Log.i("HiAnalyticsManager", "content is not json array.");
      return;
    } 
    LinkedHashMap<String, String> contentMap = new LinkedHashMap<String, String>();
    for (int i = 0; i < contentArray.length(); i++) {
      try {
        JSONObject objItem = contentArray.getJSONObject(i);
        String key = objItem.getString("key");
        String value = objItem.getString("content");
        contentMap.put(key, value);
      } catch (JSONException e) {}
    } 
    Log.d("HiAnalyticsManager", "jni on event:" + contentMap.toString());
    if (!contentMap.isEmpty())
      if (CommonUtils.isUserExperienceInvolved(AppContext.getInstance().getContext())) {
        onEvent(eventId, contentMap, type);
      } else {
        Log.i("HiAnalyticsManager", "用户没有参加\"用户体验计划\"");
      }  
  }
  
  public static void onReport(Context context) {
    Log.d("HiAnalyticsManager", "onReport(Context context)");
    if (CommonUtils.isUserExperienceInvolved(context)) {
      Log.d("HiAnalyticsManager", "onReport");
      HiAnalytics.onReport(context);
    } 
  }
  
  public static void onUserOperationEvent(Context context, int action) {
    Log.d("HiAnalyticsManager", "onUserOperationEvent(Context context, int action)");
    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    map.put("action", "" + action);
    onEvent(context, "user_operation", map);
  }
  
  /**
   * Returns "[log]" followed by the content so callers can pass the result to their own logger, as
   * MyHmsMessageService does; empty content returns only "[log]" and is not reported, and an empty
   * tag becomes "EMPTY_TAG".
   */
  public static String reportLog(String tag, String logContent) {
    Log.d("HiAnalyticsManager", "reportLog(String LogContent)");
    if (TextUtils.isEmpty(logContent))
      return "[log]"; 
    if (TextUtils.isEmpty(tag))
      tag = "EMPTY_TAG"; 
    LinkedHashMap<String, String> value = new LinkedHashMap<String, String>();
    value.put("LOG_CONTENTS", logContent);
    value.put("LOG_TAG", tag);
    onEvent(AppContext.getInstance().getContext(), "report_log", value, 1);
    return "[log]" + logContent;
  }
  
  public static void onEvent(Context context, String eventId, LinkedHashMap<String, String> value) {
    Log.d("HiAnalyticsManager", "onEvent(Context context, String eventId, LinkedHashMap<String, String> value)");
    // Without an explicit type, the event is sent with type 2 and so goes to both channels.
    onEvent(context, eventId, value, 2);
  }
  
  public static void onEvent(Context context, String eventId, LinkedHashMap<String, String> value, int type) {
    Log.d("HiAnalyticsManager", "onEvent(Context context, String eventId, LinkedHashMap<String, String> value,int type)");
    if (CommonUtils.isUserExperienceInvolved(context)) {
      onEvent(eventId, value, type);
    } else {
      Log.i("HiAnalyticsManager", "用户没有参加\"用户体验计划\"");
    } 
  }
  
  /**
   * Formats with String.format before reporting, for example "need push (%s)" with true gives
   * "need push (true)".
   */
  public static String reportLog(String tag, String format, Object... args) {
    if (TextUtils.isEmpty(format))
      return "[log]"; 
    return reportLog(tag, String.format(format, args));
  }
  
  /**
   * Copies the entries into a new map and adds "user_id" when one is stored, so the copy with the
   * user id is never written back to the caller's map.
   */
  private static LinkedHashMap<String, String> translate(Map<String, String> value) {
    LinkedHashMap<String, String> newOne = new LinkedHashMap<String, String>();
    for (Map.Entry<String, String> entry : value.entrySet())
      newOne.put(entry.getKey(), entry.getValue()); 
    String userId = UserInfoStore.getInstance().getUserId();
    if (userId != null)
      newOne.put("user_id", userId); 
    return newOne;
  }
  
  /**
   * Writes "event_time" and "BUILD_TYPE" into the caller's map in place before sending it.
   */
  private static void onEvent(String eventId, LinkedHashMap<String, String> value, int type) {
    Log.d("HiAnalyticsManager", "onEvent(String eventId, LinkedHashMap<String, String> value, int type)");
    String service = "";
    Date date = new Date();
    date.setTime(System.currentTimeMillis());
    value.put("event_time", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.getDefault()))
        .format(date));
    AppConfig appConfig = AppConfig.getInstance();
    service = service + appConfig.getValue("FLAVORS_NAME", "") + "-";
    service = service + appConfig.getValue("BUILD_TYPES", "");
    service = service + "-";
    // Example: flavor "a", build type "release" and channel "b" give "a-release-b"; when both
    // config values are empty the result is "--" followed by the channel.
    String buildType = service + ChannelConfig.getChannel();
    value.put("BUILD_TYPE", buildType);
    eonEventHandle(eventId, value, type);
    Log.d("HiAnalyticsManager", "build type:" + buildType);
    Log.d("HiAnalyticsManager", "report type:" + type + " " + eventId);
  }
}
