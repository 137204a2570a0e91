package com.huawei.remoteassistant.view.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.IntentBundleHelper;

/**
 * Description: The HomeWatcherReceiver class notifies a listener when the Home key is pressed
 * <p>
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    private HomeDownListener listener;

    public HomeWatcherReceiver(HomeDownListener mListener) {
        listener = mListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.i("HomeWatcherReceiver", "onReceive: action: " + action);
        // Throws if the broadcast has no action, since equals is called on it.
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = IntentBundleHelper.getStringExtra(intent, "reason");
            // Only the "homekey" reason triggers the listener; other system dialog closes are
            // ignored.
            if ("homekey".equals(reason)) {
                if (listener != null) {
                    listener.homeDown();
                }
                Log.i("HomeWatcherReceiver", "homekey");
            }
        }
    }

    /**
     * Description: The HomeDownListener interface is called when the Home key is pressed.
     * <p>
     */
    public interface HomeDownListener {
        /**
         * Callback when the user presses the Home key
         */
        void homeDown();
    }
}
