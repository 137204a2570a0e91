package com.huawei.hms.support.api.sns;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.UserData;

/**
 * Stand-in for the SNS kit's user data answer: its status and, on success, the user's data.
 */
public class UserDataResult implements Result {
    private final Status status;

    private final UserData userData;

    public UserDataResult(Status status, UserData userData) {
        this.status = status;
        this.userData = userData;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public UserData getUserData() {
        return userData;
    }
}
