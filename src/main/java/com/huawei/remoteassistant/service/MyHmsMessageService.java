/*
 * Handles push messages from the HMS push service: each incoming payload is first checked for an
 * add-contact request, and then passed to PushManager unless it arrives too soon after the last
 * one passed on. Matching add requests go into a static list that is shared by every instance,
 * with the newest first, and each one also posts a notification. When the token changes, that list
 * is cleared, PushManager gets the new token, and a background thread uploads it.
 */
package com.huawei.remoteassistant.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.call.NotifyManager;
import com.huawei.remoteassistant.push.PushAddMemberNotificationService;
import com.huawei.remoteassistant.push.PushManager;
import com.huawei.remoteassistant.push.PushMemberInfo;
import com.huawei.remoteassistant.system.HiAnalyticsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ContactItem;
import unnamed.ContactResolver;
import unnamed.ContactSyncImpl;
import unnamed.ContactUtils;
import unnamed.AppContext;
import unnamed.Logger2;
import unnamed.RequestCallback;
import unnamed.ScreenUtils;
import unnamed.StatusInfo;
import unnamed.SystemUtils;
import unnamed.UserInfoStore;

public class MyHmsMessageService extends HmsMessageService {
  /**
   * Resolved once, when the service instance is built; onMessageReceived only checks that it is
   * non-null and then uses a freshly fetched context.
   */
  private Context appContext = AppContext.getInstance().getContext().getApplicationContext();
  
  /**
   * Holds the elapsedRealtime value of the last push passed to PushManager; it starts at 0, so the
   * first push passes unless the device booted less than 2 seconds earlier.
   */
  private long lastPushTime = 0L;
  
  /**
   * Static, so it outlives a single service instance; access is not synchronized, and every reader
   * and writer shown here works on this same list.
   */
  private static final List<PushMemberInfo> pushAddrList = new ArrayList<PushMemberInfo>();
  
  /**
   * Turns an add-contact payload of the form
   * {"AddContractNotify":{"addr":..,"pushUID":..,"userID":..}} into a PushMemberInfo and notifies
   * only if the stored user id equals the payload's pushUID; every rejection is logged and
   * reported rather than thrown.
   */
  private void handleAddPush(Context context, String msg) {
    Logger2.debug("MyHmsMessageService", "handleAddPush,msg=" + msg);
    if (TextUtils.isEmpty(msg)) {
      Logger2.warn("MyHmsMessageService", HiAnalyticsManager.reportLog("MyHmsMessageService", "push：content empty or token empty / inconsistent"));
      return;
    } 
    // This substring test is only a quick filter, so a payload that merely contains the word still
    // reaches the JSON parse and can fail there.
    if (!msg.contains("AddContractNotify")) {
      Logger2.warn("MyHmsMessageService", HiAnalyticsManager.reportLog("MyHmsMessageService", "push：content format mismatching"));
      return;
    } 
    try {
      // Any missing key, or a value that is not an object, raises JSONException and ends up in the
      // single catch below.
      JSONObject jsonObject = (new JSONObject(msg)).getJSONObject("AddContractNotify");
      PushMemberInfo item = new PushMemberInfo();
      item.setAccount(jsonObject.getString("addr"));
      // pushUID is stored as the display name and userID as the avatar URL; the ownership check
      // below compares against this display-name field.
      item.setDisplayName(jsonObject.getString("pushUID"));
      item.setAvatarUrl(jsonObject.getString("userID"));
      Logger2.warn("MyHmsMessageService", HiAnalyticsManager.reportLog("MyHmsMessageService", "push：userID=" + jsonObject.getString("userID")));
      Logger2.warn("MyHmsMessageService", HiAnalyticsManager.reportLog("MyHmsMessageService", "push：start"));
      UserInfoStore ui = UserInfoStore.getInstance();
      if (!TextUtils.isEmpty(ui.getUserId())) {
        if (ui.getUserId().equals(item.getDisplayName())) {
          if (!TextUtils.isEmpty(item.getAccount())) {
            addToPushAddrList(item);
            showPushNotification(context, item.getAccount());
          } else {
            Logger2.warn("MyHmsMessageService", HiAnalyticsManager.reportLog("MyHmsMessageService", "push：pushAddress empty"));
          } 
        } else {
          Logger2.warn("MyHmsMessageService", HiAnalyticsManager.reportLog("MyHmsMessageService", "push：user is not login"));
        } 
      } else {
        Logger2.warn("MyHmsMessageService", HiAnalyticsManager.reportLog("MyHmsMessageService", "push：userId empty"));
      } 
    } catch (JSONException e) {
      Logger2.warn("MyHmsMessageService", HiAnalyticsManager.reportLog("MyHmsMessageService", "push：json parse error"));
    } 
  }
  
