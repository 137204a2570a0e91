/*
 * Checks requests for contact matching, online-status lookup and service registration, then passes
 * the work on in one of three ways: a broadcast to this app's own package, a task on the shared
 * executor, or a direct call into ContactSyncImpl. Every check returns a numeric code; the code is
 * either returned to the caller or wrapped in a StatusInfo and delivered through
 * ContactFields.notifyCallback. The permission check compares the caller's context package with a
 * static list that is filled once, at class load. The instance flags featureEnabled and debugMode
 * are copied into each SessionInfo2 that prepareTask builds.
 */
package com.huawei.remoteassistant.cms.base;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.AppContext;
import unnamed.ContactController;
import unnamed.ContactFields;
import unnamed.ContactInfo;
import unnamed.ContactSyncImpl;
import unnamed.LoginInfo;
import unnamed.Logger2;
import unnamed.NetworkUtils;
import unnamed.PhoneNumberFormatter;
import unnamed.ContactItem;
import unnamed.RequestCallback;
import unnamed.ServiceUtil;
import unnamed.SessionInfo2;
import unnamed.StatusInfo;
import unnamed.StringUtils2;
import unnamed.ChannelConfig;
import unnamed.ExecutorProvider;

public class ContactMatchBase {
	
	private static final String TAG = "ContactMatchBase";

	/**
	 * Package names that pass checkPermission, which uses an exact contains() match.
	 */
	private static final List<String> permittedPackages = new ArrayList<String>(4);
	
	/**
	 * Copied into SessionInfo2.setEnabled by prepareTask and also passed to updateItem when a
	 * failed task is saved.
	 */
	private boolean featureEnabled = true;
	/**
	 * Copied into SessionInfo2.setCancelled by prepareTask; it does nothing else in this class.
	 */
	private boolean debugMode = false;

	static {
		// Runs once at class load, so AppContext must already hold a context before this class is
		// first touched. The list then holds only this app's own package, so every permission
		// check fails for a context from any other package.
		permittedPackages.add(AppContext.getInstance().getContext().getPackageName());
		Collections.unmodifiableCollection(permittedPackages);
	}

	public void setFeatureEnabled(boolean enabled) {
		this.featureEnabled = enabled;
	}
	
	public void setDebugMode(boolean debug) {
		this.debugMode = debug;
	}
	
	/**
	 * The result is never returned. It arrives through requestHandler, either right away when a
	 * check fails or later from the executor thread.
	 */
	public void getOnlineStatus(Context context, List<String> phones, RequestCallback requestHandler) {
		Logger2.trace(TAG, "getOnlineStatus enter getonlinestatus");
		StatusInfo status = new StatusInfo(0, null);

		// A null list is reported with code 1003 before the fuller check runs, and that fuller
		// check would iterate the list.
		if ((null == phones)) {
			status.setCode(1003);
			status.setMessage("Fail to execute getOnlineStatus because Param[context or phones or requestHandler] is null.");
			ContactFields.notifyCallback(requestHandler, status);
			return;
		}
		Logger2.trace(TAG, "check parm");
		status = checkOnlineStatusParams(context, phones, requestHandler);
		// When notifyCallback reports that it delivered the check result, the request ends here.
		// Otherwise the numbers go on to normalisation.
		if (ContactFields.notifyCallback(requestHandler, status)) {
			return;
		}
		
		// Rewrites each entry in place with its spaces removed, so "138 0013 8000" becomes
		// "13800138000". The caller's own list is changed and then handed to the task. set() keeps
		// the list size, so it does not disturb the for-each loop.
		int index = 0;
		for (String phoneNumber : phones) {
			phones.set(index ++, phoneNumber.replaceAll(" ", ""));
		}
		
		ExecutorProvider.getExecutor().execute(new OnlineStatusTask(context, phones, requestHandler));
	}
	
	/**
	 * Builds a task tagged 1001 and checks it through prepareTask. On failure it returns the
	 * task's result code without broadcasting. On success it returns 0 once the broadcast is sent,
	 * so 0 means the request was dispatched, not that it finished.
	 */
	public int uploadContacts(Context context, String subCid, String deviceId) {
		Logger2.info(TAG, "Begin to invoke uploadContacts,the Caller:");
		
		SessionInfo2 task = new SessionInfo2();
		task.setSdkVersion(1001);
		if (!prepareTask(context, task, subCid, deviceId)) {
			Logger2.info(TAG, " check taskinfo");
			return task.getResultCode();
		}

		sendTaskBroadcast(context, task);
		return 0;
	}

