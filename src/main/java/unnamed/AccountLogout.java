package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Logs the removed account out of this app: its XMPP login ends and its login info is dropped.
 */
public final class AccountLogout {
    private AccountLogout() {
    }

    /**
     * authQuery and deviceId identify the login being ended; clearAll also drops the user's
     * contacts and flags.
     */
    public static void logoutAccount(String authQuery, String deviceId, boolean clearAll) {
        Logger2.info("AccountLogout", "logout, device " + (deviceId == null ? "" : "set") + ", query "
                + (authQuery == null ? 0 : authQuery.length()));
        Context context = AppContext.getInstance().getContext();
        context.stopService(new Intent().setClassName(context, "com.huawei.remoteassistant.service.LoginXmppService"));
        if (clearAll) {
            NetworkUtils2.clearUserData();
        } else {
            NetworkUtils2.clearSession();
        }
    }
}