  public static void uploadPushToken(String pushToken) {
    Context applicationContext = AppContext.getInstance().getContext().getApplicationContext();
    (new Thread(new TokenUploadTask(applicationContext, pushToken))).start();
  }
  
  @Override
  public void onCreate() {
    super.onCreate();
    if (Build.VERSION.SDK_INT >= 26) {
      int foregroundId = 1;
      // From API 26 on, the service runs as foreground with notification id 1 and the channel
      // notification that NotifyManager builds.
      startForeground(foregroundId, NotifyManager.getInstance().buildChannelNotification());
    } 
  }
  
  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    Context applicationContext = AppContext.getInstance().getContext().getApplicationContext();
    Logger2.notice("MyHmsMessageService", "onPushMsg");
    if (this.appContext == null) {
      Logger2.warn("MyHmsMessageService", HiAnalyticsManager.reportLog("MyHmsMessageService", "onPushMsg: context is null!"));
      return;
    } 
    if (remoteMessage == null || TextUtils.isEmpty(remoteMessage.getData())) {
      Logger2.warn("MyHmsMessageService", HiAnalyticsManager.reportLog("MyHmsMessageService", "onPushMsg: data is null!"));
      return;
    } 
    String msg = remoteMessage.getData();
    // Runs before the rate limit, so add-contact handling still happens for a push that is dropped
    // below.
    handleAddPush(applicationContext, msg);
    Logger2.debug("MyHmsMessageService", "receive a push msg，msg=" + msg);
    boolean isNeedPush = PushManager.getInstance().isNeedPush();
    Logger2.warn("MyHmsMessageService", HiAnalyticsManager.reportLog("MyHmsMessageService", "need push (%s)", new Object[] { Boolean.valueOf(isNeedPush) }));
    if (isNeedPush) {
      long thisPushTime = SystemClock.elapsedRealtime();
      Logger2.notice("MyHmsMessageService", "lastpushforCallTime=" + this.lastPushTime + ",thisPushTime=" + thisPushTime);
      // pushes arriving within 2 seconds of the last dispatched one are dropped
      if (thisPushTime - this.lastPushTime < 2000L) {
        Logger2.notice("MyHmsMessageService", "dispatchIncomingPushCall,less than 2 sec,return");
        return;
      } 
      this.lastPushTime = thisPushTime;
      PushManager.getInstance().receivePushInfo(msg);
    } 
  }
  
  @Override
  public void onNewToken(String deviceToken) {
    String TAG = "MyHmsMessageService";
    Logger2.warn(TAG, "receive token");
    // Called first, so the comparison sees the token PushManager held before this callback.
    cleanPushAddrList(deviceToken);
    PushManager.getInstance().receiveDeviceToken(deviceToken);
    uploadPushToken(deviceToken);
  }
  
  /**
   * Static, so it can be called without a service instance; it looks up a local contact name for
   * the address and posts a notification that opens PushAddMemberNotificationService when tapped.
   */
  public static void showPushNotification(Context context, String contact) {
    if (context == null) {
      Logger2.error("MyHmsMessageService", "push notify context null");
      return;
    } 
    String itemTitle = "";
    if (!ContactUtils.isInvalidAddress(contact)) {
      ContactItem item = ContactResolver.findContact(contact);
      // The title falls back to an empty name when the address is invalid or the contact has no
      // name, for example contact "123" gives the title "(123)".
      if (!TextUtils.isEmpty(item.getName()))
        itemTitle = item.getName(); 
    } 
    String showName = itemTitle.trim();
    NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
    if (notificationManager != null) {
      // Cancelling and then reposting the fixed id 1401 keeps at most one add-member notification
      // on screen, with the newest replacing the one before.
      notificationManager.cancel(1401);
    } 
    Intent intent = new Intent(context, PushAddMemberNotificationService.class);
    PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 134217728);
    String content = context.getString(R.string.push_add_member_notice);
    String title = showName + "(" + contact + ")";
    Bitmap bitmap = SystemUtils.getRemoteAssistantIcon(context);
    Notification.Builder builder = (new Notification.Builder(context)).setContentInfo("Content info").setTicker(content).setAutoCancel(true).setContentText(content).setContentTitle(title).setContentIntent(pendingIntent).setLargeIcon(bitmap).setDefaults(-1).setPriority(2).setWhen(System.currentTimeMillis());
    if (ScreenUtils.isFroyoOrLater()) {
      builder.setSmallIcon(R.drawable.push_reverse_notification_icon_opposite);
    } else {
      builder.setSmallIcon(R.drawable.push_reverse_notification_icon);
    } 
    // On API 26 and later a notification must have a channel, so channel "001" is registered
    // before the notification is built.
    if (Build.VERSION.SDK_INT >= 26) {
      NotificationChannel channel = new NotificationChannel("001", "my_channel", 3);
      channel.enableLights(true);
      channel.setLightColor(-16711936);
      channel.setShowBadge(true);
      if (notificationManager != null)
        notificationManager.createNotificationChannel(channel); 
      builder.setChannelId("001");
    } 
    Notification notification = builder.build();
    if (notificationManager != null)
      notificationManager.notify(1401, notification); 
  }
  
  /**
   * Returns the live shared list, not a copy, so changes made by callers are seen here and the
   * reverse.
   */
  public static List<PushMemberInfo> getPushAddrList() {
    return pushAddrList;
  }
  
  private static void addToPushAddrList(PushMemberInfo item) {
    Logger2.debug("MyHmsMessageService", "addToPushAddr");
    // Entries without an account are ignored; contains and remove rely on PushMemberInfo equality
    // to find an earlier copy.
    if (!TextUtils.isEmpty(item.getAccount())) {
      // move the entry to the front of the list
      if (pushAddrList.contains(item))
        pushAddrList.remove(item); 
      pushAddrList.add(0, item);
    } 
  }
  
  private void cleanPushAddrList(String deviceToken) {
    Logger2.debug("MyHmsMessageService", "cleanPushAddList");
    String myPushToken = PushManager.getInstance().getDeviceToken();
    // The list is cleared when no token is stored yet or when the token differs, and a repeated
    // delivery of the same token keeps it.
    if (myPushToken == null || !myPushToken.equals(deviceToken))
      pushAddrList.clear(); 
  }
  
  /**
   * Runs a single token upload on its own thread, started once per uploadPushToken call.
   */
  private static class TokenUploadTask implements Runnable {
    private Context context;
    
    private String pushToken;
    
    private TokenUploadTask(Context context, String pushToken) {
      this.context = context;
      this.pushToken = pushToken;
    }
    
    @Override
    public void run() {
      Logger2.debug("MyHmsMessageService", "UploadPushTokenRunnable run");
      try {
        TokenUploadCallback callback = new TokenUploadCallback();
        // Any exception is swallowed and logged only at debug level, so a failed upload is not
        // retried here.
        ContactSyncImpl.getInstance(this.context).uploadPushToken3(this.pushToken, callback);
      } catch (Exception e) {
        Logger2.debug("MyHmsMessageService", "Exception =" + e.toString());
      } 
    }
  }
  
  /**
   * Both callbacks are empty, so the result of the upload is ignored.
   */
  private static class TokenUploadCallback implements RequestCallback {
    @Override
    public void onFinish(Bundle bundle) {}
    
    @Override
    public void onError(StatusInfo statusInfo) {}
  }
}
