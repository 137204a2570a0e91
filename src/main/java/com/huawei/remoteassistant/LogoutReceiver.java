/*
 * Reloads the stored login on broadcast and, when a user id is present, logs that account out with
 * its service token and device id.
 */
package com.huawei.remoteassistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.AccountLogout;
import unnamed.Logger2;
import unnamed.UserInfoStore;

public class LogoutReceiver
        extends BroadcastReceiver
		{

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger2.debug("LogoutReceiver", "LogoutReceiver begin");
		// Must run before the getters so they return the persisted values.
		UserInfoStore.getInstance().loadLoginInfo(context);
		String filterUIN = UserInfoStore.getInstance().getUserId();
		String serviceToken = UserInfoStore.getInstance().getServiceToken();
		
		if (!TextUtils.isEmpty(filterUIN)) {
			Logger2.debug("LogoutReceiver", "LogoutReceiver do!!! ");
			
			AccountLogout.logoutAccount(serviceToken, UserInfoStore.getInstance().getDeviceId(), true);
		}
	}
}
