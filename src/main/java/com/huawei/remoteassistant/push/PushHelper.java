/*
 * Requests a push token on a background executor through the HMS instance-id API. A non-empty
 * token goes both to PushManager, which stores it and enables push, and to MyHmsMessageService for
 * upload. A null context does nothing, and an ApiException ends the attempt without retrying.
 */
package com.huawei.remoteassistant.push;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.remoteassistant.service.MyHmsMessageService;

import unnamed.ExecutorProvider;
import unnamed.Logger2;
import unnamed.MetaDataUtil;

public class PushHelper {
    public static void requestDeviceToken(final Context context) {
        if (context != null) {
            ExecutorProvider.getExecutor().execute(new Runnable() {
                public void run() {
                    try {
                        HmsInstanceId.getInstance(context).getId();
                        // The app id is read from manifest meta-data; if it is empty, no token is
                        // requested at all.
                        String appId = MetaDataUtil.getString(context, "com.huawei.hms.client.appid");
                        Logger2.trace("PushHelper", " appId =" + appId);
                        if (!TextUtils.isEmpty(appId)) {
                            // getToken makes a network request, which is why the whole sequence
                            // runs on the executor rather than the caller's thread.
                            String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                            if (!TextUtils.isEmpty(token)) {
                                PushManager.getInstance().receiveDeviceToken(token);
                                MyHmsMessageService.uploadPushToken(token);
                            }
                        }
                    } catch (ApiException e) {
                        // token request failed; nothing is registered
                    }
                }
            });
        }
    }
}
