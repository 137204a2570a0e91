/*
 * Application subclass that, when the process starts, sets up the remote configuration manager and
 * stores itself as the shared application context. It then passes the application context to the
 * feedback and log setup.
 */
package com.huawei.remoteassistant.common;

import android.app.Application;

import com.huawei.common.applog.c;
import com.huawei.remoteassistant.rc.RemoteConfigManager;

public final class CommonApplication extends Application
{
    @Override
    public final void onCreate()
    {
        super.onCreate();
        Logger2.info("CommonApplication", "CommonApplication.onCreate");
        RemoteConfigManager.getInstance().init(getApplicationContext());
        AppContextHolder.getInstance().setContext(this);
        com.huawei.feedback.a_2.a(getApplicationContext());
        c logConfig = new c();
        logConfig.a();
        logConfig.b();
        com.huawei.common.applog.a_2.a(this, logConfig);
    }
}