	/**
	 * Accepts only status 0 or 1; any other value returns 1003. With status 1, the context and all
	 * five account fields must be non-null, so a null accountInfo also returns 1003. With status
	 * 0, only the context is checked. Permission is checked last and returns 10002.
	 */
	private int checkFeatureChangeParams(Context context, LoginInfo accountInfo, int status) {
		if (1 != status && status != 0) {
			Logger2.info(TAG, "Fail to execute notifyFeatureChange because Param[status] is invalid.");
			return 1003;
		}
		Object[] paramArray;
		if (1 == status) {
			String cid = null;
			String deviceId;
			String domain;
			String countryCode;
			String cidServiceToken;
			if (accountInfo != null) {
				cid = accountInfo.getCid();
				deviceId = accountInfo.getDeviceId();
				domain = accountInfo.getDomain();
				countryCode = accountInfo.getCountryCode();
				cidServiceToken = accountInfo.getCidServiceToken();
				// Only whether each value is null is logged, never the value itself.
				Logger2.info(TAG, "execute notifyFeatureChange for cid == null? =" + (cid == null));
				Logger2.info(TAG, "execute notifyFeatureChange for deviceId == null? =" + (deviceId == null));
				Logger2.info(TAG, "execute notifyFeatureChange for domain == null? =" + (domain == null));
				Logger2.info(TAG, "execute notifyFeatureChange for countryCode == null? =" + (countryCode == null));
				Logger2.info(TAG, "execute notifyFeatureChange for cidServiceToken == null? =" + (cidServiceToken == null));
			} else {
				Logger2.info(TAG, "Fail to execute notifyFeatureChange for accountInfo == null ");
				cidServiceToken = null;
				deviceId = null;
				domain = null;
				countryCode = null;
			}
			paramArray = new Object[] { context, cid, deviceId, domain, countryCode, cidServiceToken };
		} else {
			paramArray = new Object[] { context };
		}
		if (!ContactFields.allNotNull(paramArray)) {
			Logger2.info(TAG, "Fail to execute notifyFeatureChange because Param"
					+ "[context or cid or deviceId or domain or countryCode or serviceToken] is null.");
			return 1003;
		}
		if (!checkPermission(context)) {
			return 10002;
		}
		return 0;
	}
	
	/**
	 * Status 1 registers the calling package and status 0 unregisters it, by storing a ContactInfo
	 * through setSession. Return values: 0 on success, the check code, 10005 when the manifest
	 * version reads as 0, or 99999 when the store throws SQLiteException.
	 */
	public int notifyFeatureChange(Context context, LoginInfo accountInfo, int status) {
		if (accountInfo != null) {
			Logger2.info(TAG, "Begin to  notifyFeatureChange,"
					+ " the paramter: [accountInfo=xxxxx, status=" + status + "].");
		} else {
			Logger2.info(TAG, "Begin to  notifyFeatureChange,"
					+ " the paramter: [accountInfo is null, status=" + status + "].");
		}
		
		int returnCode = checkFeatureChangeParams(context, accountInfo, status);
		Logger2.info(TAG, "checkNotifyFeatureChange "+" returnCode="+ returnCode);
		if (returnCode != 0) {
			Logger2.info(TAG, "checkNotifyFeatureChange "+" fail");
			return returnCode;
		}
		String packageName = context.getPackageName();
		long version = 0;
		// Only a registration reads the version. It comes from the "cms_version_value" metadata
		// under the CMS_ON action; a result of 0 aborts with 10005. An unregistration stores
		// version 0.
		if (1 == status) {
			version = ServiceUtil.getMetaDataLong(context, packageName, "com.huawei.intent.action.CMS_ON",
					"cms_version_value");
			if (version == 0) {
				Logger2.info(TAG, "Failed to register service, because service version is error!packageName="
						+ packageName);
				return 10005;
			}
		}

		// Account values go into fields with unrelated names: cid into phone, domain into email,
		// deviceId into department, the normalised country code into signature, and the service
		// token into title. Any code that reads this session back must use the same mapping.
		ContactInfo contactInfo = new ContactInfo();
		contactInfo.setName(packageName);
		contactInfo.setTime(version);
		contactInfo.setType(status);
		// After the checks above, accountInfo can be null only for status 0, so an unregistration
		// may store a ContactInfo with just name, time and type.
		if (null != accountInfo) {
			contactInfo.setPhone(accountInfo.getCid());
			contactInfo.setEmail(accountInfo.getDomain());
			contactInfo.setDepartment(accountInfo.getDeviceId());
			contactInfo.setSignature(PhoneNumberFormatter.normalizePhoneNumber(accountInfo.getCountryCode()));

			contactInfo.setTitle(accountInfo.getCidServiceToken());
			contactInfo.setPinyin(accountInfo.getPinyin());
			contactInfo.setShortName(accountInfo.getShortName());
			contactInfo.setJid(accountInfo.getJid());
			contactInfo.setExtra(accountInfo.getExtra());
			contactInfo.setRemark(accountInfo.getRemark());
		}

		// Only SQLiteException becomes 99999; any other exception from setSession reaches the
		// caller.
		try {
			ContactSyncImpl.getInstance(context).setSession(contactInfo);

			if (1 == status) {
				Logger2.info(TAG, "Register the new service:" + "packageName = " + contactInfo.getName() + "; "
						+ "version= " + contactInfo.getTime());
			} else {
				Logger2.info(TAG, "Unregister the service:" + "packageName = " + contactInfo.getName());
			}
			return 0;
		} catch (SQLiteException e) {
			Logger2.info(TAG, "Failed to register service, because inner error!");
			return 99999;
		}
	}
	
