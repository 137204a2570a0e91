/*
 * Reports asynchronously whether a Huawei ID account is signed in. It asks the account content
 * provider on a new thread and falls back to a stored preference flag when the provider returns
 * nothing or fails. The result reaches the caller through LoginCallback on that worker thread, not
 * on the calling thread. A single shared instance is created lazily with double-checked locking.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class HwAccountManager {

    private static final byte[] lock = new byte[0];

    /**
     * volatile lets the unlocked first null check in getInstance see a fully built instance.
     */
    private static volatile HwAccountManager instance;

    private static boolean hasLoginAccountByAccountManager(Context context) {

        Logger2.debug("AccountService","Hms hasLoginAccountByAccountManager，LOG_IN_KEY："+PreferenceStore2.getInstance().getUserBoolean("log_in_key",false));

        return PreferenceStore2.getInstance().getUserBoolean("log_in_key",false);
    }


    public static HwAccountManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HwAccountManager();
                }
            }
        }
        return instance;
    }


    public void checkHwAccountLogin(final Context context, final LoginCallback callback) {
        Logger2.debug("AccountService","Hms hasLoginHWAccount start check");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean login = false;
                ContentResolver contentResolver = context.getContentResolver();
                String uriStr = "content://com.huawei.hwid.api.provider/has_login";
                Uri uri = Uri.parse(uriStr);

                // Fall back to the stored flag when the account provider gives no answer
                try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex("hasLogin");
                        // Only a value of exactly 1 counts as signed in; any other value leaves
                        // login false without consulting the stored flag.
                        int resInt = cursor.getInt(index);

                        if (1 == resInt) {
                            login = true;
                        }
                    } else {
                        login = hasLoginAccountByAccountManager(context);
                    }
                } catch (Exception e) {
                    login = hasLoginAccountByAccountManager(context);
                }
                Logger2.debug("AccountService","Hms hasLoginHWAccount " + login);
                // A null callback is allowed: the check still runs and logs, but the result is
                // dropped.
                if (null != callback) {
                    callback.onResult(login);
                }
            }
        }).start();
    }
}
