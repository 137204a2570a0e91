/*
 * Schedules repeating heartbeats with AlarmManager wakeups, one alarm per HeartbeatResolver.
 * startHeartbeat gives each new resolver an id and puts it in a content URI on a broadcast
 * PendingIntent. It registers this receiver when the first alarm is added. onReceive maps the URI
 * id back to the alarm, takes a wake lock and hands a Worker to a background thread. The Worker
 * calls sendHeartbeat and uses the returned value as the delay to the next alarm, or cancels the
 * alarm when that value is zero or less. The receiver is unregistered once no alarms remain.
 */
package com.huawei.phoneplus.xmpp.conn;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.util.LogUtils;

public class HeartbeatScheduler extends BroadcastReceiver 
{
    private static final String TAG = "HeartbeatScheduler";
    private static final String TAG_WAKE_LOCK = "xmpp-conn-wake-lock";
    private static final String TAG_WIFI_LOCK = "xmpp-conn-wifi-lock";
    private static final String HEARTBEAT_INTENT_ACTION = "xmpp.android.intent.action.HEARTBEAT";
    private static final Uri HEARTBEAT_CONTENT_URI = Uri.parse("content://xmpp-conn/heartbeat");
    private static final String HEARTBEAT_CONTENT_TYPE = "vnd.android.xmpp-conn/heartbeat";
    private static final String PERMISSION = "com.huawei.remoteassistant.permission.USE_ACCESS";
    /**
     * A single thread shared by all instances, so heartbeats run one at a time in the order they
     * were received.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    /**
     * Read only through the static synchronized getNextId, so ids stay distinct across all
     * schedulers in the process.
     */
    private static int nextId = 0;

    /**
     * The key is the id carried in the alarm's URI; it is read and changed while holding this
     * object's lock.
     */
    private final SparseArray<Alarm> mAlarms;
    private final PowerManager.WakeLock mWakeLock;
    private final WifiManager.WifiLock mWifiLock;
    private final AlarmManager mAlarmManager;
    private final Context mContext;

    /**
     * Holds the wifi lock, and the wake lock that onReceive took, so the device cannot sleep while
     * sending; the resolver's return value decides the next alarm.
     */
    private class Worker implements Runnable {
        private final Alarm mAlarm;
        
        public Worker(Alarm alarm) {
            mAlarm = alarm;
        }

        @Override
        public void run() {
            LogUtils.e(TAG,"Worker sendHeartbeat 111");
            mWifiLock.acquire();
            try {
                LogUtils.e(TAG,"Worker sendHeartbeat");
                long next = mAlarm.mResolver.sendHeartbeat();
                // For example, a return of 60000 schedules the next alarm 60 s from now. A return
                // of 0 or less removes this resolver's alarm and may unregister the receiver.
                if (next <= 0) {
                    cancelAlarm(mAlarm);
                } else {
                    setAlarm(mAlarm, next);
                }
            } finally {
                mWifiLock.release();
                // WakeLock is reference counted by default, so this single release matches the
                // acquire made in onReceive for this alarm.
                mWakeLock.release();
            }
        }
    }

    public HeartbeatScheduler(Context context) {
        LogUtils.e(TAG,"HeartbeatScheduler");
        mContext = context;
        mAlarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        mWakeLock = ((PowerManager)mContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG_WAKE_LOCK);
        mWifiLock = ((WifiManager)mContext.getSystemService(Context.WIFI_SERVICE)).createWifiLock(TAG_WIFI_LOCK);
        mAlarms = new SparseArray<Alarm>();
    }

    private synchronized void cancelAlarm(Alarm alarm) {
        LogUtils.e(TAG,"cancelAlarm");
        // The system alarm is cancelled even when the alarm is no longer in the map.
        mAlarmManager.cancel(alarm.mOperation);
        int index = mAlarms.indexOfValue(alarm);
        if (index >= 0) {
            int key = mAlarms.keyAt(index);
            mAlarms.delete(key);
        }
        // The receiver is unregistered when the last alarm goes. Unregistering a receiver that is
        // not registered throws IllegalArgumentException, which is caught and logged here.
        if (mAlarms.size() == 0) {
            try {
                mContext.unregisterReceiver(this);
            } catch (Exception e) {
                LogUtils.e(TAG, "unregisterReceiver", e);
            }
        }
    }