	/**
	 * Runs no checks here. The task is queued as given, and failures reach contactsRequest only
	 * from inside the task.
	 */
	public void enqueueUpload(Context context, int operation, List<ContactItem> contacts, String sid, 
			String deviceId, RequestCallback contactsRequest) {
		ExecutorProvider.getExecutor().execute(new UploadContactsTask(context, operation, contacts, sid, deviceId, contactsRequest));
	}
	
	/**
	 * Follows the same path as uploadContacts, but tags the task 1002, so the receiver sees a
	 * different task_type.
	 */
	public int getContactFeatureList(Context context, String sid, String deviceId) {
		Logger2.info(TAG, "Begin to invoke " + "getContactFeatureList" + "," + "theCaller" + ":");
		
		SessionInfo2 task = new SessionInfo2();
		task.setSdkVersion(1002);
		if (!prepareTask(context, task, sid, deviceId)) {
			return task.getResultCode();
		}

		sendTaskBroadcast(context, task);

		return 0;
	}

	/**
	 * The intent is restricted to this app's own package. FLAG_INCLUDE_STOPPED_PACKAGES lets it
	 * reach the app even when it is in the stopped state. The task_type extra repeats the SDK
	 * version so a receiver can tell the two request kinds apart without reading the task.
	 */
	private void sendTaskBroadcast(Context context, SessionInfo2 task) {
		Intent intent = new Intent("com.huawei.intent.action.CMS_ON");
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES | Intent.FLAG_RECEIVER_FOREGROUND);
		intent.putExtra(SessionInfo2.CLASS_NAME, task);
		intent.putExtra("task_type", task.getSdkVersion());
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * Fills the task from the label, signature and instance flags, then runs checkAvailable. On
	 * failure it copies the code and message into the task and saves it through updateItem, except
	 * for code 1003. A save exception is only logged, so the caller still gets false and reads the
	 * code from the task.
	 */
	private boolean prepareTask(Context context, SessionInfo2 task, String label, String signature) {
		task.setLabel(label);
		task.setSignature(signature);
		task.setSequence(2);
		task.setEnabled(this.featureEnabled);
		task.setCancelled(this.debugMode);

		StatusInfo statusInfo = checkAvailable(context, label, signature, task.getSdkVersion());
		int code = statusInfo.getCode();
		if (statusInfo.getCode() != 0) {
			String msg = statusInfo.getMessage();
			task.setResultCode(statusInfo.getCode());
			task.setResultMessage(msg);

			if (1003 != code) {
				try {
					ContactSyncImpl.getInstance(context).updateItem(task, task.isEnabled());
				} catch (Exception ex) {
					Logger2.info(TAG, "Exception to saveTaskInfo error !");
				}
			}
			return false;
		}
		return true;
	}
	
	/**
	 * The checks run in a fixed order and the first failure wins: network (10001), then null
	 * parameters (1003), then permission (10002). For example, with no network and a null cid the
	 * result is 10001. CmsInitializer.init runs before any check.
	 */
	private StatusInfo checkAvailable(Context context, String cid, String deviceId, int sdkVersion) {
		StatusInfo status = new StatusInfo(0, "success.");

		CmsInitializer.init(context);

		Object[] paramArray = { context, cid, deviceId };
		// Check the network is available
		if (!NetworkUtils.getInstance().isNetworkAvailable()) {
			Logger2.info(TAG, "checkAvailable " + "The network is not available, ignored this request.");
			status.setMessage("The network is not available, ignored this request.");
			status.setCode(10001);
		} else if (!ContactFields.allNotNull(paramArray)) {
			status.setMessage("Fail to execute contacts matching because Param"
					+ "[context or cid or siteId or deviceId or countryCode or serviceToken] is null.");
			status.setCode(1003);
		} else if (!checkPermission(context)) {
			status.setMessage("Fail to execute contacts matching because the package is no permission.");
			status.setCode(10002);
		}
		if (status.getCode() != 0) {
			Logger2.info(TAG, "checkAvailable " + "CMS_CODE_SUCCESS");
		}
		return status;
	}

