/*
 * Background service that runs contact tasks on a dedicated HandlerThread. CmsTaskHandler
 * dispatches each message back to scanLocalContacts, syncContacts, getContactsFromCms or
 * retryTask, and these pass the work to the sync controller of a CmsSyncManager. onCreate starts
 * the thread, schedules a delayed scan and starts the controller. onStartCommand turns intent
 * tasks into messages and drops duplicates through the static TASKINFO_CACHE, except for type
 * 1004. onDestroy removes the pending scan, cancels and releases the controller and quits the
 * thread.
 */
package com.huawei.remoteassistant.cms;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.remoteassistant.cms.base.CmsConfig;
import com.huawei.remoteassistant.cms.sync.CmsSyncManager;
import com.huawei.remoteassistant.cms.sync.impl.CmsSyncManagerFactory;
import com.huawei.remoteassistant.cms.task.ContactTask;
import com.huawei.remoteassistant.cms.task.TaskCache;
import com.huawei.remoteassistant.common.Logger2;
import com.huawei.remoteassistant.stats.report.event.TaskEventReporter;

public class ContactMatchService extends Service {
	private Handler handler = null;
	private HandlerThread contactThread = null;
	/**
	 * Static, so it is shared by every instance of the service; add returns false for a task
	 * already present, which stops a duplicate from being dispatched.
	 */
	public static final TaskCache TASKINFO_CACHE = new TaskCache();
	CmsSyncManager buneldManager = null;
	String tag = ContactMatchService.class.getSimpleName();

	public void onCreate() {
		super.onCreate();
		Logger2.info(tag, "ContactMatchService oncreate init");
		CmsConfig.init(this);

		buneldManager = CmsSyncManagerFactory.createManager(this);
		contactThread = new HandlerThread("Contacts CMS Handler");
		contactThread.start();
		Looper runLooper = contactThread.getLooper();
		// The handler, the first scan and the controller start are set up only when the thread
		// supplies a looper.
		if (null != runLooper) {
			handler = new CmsTaskHandler(this, runLooper);
			scheduleScan();
			this.buneldManager.getSyncController().start();
		}
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger2.info(tag, "ContactMatchService onStartCommand");
		if (intent != null) {
			super.onStartCommand(intent, flags, startId);
			ContactTask currentTaskInfo = (ContactTask) intent
					.getSerializableExtra(ContactTask.EXTRA_TASK);

			// A non-empty "finish" extra is only logged; the task extra of that intent is not
			// processed.
			String is_get_contact_finish = intent.getStringExtra("finish");
			if (!TextUtils.isEmpty(is_get_contact_finish)) {
				Logger2.info(tag,
						"onStartCommand PACKAGE_GET_CONTACT_FINISH notifyGetContact");
			} else {
				Logger2.info(tag, "ContactMatchService get task info");
				if (currentTaskInfo == null) {
					Logger2.error(ContactMatchService.class.getSimpleName(),
							"Taskinfo is null, ignore this request.");
				} else {
					// Retry tasks skip the cache check and are always sent.
					if (currentTaskInfo.getTaskType() == 1004) {
						Logger2.info(tag, "add task_retry_task");
						sendTask(currentTaskInfo);
					} else if (TASKINFO_CACHE.add(currentTaskInfo)) {
						Logger2.info(tag, "add task into TASKINFO_CACHE "
								+ TASKINFO_CACHE.getTasks().size());
						sendTask(currentTaskInfo);
					} else {
						Logger2.info(tag, "the task already exists");
						String taskname = null;
						if (1002 == currentTaskInfo.getTaskType()) {
							Logger2.info(tag, "the task TASK_GETCONTACTS");
							taskname = "TASK_GETCONTACTS";
						} else if (1001 == currentTaskInfo.getTaskType()) {
							Logger2.info(tag, "the task TASK_SYNCCONTACTS");
							taskname = "TASK_SYNCCONTACTS";
						}
						// taskname stays null for types other than 1001 and 1002, so the message
						// then reads "null".
						String errorMsg = "Task[ " + taskname
								+ " ] already exists [2], ignored this request.";
						if (CmsConfig.getInstance().isReportEnabled()) {
							TaskEventReporter.report(this, currentTaskInfo.getTaskType(), 10004, errorMsg,
									ContactTask.getReportInfo(this));
						}
					}
					// Every non-null task, whether sent or dropped as a duplicate, restarts the
					// five-minute scan timer.
					scheduleScan();
				}
			}
		}

		// The service is not restarted after being killed, so onStartCommand only ever handles
		// intents that were actually sent.
		return START_NOT_STICKY;
	}

	/**
	 * Removing pending 1003 messages first keeps at most one scan queued; it fires after 1000 * 60
	 * * 5 = 300000 ms and carries a newly constructed ContactTask.
	 */
	private void scheduleScan() {

		handler.removeMessages(1003);
		ContactTask localTask = new ContactTask();
		Message message = handler.obtainMessage(1003);
		Bundle data = new Bundle();
		data.putSerializable(ContactTask.EXTRA_TASK, localTask);
		message.setData(data);
		handler.sendMessageDelayed(message, 1000 * 60 * 5);
	}

	private void sendTask(ContactTask src) {
		// The message code is the task type, which is how the handler routes the task to its
		// worker method.
		Message msgToSend = handler.obtainMessage(src.getTaskType());
		Bundle data = new Bundle();
		data.putSerializable(ContactTask.EXTRA_TASK, src);
		msgToSend.setData(data);
		handler.sendMessage(msgToSend);
	}

	void scanLocalContacts(ContactTask task) {
		Logger2.info(ContactMatchService.class.getSimpleName(),
				"scan local contact ,will push theirs  to cms server");
		buneldManager.getSyncController().uploadContacts(task);
	}

	void syncContacts() {
		buneldManager.getSyncController().syncContacts();
	}

	void getContactsFromCms(ContactTask task) {
		Logger2.debug(ContactMatchService.class.getSimpleName(), "get contacts from cms");
		buneldManager.getSyncController().downloadContacts(task);
	}

	void retryTask() {
		buneldManager.getSyncController().retryTask();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	public void onDestroy() {
		super.onDestroy();
		// The pending scan is removed and the controller is cancelled before release, so queued
		// work stops before the thread quits.
		handler.removeMessages(1003);
		buneldManager.getSyncController().setCancelled(true);
		buneldManager.getSyncController().release();
		contactThread.quit();
	}
}