    /**
     * A linear scan that compares resolvers by reference. It takes no lock itself; each caller
     * already holds this object's lock.
     */
    private Alarm getAlarm(HeartbeatResolver resolver) {
        int size = mAlarms.size();
        for (int i = 0; i < size; i++) {
            Alarm alarm = mAlarms.valueAt(i);
            if (alarm.mResolver == resolver) {
                return alarm;
            }
        }
        return null;
    }

    private static synchronized int getNextId() {
        return nextId++;
    }

    private synchronized void setAlarm(Alarm alarm, long nextHeartbeatTime) {
        LogUtils.e(TAG, "setAlarm");        
        // The delay is relative to elapsed time since boot, counting sleep, and the alarm type
        // wakes the device. For example, now = 1,000,000 and a delay of 30000 fires at 1,030,000.
        long triggerAtTime = SystemClock.elapsedRealtime() + nextHeartbeatTime;
        mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, alarm.mOperation);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.e(TAG,"receive heartbeat br");
        int id = 0;
        try {
            // parseId reads the last path segment of the URI. A missing or non-numeric id drops
            // the broadcast.
            id = (int) ContentUris.parseId(intent.getData());
        } catch (Exception e) {
            LogUtils.e(TAG,"parse id error");
            return;
        }

        Alarm alarm;
        synchronized (this) {
            alarm = mAlarms.get(id);
        }
        // The alarm may have been cancelled after its broadcast was already sent.
        if (alarm == null) {
            return;
        }

        LogUtils.e(TAG," onReceive ");

        // Runs off the main thread because sendHeartbeat may block on the network. The wake lock
        // is taken here, before the alarm's broadcast ends, and the worker releases it.
        mWakeLock.acquire();
        sExecutor.execute(new Worker(alarm));
    }

    public synchronized void startHeartbeat(HeartbeatResolver resolver, long time) {
        LogUtils.e(TAG,"startHeartbeat begin, next trigger time:" + time + "(ms), alarms size:" + mAlarms.size());

        // A resolver that is already known only has its existing alarm rescheduled. Setting the
        // same PendingIntent again replaces the earlier trigger time.
        Alarm alarm = getAlarm(resolver);
        if (alarm == null) {
            alarm = new Alarm();
            int id = getNextId();
            alarm.mResolver = resolver;
            
            Uri uri = ContentUris.withAppendedId(HEARTBEAT_CONTENT_URI, id);
            Intent intent = new Intent(HEARTBEAT_INTENT_ACTION).setDataAndType(uri, HEARTBEAT_CONTENT_TYPE);
            // The intents differ only in their data URI, which carries the id, so each alarm gets
            // its own PendingIntent even though the request code and flags are both 0.
            alarm.mOperation = PendingIntent.getBroadcast(mContext, 0, intent, 0);
            
            // The receiver is registered only when the first alarm is added. The filter matches
            // this action and MIME type, and broadcasts are accepted only from senders holding
            // PERMISSION.
            if (mAlarms.size() == 0) {
                mContext.registerReceiver(this, IntentFilter.create(HEARTBEAT_INTENT_ACTION, HEARTBEAT_CONTENT_TYPE), PERMISSION, null);
            }
            mAlarms.append(id, alarm);
        }
        
        setAlarm(alarm, time);

        LogUtils.d(TAG,"startHeartbeat end, alarms size:" + mAlarms.size());
    }

    public synchronized void stopAll() {
        LogUtils.e(TAG,"stopAll begin, alarms size:" + mAlarms.size());
        // cancelAlarm removes the entry, so walk from the end
        for (int i = mAlarms.size() - 1; i >= 0; i--) {
            Alarm alarm = mAlarms.valueAt(i);
            cancelAlarm(alarm);
        }
        LogUtils.d(TAG,"stopAll end, alarms size:" + mAlarms.size());
    }

    public synchronized void stopHeartbeat(HeartbeatResolver resolver) {
        LogUtils.e(TAG,"stopHeartbeat begin, alarms size:" + mAlarms.size());
        // The resolver is told to stop even when it has no alarm here.
        resolver.stopResolve();
        Alarm alarm = getAlarm(resolver);
        if (alarm != null) {
            cancelAlarm(alarm);
        }
        LogUtils.d(TAG,"stopHeartbeat end, alarms size:" + mAlarms.size());
    }

    private static class Alarm {
        public PendingIntent mOperation;
        public HeartbeatResolver mResolver;
    }

    /**
     * sendHeartbeat runs on the executor thread. It returns the delay in milliseconds until the
     * next heartbeat, or a value of 0 or less to stop.
     */
    public static interface HeartbeatResolver {
        public void stopResolve();
        public long sendHeartbeat();
    }
}
