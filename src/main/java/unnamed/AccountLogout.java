package unnamed;

/**
 * Logs the removed account out of this app: its login info is dropped.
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
        if (clearAll) {
            NetworkUtils2.clearUserData();
        } else {
            NetworkUtils2.clearSession();
        }
    }
}
