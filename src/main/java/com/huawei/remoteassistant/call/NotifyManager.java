/*
 * Posts and cancels the app's status-bar notifications for missed calls, an active remote-control
 * session and returning to a previous task, and builds a minimum-importance channel notification
 * on Android 8.0 and above. Each notification kind has a fixed id (1300 missed calls, 1303
 * controlling, 1304 or 1305 task return), which its cancel method reuses. Taps and dismissals of
 * the missed-call and task-return notifications go through the nested NotifyService, which clears
 * the missed-call count, opens MainActivity or brings a task to the front. The singleton keeps a
 * context, set by setContext, that the notify methods need.
 */
package com.huawei.remoteassistant.call;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.huawei.hms.sns.R;
import com.huawei.remoteassistant.MainActivity;
import com.huawei.remoteassistant.system.SystemManager;

import unnamed.ScreenUtils;
import unnamed.SystemUtils;
import unnamed.AppContext;
import unnamed.IntentBundleHelper;
import unnamed.Logger2;

public class NotifyManager
{
    /**
     * Set through setContext; notifyMissedCall and the pending-intent helpers use it, and every
     * notify method takes its large icon from it, so it must be set before any of them run.
     */
    private Context context;
    
    private static NotifyManager instance;
    
    /**
     * Looked up once when the singleton is created, which requires AppContext to hold a context by
     * then; the null checks below only cover a missing service.
     */
    private NotificationManager notificationManager = (NotificationManager)AppContext.getInstance().getContext().
    getSystemService(Context.NOTIFICATION_SERVICE);
    
    private NotifyManager()
    {
        
    }
    
    public static synchronized NotifyManager getInstance()
    {
        if (instance == null)
        {
            instance = new NotifyManager();
        }
        return instance;
    }
    
    public void setContext(Context context)
    {
        this.context = context;
    }
    
    /**
     * 未接来电通知
     */
    public void notifyMissedCall(String strCompany, String strNumber)
    {
        Logger2.info("NotifyManager", "begin notifyMissedCall");
        // 构建两个事件意图
        PendingIntent dealEvent = createDealStartMainIntent();
        PendingIntent clearEvent = createClearMissedCallsIntent();
        // The count shown includes this call: with 2 missed calls stored, the text uses 3 for
        // plural selection and 3 is saved afterwards.
        int missCount = SystemUtils.getMissedCallCount() + 1;
        String notifyContent = context.getResources().
            getQuantityString(R.plurals.notify_content,missCount,missCount);
        String title = context.getString(R.string.app_name);
        Bitmap bitmap = SystemUtils.getLargeIconBitmap(context);
        // 构建标题和提示内容
        Notification.Builder notBuilder = new Notification.Builder(context);
        notBuilder.setContentTitle(title)
            .setTicker(notifyContent)  
            .setContentText(notifyContent)
            .setContentIntent(dealEvent)
            .setDeleteIntent(clearEvent)
            .setLargeIcon(bitmap)
            .setAutoCancel(true).setWhen(System.currentTimeMillis());

        // The small icon follows ScreenUtils.isNewIconStyle; the same choice repeats in each
        // notify method.
        if (ScreenUtils.isNewIconStyle())
        {
            notBuilder.setSmallIcon(R.drawable.ic_stat_notify_icon);
        }
        else
        {
            notBuilder.setSmallIcon(R.drawable.ic_stat_notify);
        }
        
        Notification notification = notBuilder.build();
        
        if (notificationManager != null)
        {
            // Id 1300 is reused, so each new missed call replaces the previous notification
            // instead of stacking.
            notificationManager.notify(1300, notification);
        }
        SystemUtils.setMissedCallCount(missCount);
        Logger2.info("NotifyManager", "end notifyMissedCall");
    }
    
    /**
     * 取消未接来电通知并清零计数
     */
    public void cancelMissedCallNotification()
    {
        if (notificationManager != null)
        {
            notificationManager.cancel(1300);
        }
        SystemUtils.setMissedCallCount(0);
    }
    
