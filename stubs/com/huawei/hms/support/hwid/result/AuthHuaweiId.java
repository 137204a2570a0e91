package com.huawei.hms.support.hwid.result;

import com.huawei.hms.support.feature.result.AbstractAuthAccount;

/**
 * Stand-in for the HMS account kit's signed-in account.
 */
public class AuthHuaweiId extends AbstractAuthAccount {
    public AuthHuaweiId(String accessToken) {
        super(accessToken);
    }
}
