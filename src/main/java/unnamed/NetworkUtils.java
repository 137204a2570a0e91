/*
 * Checks network availability in two ways. The static method delegates to HuaweiUtils with the
 * caller's context. The instance method asks ConnectivityManager through a lazily created
 * singleton that holds the application context from AppContext.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network utility class
 *
 */
public final class NetworkUtils {

    private static NetworkUtils instance;

    private Context context = null;

    private NetworkUtils(Context context) {
        this.context = context;
    }

    /**
     * get instance.
     * @return NetworkUtils
     */
    public static synchronized NetworkUtils getInstance() {
        // getInstance is synchronized, so only one instance is created and the context captured
        // first is kept.
        if (instance == null) {
            instance =
                    new NetworkUtils(AppContext.getInstance().getContext());
        }
        return instance;
    }

    /**
     * verify internet status.
     *
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context context) {
        return HuaweiUtils.isNetworkAvailable(context);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network, meaning no default network, reports unavailable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isAvailable());
    }
}