	/**
	 * Runs CmsInitializer.init and then matches the context's own package name exactly against
	 * permittedPackages.
	 */
	private boolean checkPermission(Context context) {
		Logger2.trace(TAG, "checkPermission "+" init");
		CmsInitializer.init(context);
		String packageName = context.getPackageName();

		boolean permit = permittedPackages.contains(packageName);
		Logger2.trace(TAG, "check permit flag   "+ permit);
		Logger2.debug(TAG, "Check package permission, result=" + permit);
		return permit;
	}

	/**
	 * Uses a different order from checkAvailable: null or empty parameters (1003), then permission
	 * (10002), then network (10001), then any blank number (1003). An empty list therefore yields
	 * 1003 even when the network is down.
	 */
	private StatusInfo checkOnlineStatusParams(Context context, List<String> phones, RequestCallback requesthandler) {
		StatusInfo status = new StatusInfo(0, null);

		// check params
		Object[] paramArray = { context, phones, requesthandler };

		if (!(ContactFields.allNotNull(paramArray) && !phones.isEmpty())) {
			status.setCode(1003);
			status.setMessage("Fail to execute getOnlineStatus because Param"
					+ "[context or phones or requestHandler] is null.");
			Logger2.info(TAG, "Fail to execute getOnlineStatus because Param[context or phones or requestHandler] is null.");
			return status;
		}
		// 检查许可
		if (!checkPermission(context)) {
			status.setCode(10002);
			Logger2.info(TAG, "Fail to execute contacts matching because the package is no permission.");
			status.setMessage("Fail to execute contacts matching because the package is no permission.");
			return status;
		}
		
		if (!NetworkUtils.getInstance().isNetworkAvailable()) {
			status.setMessage("The network is not available, ignored this request.");
			status.setCode(10001);
			Logger2.info(TAG, "The network is not available, ignored this request.");
			return status;
		}
		
		// Runs before getOnlineStatus strips spaces, so each entry is judged in its original form.
		for (String phone : phones) {
			if (StringUtils2.isBlank(phone)) {
				// 返回比对失败
				status.setCode(1003);
				status.setMessage("Param[phones] is invalid.");
				return status;
			}
		}
		return status;
	}
	
	/**
	 * Holds everything needed to run an upload on the executor. The sequence is drawn in the
	 * constructor, so sequence numbers follow enqueue order rather than run order.
	 */
	private static class UploadContactsTask implements Runnable {
		
		private Context context;
		private List<ContactItem> contacts;
		private int sequence;
		private int operation;
		private String cid;
		private String deviceId;
		private RequestCallback callback;
		
		public UploadContactsTask(Context context, int operation, 
				List<ContactItem> contacts, String cid, String deviceId, RequestCallback callback) {
			this.context = context;
			this.contacts = contacts;
			this.cid = cid;
			this.deviceId = deviceId;
			this.callback = callback;
			this.operation = operation;
			this.sequence = ChannelConfig.nextSequence();
		}

		@Override
		public void run() {
			// Only SQLiteException turns into a FAILURE_STATUS callback; any other exception
			// escapes on the executor thread and no callback is made.
			try {
				ContactSyncImpl.getInstance(context).startRequest(operation, sequence, contacts, cid, deviceId, callback);
			} catch (SQLiteException ex) {
				Logger2.trace(TAG, " Exception " + "Failed to uploadContactToSNS " + " ");
				ContactFields.notifyCallback(callback, ContactFields.FAILURE_STATUS);
			}
		}
	}
	
	/**
	 * Runs an online-status lookup off the calling thread, with a sequence drawn when the task is
	 * created.
	 */
	private static class OnlineStatusTask implements Runnable {
		
		private Context context;
		private List<String> phones;
		private int sequence;
		private RequestCallback callback;
		
		public OnlineStatusTask(Context context, List<String> phones, RequestCallback callback) {
			this.context = context;
			this.phones = phones;
			this.callback = callback;
			this.sequence = ChannelConfig.nextSequence();
		}

		@Override
		public void run() {
			// Catching RuntimeException also covers SQLiteException, so the callback gets
			// FAILURE_STATUS for either.
			try {
				ContactController controller = ContactSyncImpl.getInstance(context);
				Logger2.trace(TAG, " get the user's features and online status from cms server");
				controller.loadItems(phones, sequence, callback);
			} catch (RuntimeException ex) {
				Logger2.trace(TAG, " Exception " + "Failed to getOnlineStatus " + " ");
				ContactFields.notifyCallback(callback, ContactFields.FAILURE_STATUS);
			}
		}
	}
}
