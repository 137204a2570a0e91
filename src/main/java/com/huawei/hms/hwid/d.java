/*
 * Builder that creates c clients for AccountAuthParams and passes each one the variant number it
 * was built with.
 */
package com.huawei.hms.hwid;

import android.content.Context;

import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.support.account.request.AccountAuthParams;

public class d extends AbstractClientBuilder<c, AccountAuthParams> {
    public int a;

    public d(int variant) {
        this.a = variant;
    }

    @Override
    public c buildClient(Context context, ClientSettings settings, BaseHmsClient.OnConnectionFailedListener listener, BaseHmsClient.ConnectionCallbacks callback) {
        return new c(context, settings, listener, callback, this.a);
    }

    /**
     * This constructor leaves the variant at 0, so clients built from it take the non-1 branch of
     * getMinApkVersion.
     */
    public d() {
    }
}
