package unnamed;

/**
 * Told whether an account is signed in on the device.
 */
public interface LoginCallback {
    void onResult(boolean hasLogin);
}