    /**
     * <创建服务意图，用于通知栏交互事件>
     */
    private PendingIntent createClearMissedCallsIntent()
    {
        Intent clearintent = new Intent(context, NotifyService.class);
        clearintent.setAction("com.huawei.remoteassistant.intent.CLEAR_MISSED_CALLS");
        // Both service intents use request code 0 but different actions, so Android keeps them as
        // separate PendingIntents; FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        return PendingIntent.getService(context, 0, clearintent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    /**
     * <创建服务意图，用于通知栏交互事件>
     */
    private PendingIntent createDealStartMainIntent()
    {
        Intent dealintent = new Intent(context, NotifyService.class);
        dealintent.setAction("com.huawei.remoteassistant.intent.DEAL_START_MAIN");
        return PendingIntent.getService(context, 0, dealintent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    /**
     * Returns null below API 26, so callers must handle that; on newer versions it creates or
     * refreshes channel 1501 with minimum importance and returns an unposted notification bound to
     * it.
     */
    public Notification buildChannelNotification()
    {
        NotificationManager mNotificationManager = (NotificationManager)AppContext.getInstance().getContext().
            getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(AppContext.getInstance().getContext());
        builder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel mChannel = new NotificationChannel("1501",
                AppContext.getInstance().getContext().getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
           
            mNotificationManager.createNotificationChannel(mChannel);
            builder.setChannelId("1501");
            return builder.build();
        }
        return null;
    }
    
    /**
     * <服务的重载，用于通知栏交互事件>
     */
    public static class NotifyService extends IntentService
    {
        public NotifyService()
        {
            super(NotifyService.class.getSimpleName());
        }
        
        @Override
        public void onCreate()
        {
            Logger2.info("NotifyService", "NotifyService onCreate!");
            super.onCreate();
        }
        
        @Override
        protected void onHandleIntent(Intent intent)
        {
            Logger2.info("NotifyService", "begin NotifyService onHandleIntent!");
            // Actions not matched below are only logged.
            String action = intent.getAction();
            Logger2.info("NotifyService", "action = " + action);
            if ("com.huawei.remoteassistant.intent.CLEAR_MISSED_CALLS".equals(action))
            {
                // 处理清除事件
                SystemUtils.setMissedCallCount(0);
            }
            else if ("com.huawei.remoteassistant.intent.DEAL_START_MAIN".equals(intent.getAction()))
            {
                // 清零未接计数，并启动主界面
                SystemUtils.setMissedCallCount(0);
                startMainActivity();
            }
            else if ("com.huawei.remoteassistant.intent.MOVE_TASK_TO_FRONT".equals(intent.getAction()))
            {
                // -10000 marks a missing taskId extra, in which case nothing happens.
                int taskId = IntentBundleHelper.getIntExtra(intent, "taskId", -10000);
                Logger2.info("NotifyService", "taskId = " + taskId);
                if (taskId != -10000)
                {
                    try
                    {
                        moveTaskToFront2(taskId);
                    }
                    catch (Exception e)
                    {
                        // If the task cannot be brought to the front, the main screen is opened
                        // instead.
                        Logger2.error("NotifyService", "moveTaskToFront error");
                        startMainActivity();
                        
                    }
                }
            }
            Logger2.info("NotifyService", "end NotifyService onHandleIntent!");
        }
        
        private void moveTaskToFront2(int taskId)throws Exception
        {
            ActivityManager mAm = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
            mAm.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);
            
        }
        
        private void startMainActivity()
        {
        	Logger2.info("NotifyService", "startMain11111111111111111");
            Intent it = new Intent(Intent.ACTION_MAIN);
            it.setClass(NotifyService.this, MainActivity.class);
            it.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is needed because a service has no activity task to start into; with the
            // launcher category and RESET_TASK_IF_NEEDED the launch acts like a launcher tap.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(it);
            SystemManager.getInstance().updateRecent();
        }
        
    }
    
    /**
     * <控制时界面变化时的通知栏>
     */
    public void notifyControlling(Context mContext, String number, String isControlling)
    {
        Logger2.info("NotifyManager", "begin notifyIsControling");
        // Text is the number and the status joined by a space; the ticker trims it so an empty
        // part leaves no stray blank.
        String contentText = number + " " + isControlling;
        
        Intent it = new Intent(Intent.ACTION_MAIN);
        it.setClass(mContext, MainActivity.class);
        it.addCategory(Intent.CATEGORY_LAUNCHER);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Unlike the other notifications, this one opens MainActivity directly rather than through
        // NotifyService.
        PendingIntent callMainActivity = PendingIntent.getActivity(mContext, 0, it,PendingIntent.FLAG_UPDATE_CURRENT);
        
        String title = mContext.getString(R.string.app_name); 
        Bitmap bitmap = SystemUtils.getLargeIconBitmap(context);
        // 构建标题和提示内容
        Notification.Builder notBuilder = new Notification.Builder(mContext);
        // Being ongoing, the notification cannot be swiped away and stays until
        // cancelControllingNotification removes id 1303.
        notBuilder.setContentTitle(title)
            .setTicker(contentText.trim())  
            .setContentText(contentText)
            .setContentIntent(callMainActivity)
            .setLargeIcon(bitmap)
            .setAutoCancel(true).setOngoing(true).setWhen(System.currentTimeMillis());

        if (ScreenUtils.isNewIconStyle())
        {
            notBuilder.setSmallIcon(R.drawable.ic_stat_notify_icon);
        }
        else
        {
            notBuilder.setSmallIcon(R.drawable.ic_stat_notify);
        }
        
        Notification notification = notBuilder.build();
        
        if (notificationManager != null)
        {
            notificationManager.notify(1303, notification);
        }
        Logger2.info("NotifyManager", "end notifyIsControling");
    }
    
    /**
     * <通话结束时取消通知>
     */
    public void cancelControllingNotification()
    {
        if (notificationManager != null)
        {
            notificationManager.cancel(1303);
        }
    }
    
    /**
     * <变回原控制画面的通知>
     */
    public void notifyTask2BackWithState(boolean isSupportVideo, Context mContext, String name,int id)
    {
        // The video flag only picks the id, 1304 with video and 1305 without;
        // cancelTask2BackNotification applies the same rule, so both calls need the same flag
        // value.
        int mNotifyId;
        if (isSupportVideo)
        {
            mNotifyId = 1304;
        }
        else
        {
            mNotifyId = 1305;
        }
        notifyTask2Back(mContext, name,id,mNotifyId);
    }
    
    /**
     * <通话结束时取消通知>
     */
    public void cancelTask2BackNotification(boolean isSupportVideo)
    {
        int mNotifyId;
        if (isSupportVideo)
        {
            mNotifyId = 1304;
        }
        else
        {
            mNotifyId = 1305;
        }
        if (notificationManager != null)
        {
            notificationManager.cancel(mNotifyId);
        }
    }
    
    /**
     * <变回原控制画面的通知>
     */
    public void notifyTask2Back(Context mContext, String name,int id, int notifyId)
    {
        Logger2.info("NotifyManager", "begin notifyTask2Back");
        String contentText = name;
        
        // Tapping sends the task id to NotifyService, which moves that task to the front.
        PendingIntent callMainActivity = createMoveTaskIntent(id);
        
        String title = mContext.getString(R.string.app_name);
        Bitmap bitmap = SystemUtils.getLargeIconBitmap(context);
        // 构建标题和提示内容
        Notification.Builder notBuilder = new Notification.Builder(mContext);
        notBuilder.setContentTitle(title)
            .setTicker(contentText)  
            .setContentIntent(callMainActivity)
            .setLargeIcon(bitmap)
            .setAutoCancel(true).setOngoing(true).setContentText(contentText).setWhen(System.currentTimeMillis());

        if (ScreenUtils.isNewIconStyle())
        {
            notBuilder.setSmallIcon(R.drawable.ic_stat_notify_icon);
        }
        else
        {
            notBuilder.setSmallIcon(R.drawable.ic_stat_notify);
        }
        
        Notification notification = notBuilder.build();
        
        if (notificationManager != null)
        {
            notificationManager.notify(notifyId, notification);
        }
        Logger2.info("NotifyManager", "end notifyTask2Back");
        
    }
    
    private PendingIntent createMoveTaskIntent(int taskId)
    {
        Intent moveintent = new Intent(context, NotifyService.class);
        // With request code 0 and FLAG_UPDATE_CURRENT, a newer task-return notification overwrites
        // the taskId of an earlier one still showing, so both then return to the latest task.
        moveintent.putExtra("taskId", taskId);
        moveintent.setAction("com.huawei.remoteassistant.intent.MOVE_TASK_TO_FRONT");
        return PendingIntent.getService(context, 0, moveintent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
}
