package com.huawei.remoteassistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.remoteassistant.account.info.AccountInfoHelper;
import com.huawei.remoteassistant.common.Logger2;
import com.huawei.remoteassistant.util.LogoutHelper;

/**
 * Logs out the current account when its broadcast arrives.
 */
public class LogoutReceiver
        extends BroadcastReceiver
		{

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger2.debug("LogoutReceiver", "LogoutReceiver begin");
		String filterUIN = AccountInfoHelper.getInstance().getUserId(context);
		String serviceToken = AccountInfoHelper.getInstance().getServiceToken(context);
		
		// With no stored user id there is nothing to log out; the service token is passed even if
		// it is empty.
		if (!TextUtils.isEmpty(filterUIN)) {
			Logger2.debug("LogoutReceiver", "LogoutReceiver do!!! ");
			
			LogoutHelper.logout(filterUIN, serviceToken, true);
		}
	}
}
