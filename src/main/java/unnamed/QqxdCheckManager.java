package unnamed;

import android.content.pm.PackageManager;

/**
 * Whether the screen-operation helper app ("quick operation" wizard) is missing on this device:
 * the contact screen offers it only where it is installed.
 */
public final class QqxdCheckManager {
    private static final String PACKAGE = "com.huawei.intelligentwizard";

    private QqxdCheckManager() {
    }

    public interface CheckCallback {
        void getResult(Object hidden);
    }

    /** Answers on a background thread: Boolean.TRUE when the helper app is not installed. */
    public static void check(final CheckCallback callback) {
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean missing;
                try {
                    AppContext.getInstance().getContext().getPackageManager().getPackageInfo(PACKAGE, 0);
                    missing = false;
                } catch (PackageManager.NameNotFoundException e) {
                    missing = true;
                }
                callback.getResult(missing);
            }
        });
    }
}
