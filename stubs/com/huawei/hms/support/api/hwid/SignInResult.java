package com.huawei.hms.support.api.hwid;

import android.content.Intent;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * Stand-in for the HMS account kit's sign-in result: its status, the signed-in account and the
 * sign-in screen's reply.
 */
public class SignInResult implements Result {
    private Status status;

    private AuthHuaweiId authHuaweiId;

    private Intent data;

    public SignInResult() {
    }

    public SignInResult(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isSuccess() {
        return status != null && status.isSuccess();
    }

    public AuthHuaweiId getAuthHuaweiId() {
        return authHuaweiId;
    }

    public void setAuthHuaweiId(AuthHuaweiId authHuaweiId) {
        this.authHuaweiId = authHuaweiId;
    }

    public void setData(Intent data) {
        this.data = data;
    }
}
