/*
 * HMS client whose minimum required HMS APK version depends on a variant number fixed at
 * construction.
 */
package com.huawei.hms.hwid;

import android.content.Context;

import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.HmsClient;

public class c extends HmsClient {
    public int a;

    public c(Context context, ClientSettings settings, BaseHmsClient.OnConnectionFailedListener listener, BaseHmsClient.ConnectionCallbacks callback, int variant) {
        super(context, settings, listener, callback);
        this.a = variant;
    }

    @Override
    public int getMinApkVersion() {
        // Variant 1 gets the lower minimum. Every other value, including 0, gets the higher one.
        if (this.a == 1) {
            return 30000000;
        } else {
            return 40004000;
        }
    }
}
