/*
 * Callback contract that tells an owner when a given SimpleThread exits.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util;

public interface ThreadOwner
{

    public abstract void onThreadExit(SimpleThread simplethread);
}
