/*
 * Routes each received broadcast through SecureIntent.newInstance before any subclass code sees
 * it.
 */
package com.huawei.updatesdk.sdk.service.secure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 此类使用了安全意图：收到的Intent会被包装为SecureIntent，<br>
 * 开发人员需要使用SecureIntent中的API访问意图，SecureIntent中读取附加数据的方法都会自动捕获异常。<br>
 */
public abstract class SecureBroadcastReceiver extends BroadcastReceiver
{
    /**
     * Final, so subclasses cannot override it and skip the wrapping; a null intent still produces
     * a wrapper.
     */
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        onReceive(context, SecureIntent.newInstance(intent));
    }

    public abstract void onReceive(Context context, SecureIntent intent);
}
