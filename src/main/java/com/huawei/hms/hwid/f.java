/*
 * Static helpers for account sign-in. They build the Intent that starts the sign-in hub activity,
 * with client info and the auth request serialized to JSON extras, and parse the sign-in result
 * JSON back out of a returned Intent. They also build auth params from a scope list. The remaining
 * two helpers only forward to g.b().
 */
package com.huawei.hms.hwid;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.account.internal.ui.activity.AccountSignInHubActivity;
import com.huawei.hms.common.internal.bean.AbstractCpClientInfo;
import com.huawei.hms.common.utils.CollectionUtil;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AccountAuthResult;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.entity.account.AccountSignInRequest;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.Util;

import java.util.List;

import org.json.JSONException;

public final class f {
    public static Intent a(Context context, AccountAuthParams authParams, String subAppId, int variant) {
        // Variant 2 selects the account sign-in action and any other value selects the jos one.
        // The same number is also stored under AppTouchFlag.
        Intent intent = new Intent(2 == variant ? "com.huawei.hms.account.signIn" : "com.huawei.hms.jos.signIn");
        // Setting both the package and the explicit class to the calling app makes the Intent
        // resolve to the hub activity inside this app.
        intent.setPackage(context.getPackageName());
        intent.setClass(context, AccountSignInHubActivity.class);
        intent.putExtra("AppTouchFlag", variant);
        String appId = Util.getAppId(context);
        String pkgName = context.getPackageName();
        AbstractCpClientInfo clientInfo = new b();
        clientInfo.setAppId(appId);
        clientInfo.setPackageName(pkgName);
        clientInfo.setHmsSdkVersion(50005300L);
        clientInfo.setSubAppId(subAppId);
        AccountSignInRequest signInRequest = new AccountSignInRequest();
        signInRequest.setAccountAuthParams(authParams);
        // A JSONException is only logged and the Intent is still returned. If the client info
        // fails, both extras are missing; if only the request fails, just that extra is missing.
        try {
            intent.putExtra("HUAWEIID_CP_CLIENTINFO", clientInfo.toJson());
            intent.putExtra("HUAWEIID_SIGNIN_REQUEST", signInRequest.toJson());
        } catch (JSONException e) {
            HMSLog.e("[AccountSDK]AccountAuthUtil", "JSONException");
        }
        return intent;
    }

    public static AuthAccount b() {
        return g.b().c();
    }

    public static AccountAuthResult a(Intent data) {
        // Null is returned for a null Intent, for one without the result extra, and for JSON that
        // fails to parse, so callers must handle null in all three cases.
        if (data == null || !data.hasExtra("HUAWEIID_SIGNIN_RESULT")) {
            return null;
        }
        String signInResultJson = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
        try {
            return new AccountAuthResult().fromJson(signInResultJson);
        } catch (JSONException e) {
            HMSLog.e("[AccountSDK]AccountAuthUtil", "JSONException");
            return null;
        }
    }

    public static void a() {
        g.b().a();
    }

    public static AccountAuthParams a(List<Scope> scopeList) {
        AccountAuthParamsHelper helper = new AccountAuthParamsHelper();
        // Only a non-empty list is applied. Otherwise the helper's own scope setting is left as it
        // is before createParams runs.
        if (CollectionUtil.isNotEmpty(scopeList)) {
            helper.setScopeList(scopeList);
        }
        return helper.createParams();
    }
}
