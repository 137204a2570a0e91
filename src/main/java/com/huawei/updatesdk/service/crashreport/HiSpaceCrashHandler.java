/*
 * Singleton crash handler. On an exception it logs its own toString() text and the throwable, then
 * starts a CrashThread with that toString() text and the current time in milliseconds. It then
 * waits on its own monitor before returning.
 */
package com.huawei.updatesdk.service.crashreport;

import android.content.Context;
import android.util.Log;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;
import com.huawei.updatesdk.sdk.service.crash.CrashHandler;

/**
 * HiSpace 충돌처리류
 *
 */
public final class HiSpaceCrashHandler extends CrashHandler
{
    public static final String TAG = "CrashHandler";
	/**
	 * 唯一实例
	 */
	private static final HiSpaceCrashHandler INSTANCE = new HiSpaceCrashHandler();

	private HiSpaceCrashHandler()
	{
		
	}

	/**
	 * 方法实现唯一实例
	 * 
	 * @return 唯一实例
	 */
	public static HiSpaceCrashHandler getInstance()
	{
		return INSTANCE;
	}

	@Override
    public final void onHandlerException(Context context, Throwable ex)
	{
		AppLog.e(TAG, this.toString());
		Log.e(TAG, "uncaughtException() Exception: " + ex.toString());
		// 충돌정보를 별도 스레드에서 서버로 보고한다
		new CrashThread(this.toString(), System.currentTimeMillis()).start();
		try
		{
			synchronized (this)
			{
				// The wait is capped at 1000 ms, which gives the report thread time to send before
				// the method returns. An interrupt only logs and ends the wait.
				wait(1000);
			}
		}
		catch (InterruptedException ex1)
		{
			Log.e(TAG, "uncaughtException() Exception: " + ex.toString());
		}
	}

}
