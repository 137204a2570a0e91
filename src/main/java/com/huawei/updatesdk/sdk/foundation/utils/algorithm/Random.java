package com.huawei.updatesdk.sdk.foundation.utils.algorithm;

import java.security.SecureRandom;

public class Random {

    /**
     * Returns a random {@code int} from a new {@link SecureRandom} instance.
     *
     * @return a random {@code int} value
     */
    public static int nextInt() {
        // Creates a new SecureRandom on each call, and the value may be any int, including a
        // negative one.
        return (new SecureRandom()).nextInt();
    }
}
