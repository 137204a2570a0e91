package com.huawei.remoteassistant.call;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;

import unnamed.AppContext;
import unnamed.Logger2;

/**
 * The sounds of a call: the ringtone of an incoming call, the looping tone the caller hears while
 * the other side rings, and one-shot tones such as "connected" and "call ended".
 */
public final class CallStatusNotifier {
    private static final String TAG = "CallStatusNotifier";

    private static final CallStatusNotifier INSTANCE = new CallStatusNotifier();

    private Context context;

    private boolean enabled;

    private boolean notifyEnabled;

    private Ringtone ringtone;

    private MediaPlayer notifyPlayer;

    private CallStatusNotifier() {
    }

    public static CallStatusNotifier getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    private Context context() {
        return context != null ? context : AppContext.getInstance().getContext();
    }

    /**
     * Allows the ringtone of an incoming call.
     */
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Allows the tones of an outgoing call; switching them off stops the one playing.
     */
    public synchronized void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
        if (!enabled) {
            stopNotify();
        }
    }

    public synchronized void start() {
        if (!enabled || ringtone != null) {
            return;
        }
        ringtone = RingtoneManager.getRingtone(context(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (ringtone != null) {
            ringtone.setLooping(true);
            ringtone.play();
        }
    }

    public synchronized void stop() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
    }

    public synchronized void startRingtone(Context context) {
        init(context);
        start();
    }

    /**
     * The incoming call was answered or ended: the ringtone stops until the next call enables it.
     */
    public synchronized void dismiss() {
        stop();
        enabled = false;
    }

    public synchronized void startNotify(int soundId, Context context) {
        if (!notifyEnabled) {
            return;
        }
        stopNotify();
        notifyPlayer = MediaPlayer.create(context, soundId);
        if (notifyPlayer != null) {
            notifyPlayer.setLooping(true);
            notifyPlayer.start();
        }
    }

    public synchronized void stopNotify() {
        if (notifyPlayer != null) {
            notifyPlayer.release();
            notifyPlayer = null;
        }
    }

    /**
     * The call reached the state whose tone is given: the waiting tone stops and that tone plays.
     */
    public void setStatus(int soundId) {
        stopNotify();
        playSound(soundId);
    }

    public void setVisible(boolean visible) {
        if (!visible) {
            stop();
            stopNotify();
        }
    }

    public void playSound(int soundId) {
        MediaPlayer player = MediaPlayer.create(context(), soundId);
        if (player == null) {
            Logger2.warn(TAG, "sound can not be played: " + soundId);
            return;
        }
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
