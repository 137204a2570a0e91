package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.updatesdk.UpdateApplication;

/**
 * The daily background update check: asks the app store (update SDK) about this package, one
 * check at a time.
 */
public final class UpdateChecker {
    private static final UpdateChecker INSTANCE = new UpdateChecker();
    private volatile boolean checking;

    public static UpdateChecker getInstance() {
        return INSTANCE;
    }

    public boolean isChecking() {
        return checking;
    }

    public void startCheck() {
        if (checking) {
            return;
        }
        checking = true;
        Context context = AppContext.getInstance().getContext();
        UpdateApplication.getInstance().init(context);
        UpdateApplication.getInstance().updateQuery(context, context.getPackageName(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                checking = false;
                Logger2.info("UpdateChecker", "update check answered " + msg.what + ": " + msg.obj);
            }
        });
    }
}
