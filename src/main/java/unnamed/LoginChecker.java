package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Checks, off the main thread, that the user the app holds is still signed in on the device.
 */
public final class LoginChecker {
    private LoginChecker() {
    }

    public interface Callback {
        void isLogined();

        void unLogin();
    }

    public interface LoginCallback extends Callback {
    }

    /** isLogined when the device account is signed in and the app holds a user id. */
    public static void checkLogin(Context context, final String userId, final Callback callback) {
        HwAccountManager.getInstance().checkHwAccountLogin(context, new unnamed.LoginCallback() {
            @Override
            public void onResult(boolean hasLogin) {
                if (hasLogin && !TextUtils.isEmpty(userId)) {
                    callback.isLogined();
                } else {
                    callback.unLogin();
                }
            }
        });
    }
}
