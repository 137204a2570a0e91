package com.huawei.hms.support.api.sns;

import com.huawei.hms.support.api.entity.auth.Scope;

/**
 * Stand-in for the SNS kit's sign-in scopes: reading the user's SNS data and friends' accounts.
 */
public final class HuaweiSns {
    public static final Scope SCOPE_SNS_READ = new Scope("sns.read");

    public static final Scope SCOPE_SNS_FRIENDS_ACCOUNT = new Scope("sns.friends.account");

    private HuaweiSns() {
    }
}
