package unnamed;

import android.content.Context;

/**
 * Whether the app store can be asked for an update now (a network is up).
 */
public final class UpdateAvailability {
    private UpdateAvailability() {
    }

    public static boolean isAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
