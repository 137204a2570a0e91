package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push kit's receiving service. The push is delivered the way Android starts a
 * service: an intent whose string extra "message" is a push payload (handed to onMessageReceived)
 * or whose extra "token" is a new push token (handed to onNewToken).
 */
public abstract class HmsMessageService extends Service {
    public static final String EXTRA_MESSAGE = "message";

    public static final String EXTRA_TOKEN = "token";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_MESSAGE)) {
            onMessageReceived(new RemoteMessage(intent.getStringExtra(EXTRA_MESSAGE)));
        }
        if (intent != null && intent.hasExtra(EXTRA_TOKEN)) {
            onNewToken(intent.getStringExtra(EXTRA_TOKEN));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
