/*
 * Registers with StoreMessage which response bean class belongs to each of three store methods:
 * startup, diff upgrade and crash reporting. Nothing is registered until init is called.
 */
package com.huawei.updatesdk.service.store.agent;

import com.huawei.updatesdk.framework.bean.StoreResponseBean;
import com.huawei.updatesdk.framework.bean.startup.StartupResponse;
import com.huawei.updatesdk.sdk.service.storekit.StoreMessage;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeResponse;

public class ResponseFactory {
	public static final String TAG = ResponseFactory.class.getSimpleName();

	public static void init() {

		// client
		StoreMessage.registerResponse("client.front2", StartupResponse.class);

		StoreMessage.registerResponse("client.diffUpgrade2",
				UpgradeResponse.class);

		StoreMessage.registerResponse("client.crashReason",
				StoreResponseBean.class);
	}
}
