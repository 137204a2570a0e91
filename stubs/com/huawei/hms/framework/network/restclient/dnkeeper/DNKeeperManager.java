package com.huawei.hms.framework.network.restclient.dnkeeper;

import android.content.Context;

/**
 * Stand-in for the network kit's DNS keeper manager: initialising it sets up the app's keeper.
 */
public final class DNKeeperManager {
    private static final DNKeeperManager INSTANCE = new DNKeeperManager();

    private DNKeeperManager() {
    }

    public static DNKeeperManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        DefaultDNKeeper.getInstance(context);
    }
}
