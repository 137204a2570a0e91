package com.huawei.hms.aaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.secure.android.common.encrypt.hash.SHA;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the push kit's instance id. With no push server, the id is derived from the
 * device id and the package, and the token from the id, the app id and the scope.
 */
public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getId() {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((deviceId + "/" + context.getPackageName()).getBytes(StandardCharsets.UTF_8))
                .toString();
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException(new Status(-1, "no app id"));
        }
        return SHA.sha256Encrypt(getId() + "/" + appId + "/" + scope);
    }
}
