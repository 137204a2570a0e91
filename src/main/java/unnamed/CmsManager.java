package unnamed;

import android.content.Context;

/**
 * Settings of the contact sync (CMS): upload page size, whether results are broadcast.
 */
public class CmsManager {
    private volatile boolean ready;

    public void init(Context context) {
        ServiceUtil.init(context);
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isEnabled() {
        return ready;
    }

    public boolean isMatchBroadcast() {
        return true;
    }

    public int getUploadPageSize() {
        return 50;
    }
}
