package unnamed;

/**
 * The device's sign-in as the app recorded it (HmsSignInManager sets it on sign-in).
 */
public final class DeviceLoginManager {
    private static final DeviceLoginManager INSTANCE = new DeviceLoginManager();

    public static DeviceLoginManager getInstance() {
        return INSTANCE;
    }

    /** Forgets the sign-in: the account is no longer taken as signed in, nor its login as saved. */
    public void logout() {
        PreferenceStore2.getInstance().setUserBoolean("log_in_key", false);
        PreferenceStore2.getInstance().setAccountSaved(false);
    }
}
