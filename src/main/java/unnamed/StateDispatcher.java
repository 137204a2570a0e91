package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens for network connection changes while any StateReceiver is registered, and tells each.
 */
public final class StateDispatcher {
    private static final StateDispatcher INSTANCE = new StateDispatcher();
    private final List<StateReceiver> receivers = new CopyOnWriteArrayList<>();
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (StateReceiver receiver : receivers) {
                receiver.onStateChanged();
            }
        }
    };

    public static StateDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void register(StateReceiver receiver) {
        if (receiver == null || receivers.contains(receiver)) {
            return;
        }
        receivers.add(receiver);
        if (receivers.size() == 1) {
            AppContext.getInstance().getContext().registerReceiver(connectivityReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void unregister(StateReceiver receiver) {
        if (receivers.remove(receiver) && receivers.isEmpty()) {
            AppContext.getInstance().getContext().unregisterReceiver(connectivityReceiver);
        }
    }
}
