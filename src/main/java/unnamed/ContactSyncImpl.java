/*
 * Coordinates contact sync through CmsSyncManager from one shared instance. Each remote operation
 * first passes loginSns, then sends its data in pages and records the outcome as a result code and
 * message on a SessionInfo2. Handlers write into that SessionInfo2 or into a shared Bundle, and
 * the calling method reads those values right after the call to decide whether to go on, retry or
 * report to the RequestCallback. Failed tasks pass from addItem to updateItem, which stores them
 * through the DAO. getStateAt then replays stored tasks until their counter reaches its limit.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.huawei.remoteassistant.cms.ContactMatchInterface;
import com.huawei.remoteassistant.cms.base.CmsInitializer;
import com.huawei.remoteassistant.cms.base.ContactMatchBase;
import com.huawei.remoteassistant.cms.channel.CmsSyncManager;
import com.huawei.remoteassistant.service.ContactMatchService;
import com.huawei.remoteassistant.system.HiAnalyticsManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The scheduler created here keeps a reference back to this instance, and updateItem asks it to
 * schedule retries.
 */
public final class ContactSyncImpl implements ContactController {
   /**
    * Created once by getInstance and kept for the life of the process, holding the first Context
    * it was given.
    */
   private static ContactSyncImpl instance;
   private Context context;
   private ContactDao contactDao;
   private ContactSyncScheduler syncScheduler;

   private ContactSyncImpl(Context context) {
      this.context = context;
      this.contactDao = ContactDaoFactory.getContactDao(this.context);
      this.syncScheduler = new ContactSyncScheduler(this);
   }

   /**
    * Synchronized so that two threads racing on the first call cannot build two instances; on
    * later calls the context argument is ignored.
    */
   public static synchronized ContactSyncImpl getInstance(Context context) {
      if(instance == null) {
         instance = new ContactSyncImpl(context);
      }

      return instance;
   }

   /**
    * Builds the identity for an online-status query from the first account row, taking the label
    * from my_cid and the secret from the decoded device_id. If either one is empty, both are
    * replaced from UserInfoStore. So a row with cid "abc" but no device id still yields the stored
    * user id as label, not "abc".
    */
   private SessionInfo2 buildTaskInfo() {
      String cid = null;
      String deviceId;
      Cursor cursor = null;

      try {
         cursor = this.contactDao.queryAccount();
         // Only the first row is read; a null cursor or an empty result leaves both values null
         // and leads to the fallback below.
         if(cursor != null && cursor.moveToNext()) {
            cid = cursor.getString(cursor.getColumnIndex("my_cid"));
            deviceId = TextCodec.decode(cursor.getString(cursor.getColumnIndex("device_id")));
         } else {
            Logger2.info("ContactSyncImpl", "null == cursor");
            deviceId = null;
         }
      } finally {
         // Closing happens in finally so the cursor is released even if reading a column throws.
         this.contactDao.closeCursor(cursor);
      }

      boolean isCidEmpty = StringUtils2.isEmpty(cid);
      boolean isSecretEmpty = StringUtils2.isEmpty(deviceId);
      SessionInfo2 task = new SessionInfo2();
      task.setSdkVersion(1005);
      task.setLabel(cid);
      task.setSecret(deviceId);
      if(isCidEmpty || isSecretEmpty) {
         Logger2.info("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "%1$s & %2$s",
               isCidEmpty ? "cid=null" : "cid", isSecretEmpty ? "deviceId=null" : "deviceId"));
         // fall back to the logged-in user's account data
         task.setLabel(UserInfoStore.getInstance().getUserId());
         task.setSecret(UserInfoStore.getInstance().getDeviceId());
      }

      return task;
   }

   @Override
   public ContactSyncScheduler getConfig() {
      return this.syncScheduler;
   }

   /**
    * Returns true at once when SnsSessionManager reports an active session, leaving the task
    * untouched. Otherwise it starts a login with the task's signature and secret, and the
    * ChannelCallback is given the task to fill in. Success is then read from the task's result
    * code, and only code 0 counts.
    */
   public boolean loginSns(SessionInfo2 task, int contactType) {
      if(SnsSessionManager.getInstance().isLoginSns()) {
         Logger2.warn("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "session available"));
         return true;
      } else {
         Logger2.warn("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "session invalid"));
         ChannelCallback callback = new ChannelCallback(task);
         CmsSyncManager.loginSns2(task.getSignature(), task.getSecret(), contactType, callback);
         return task.getResultCode() == 0;
      }
   }

   /**
    * Queries online status for the phone list in pages of 10 and delivers all merged statuses in
    * one Bundle. The loop stops at the first page that leaves a non-zero result code on the task.
    * ContactFields.handleError then decides the outcome, and onFinish runs only when it returns
    * false.
    */
   @Override
   public void loadItems(List<String> onlinePhones, int contactType, RequestCallback callback) {
      Logger2.info("ContactSyncImpl", "getonlinestatu tastinfo");
      SessionInfo2 task = this.buildTaskInfo();
      // The service token must be set before loginSns, which reads the signature from the task.
      task.setSignature(UserInfoStore.getInstance().getServiceToken());
      // On login failure the callback gets the error and nothing is queried.
      if(!this.loginSns(task, contactType)) {
         task.setResultCode(1002);
         task.setResultMessage("login SNS failure");
         Logger2.warn("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "getOnlineTaskInfo():loginSNS failure"));
         callback.onError(new StatusInfo(1002, "login SNS failure"));
         return;
      }

      // Example: 23 phones give a page count of 3 and sublists [0,10), [10,20) and [20,23), the
      // last page being clipped to the list size below.
      int pageSize = 10;
      int queryPageCount = this.pageCount(onlinePhones, pageSize);
      int onlinePhonesSize = onlinePhones.size();
      ContactListResult allContactStatus = new ContactListResult();

      for(int queryPage = 1; queryPage <= queryPageCount; ++queryPage) {
         int toIndex = queryPage * pageSize;
         if(toIndex > onlinePhonesSize) {
            toIndex = onlinePhonesSize;
         }

         // Starting at retry 1 lets loadContactBatch request each page up to three times before it
         // gives up with code 99999.
         this.loadContactBatch(task, allContactStatus, onlinePhones.subList((queryPage - 1) * pageSize, toIndex), 1);
         // Any non-zero code ends the paging early, whether it came from onFailure, from
         // shouldRetry or from the retry limit.
         if(this.hasError(task)) {
            break;
         }
      }

      if(!ContactFields.handleError(callback, task.getResultCode(), task.getResultMessage())) {
         Bundle bundle = new Bundle();
         bundle.putSerializable(ContactListResult.BUNDLE_KEY, allContactStatus);
         callback.onFinish(bundle);
      }
   }

   /**
    * Returns the first stored service package that handles the CMS_ON action, or null if none does
    * or the query fails. Each package checked before the match is written back with type 0. The
    * same ContactInfo is reused across rows, so a match found after a non-matching row is returned
    * with type 0 already set.
    */
   @Override
   public ContactInfo getSession() {
      Cursor cursor = this.contactDao.queryServicePackages();
      if(cursor == null) {
         return null;
      }

      ContactInfo info = new ContactInfo();
      boolean found = false;

      try {
         while(cursor.moveToNext()) {
            String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
            info.setName(packageName);
            if(ServiceUtil.hasAction(this.context, packageName, "com.huawei.intent.action.CMS_ON")) {
               found = true;
               break;
            }

            info.setType(0);
            this.contactDao.updateServiceInfo(info);
         }
      } finally {
         this.contactDao.closeCursor(cursor);
      }

      if(found) {
         return info;
      }

      return null;
   }

   /**
    * Zero is the only success code; every other value counts as an error.
    */
   private boolean hasError(SessionInfo2 task) {
      return task.getResultCode() != 0;
   }

   /**
    * Uploads a contact list for the given cid and access token, using a fresh task rather than
    * buildTaskInfo, so the stored account row plays no part. On login failure the callback gets
    * error 30001 and nothing is sent.
    */
   @Override
   public void startRequest(int operation, int contactType, List<ContactItem> contactList, String cid, String accessToken, RequestCallback callback) {
      Logger2.debug("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "begin uploadContantToSNS"));
      SessionInfo2 requestInfo = new SessionInfo2();
      // 1001 is the same task type that getStateAt replays with uploadContacts.
      requestInfo.setSdkVersion(1001);
      requestInfo.setLabel(cid);
      requestInfo.setSignature(accessToken);
      if(this.loginSns(requestInfo, contactType)) {
         Logger2.debug("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "splitUploadContactsToSNS"));
         this.splitUploadContacts(contactList, requestInfo, operation, callback);
      } else {
         Logger2.info("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "uploadContactsToSNS handlerError login sns failure"));
         requestInfo.setResultCode(30001);
         requestInfo.setResultMessage("Login SNS failure");
         callback.onError(new StatusInfo(30001, "login sns failure"));
      }
   }

   /**
    * Sends the list page by page, with all pages sharing one timestamp and one Bundle. Total and
    * progress are set on the task, so each send carries its 1-based page number out of the page
    * count. When the list is null or empty, or the CMS manager is still missing after the init
    * attempt, the method only logs and the callback is never called.
    */
   private void splitUploadContacts(List<ContactItem> contactList, SessionInfo2 taskInfo, int operation, RequestCallback callback) {
      if(CmsInitializer.getCmsManager() == null) {
         Logger2.warn("ContactSyncImpl", "splitUploadHwContactToSNS:");
         // Initialises the CMS layer on demand so that the page size below can be read.
         CmsInitializer.init(AppContext.getInstance().getContext());
      }

      if(contactList != null && !contactList.isEmpty() && CmsInitializer.getCmsManager() != null) {
         int pageSize = CmsInitializer.getCmsManager().getUploadPageSize();
         Logger2.verbose("ContactSyncImpl", "default each page uploadNumber:" + pageSize);
         int pageCount = this.pageCount(contactList, pageSize);
         Logger2.verbose("ContactSyncImpl", "pageSize:" + pageCount);
         int contactCount = contactList.size();
         Logger2.verbose("ContactSyncImpl", "will upload :--" + contactCount + "---contacts");
         taskInfo.setTotal(pageCount);
         long currentTime = System.currentTimeMillis();
         Bundle bundle = new Bundle();
         boolean notified = false;

         for(int page = 1; page <= pageCount; ++page) {
            int end = page * pageSize;
            if(end > contactCount) {
               end = contactCount;
            }

            List<ContactItem> pageContacts = contactList.subList((page - 1) * pageSize, end);
            taskInfo.setProgress(page);
            Logger2.verbose("ContactSyncImpl", "sendContacts parm -------operation " + operation);
            // Each page gets its own RelationUploadCallback, but all of them write into the same
            // Bundle under CMSRelation_NAME.
            CmsSyncManager.sendContacts(taskInfo, pageContacts, operation, currentTime, new RelationUploadCallback(bundle, pageContacts, callback));
            // A present key holding null means this page's handler already called onFinish for a
            // failed result. Because of the |=, a later page that stores a new response does not
            // clear the flag. Example: page 1 succeeds, page 2 fails and notifies, page 3
            // succeeds; notified stays true and no second onFinish follows.
            notified |= bundle.containsKey("CMSRelation_NAME") && bundle.getSerializable("CMSRelation_NAME") == null;
         }

         // onFinish runs here only if a page's callback stored a response by this point. A page
         // that fails clears the key after notifying, which is noted so the callback is not
         // notified twice.
         if(!notified && bundle.getSerializable("CMSRelation_NAME") != null) {
            callback.onFinish(bundle);
         }

         return;
      }

      Logger2.debug("ContactSyncImpl", new StringBuilder().append("splitUploadHwContactToSNS params empty:")
            .append(contactList == null || contactList.isEmpty())
            .append(CmsInitializer.getCmsManager() == null).toString());
   }

   /**
    * Starts a fresh contact upload with the cid and service token stored in UserInfoStore.
    */
   @Override
   public void reset() {
      new ContactMatchInterface().uploadContacts(this.context, UserInfoStore.getInstance().getCid(), UserInfoStore.getInstance().getServiceToken());
   }

   /**
    * Replays stored tasks of the given type and returns how many were started. Rows are skipped,
    * and not counted, when data2 does not parse to a ServiceResult, when the counter already
    * reached its limit, or when the type is neither 1001 nor 1002. A 1001 row replays an upload
    * and a 1002 row replays a feature-list request, each with data1 and the stored token.
    */
   @Override
   public int getStateAt(int type) {
      Cursor cursor = this.contactDao.queryTasks(type);
      int count = 0;
      if(cursor == null) {
         // A null cursor means nothing could be read and is reported as zero replays.
         return 0;
      }

      try {
         // One ContactMatchBase serves every row; debug mode is switched on only for type 2.
         ContactMatchBase cml = new ContactMatchBase();
         cml.setFeatureEnabled(true);
         if(type == 2) {
            cml.setDebugMode(true);
         }

         while(cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            int taskType = cursor.getInt(cursor.getColumnIndex("type"));
            String data1 = cursor.getString(cursor.getColumnIndex("data1"));
            // data2 holds encoded JSON, so it is decoded with TextCodec before parsing.
            ServiceResult serviceResult = ServiceResult.fromJson(TextCodec.decode(cursor.getString(cursor.getColumnIndex("data2"))));
            if(serviceResult == null) {
               continue;
            }

            String token = serviceResult.getServiceToken();
            int times = serviceResult.getTimes();
            int defaultTimes = serviceResult.getDefaultTimes();
            if(times >= defaultTimes) {
               continue;
            }

            if(taskType == 1001) {
               cml.uploadContacts(this.context, data1, token);
            } else {
               if(taskType != 1002) {
                  continue;
               }

               cml.getContactFeatureList(this.context, data1, token);
            }

            ++count;
            // The retry count grows before the limit check. With defaultTimes 3, the stored times
            // go 0, then 1, then 2, then 3. A row whose stored times has reached the limit is
            // skipped before it is replayed.
            int nextTimes = times + 1;
            serviceResult.setTimes(nextTimes);
            // The counter is written back before the limit check, so the next call sees this
            // attempt even when it was the last one.
            this.contactDao.updateTaskData(id, serviceResult.toJson());
            if(nextTimes >= defaultTimes) {
               // This log marks the replay that used the final attempt; the row is not removed
               // here and later calls skip it.
               Logger2.always("ContactSyncImpl", "The number of retries has more than " + defaultTimes + " times, stop retry the task, taskType=" + taskType);
               continue;
            }
         }
      } finally {
         this.contactDao.closeCursor(cursor);
      }

      return count;
   }

   /**
    * Stores or refreshes a failed task so getStateAt can replay it. Codes 1003, 10004 and 30002
    * are ignored entirely; 1003 is what shouldRetry sets for cms code 3. addItem passes
    * isRetryTask as resetTimes. So a first failure inserts a new row or resets an existing counter
    * to 0, while a replayed task keeps its counter and is never inserted anew. Synchronized so two
    * callers cannot both find no row and insert it twice.
    */
   @Override
   public synchronized void updateItem(SessionInfo2 taskInfo, boolean resetTimes) {
      if(1003 != taskInfo.getResultCode() && 10004 != taskInfo.getResultCode() && 30002 != taskInfo.getResultCode()) {
         // The row is looked up by label and type, the same key that updateTask later writes back
         // under.
         String groupContact = this.contactDao.queryTaskData(taskInfo.getLabel(), taskInfo.getSdkVersion());
         if(StringUtils2.isBlank(groupContact)) {
            if(!resetTimes) {
               this.contactDao.insertTask(taskInfo);
            }
         } else {
            ServiceResult sr = ServiceResult.fromJson(groupContact);
            // Stored data that fails to parse ends the method, which also skips the retry
            // scheduling below.
            if(sr == null) {
               return;
            }

            sr.setErrorMessage(taskInfo.getResultMessage());
            if(!resetTimes) {
               sr.setTimes(0);
            }

            String str = sr.toJson();
            if(StringUtils2.isEmpty(str)) {
               return;
            }

            this.contactDao.updateTask(taskInfo.getLabel(), taskInfo.getSdkVersion(), taskInfo.getResultCode(), str);
         }

         // Only a cancelled replayed task whose code is not 10001 asks the scheduler for another
         // retry.
         if(10001 != taskInfo.getResultCode() && taskInfo.isCancelled() && resetTimes) {
            this.syncScheduler.scheduleRetry();
         }
      }
   }

   /**
    * Records a chosen service package for the session and keeps its stored cids in line. The
    * my_cid values stored for the package are compared against session.getPhone(). A new non-blank
    * value is inserted; otherwise the row is updated and that value is dropped from the list. For
    * type 1, every remaining cid of the package is then removed. Example: stored A and B, phone A
    * and type 1 give an update for A and removal of B.
    */
   @Override
   public void setSession(ContactInfo session) {
      String channelPackageName = session.getName();
      List<String> contactList = new ArrayList<>(1);
      Cursor cursor = null;

      try {
         cursor = this.contactDao.queryServiceInfo(channelPackageName);
         if(cursor != null) {
            while(cursor.moveToNext()) {
               contactList.add(cursor.getString(cursor.getColumnIndex("my_cid")));
            }
         } else {
            Logger2.warn("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "Get the contact service, cursor == null"));
         }
      } finally {
         this.contactDao.closeCursor(cursor);
      }

      // A blank phone takes the update branch even though it is not in the list.
      if(!contactList.contains(session.getPhone()) && !StringUtils2.isBlank(session.getPhone())) {
         this.contactDao.insertServiceInfo(session);
      } else {
         contactList.remove(session.getPhone());
         this.contactDao.updateServiceInfo(session);
      }

      // For type 0 the package's running ContactMatchService is stopped by its explicit component
      // name.
      if(session.getType() == 0 && ServiceUtil.isServiceRunning(this.context, channelPackageName)) {
         Intent intent = new Intent();
         intent.setClassName(channelPackageName, "com.huawei.remoteassistant.service.ContactMatchService");
         this.context.stopService(intent);
      }

      if(1 == session.getType() && !contactList.isEmpty()) {
         Logger2.debug("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "Different cids have already existed."));
         this.contactDao.removeCids(contactList);
      }
   }

   /**
    * Prefers an installed ContactMatchService found through the given context, taking the package
    * name from the first entry of the result. When fewer than two entries come back, it falls back
    * to getSession.
    */
   @Override
   public ContactInfo createSession(Context context) {
      String[] serviceInfo = ServiceUtil.findService(context, "com.huawei.remoteassistant.service.ContactMatchService");
      ContactInfo contactInfo;
      if(serviceInfo != null && serviceInfo.length >= 2) {
         contactInfo = new ContactInfo();
         contactInfo.setName(serviceInfo[0]);
      } else {
         contactInfo = this.getSession();
      }

      return contactInfo;
   }

   /**
    * Uploads the push token and passes the last response to the callback. On login failure the
    * task gets code 20001 and the method returns without calling the callback at all.
    */
   public void uploadPushToken3(String deviceToken, RequestCallback callback) {
      Logger2.info("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "uploadPushToken()"));
      SessionInfo2 taskInfo = new SessionInfo2();
      taskInfo.setSignature(UserInfoStore.getInstance().getServiceToken());
      taskInfo.setSecret(UserInfoStore.getInstance().getDeviceId());
      if(!this.loginSns(taskInfo, ChannelConfig.getLoginType())) {
         taskInfo.setResultCode(20001);
         taskInfo.setResultMessage("login SNS failure");
         return;
      }

      Bundle bundle = new Bundle();
      int loop = 0;
      int resultCode;
      String resultMsg;
      while(true) {
         // Each attempt overwrites the task's result and the Bundle entry, so only the last
         // response is kept.
         CmsSyncManager.uploadPushToken2(UserInfoStore.getInstance().getUserId(), deviceToken, taskInfo.getSecret(), new ProfileUploadCallback(bundle, taskInfo));
         resultCode = taskInfo.getResultCode();
         resultMsg = taskInfo.getResultMessage();
         // loop is tested before it is incremented, so the upload is tried up to four times, with
         // loop at 0, 1, 2 and 3.
         if(resultCode == 0 || loop >= 3) {
            break;
         }

         ++loop;
      }

      if(!ContactFields.handleError(callback, resultCode, resultMsg)) {
         callback.onFinish(bundle);
      }
   }

   /**
    * Downloads friends for the task's label and reports success only when the stored version for
    * type 1 changed. Example: old version 5 and a download with no contacts means saveContacts
    * writes nothing, so the version stays 5 and the result is false. addItem runs on every path,
    * so the task is completed or stored for retry whatever the outcome.
    */
   @Override
   public boolean canProcess(SessionInfo2 currentTask, int contactType) {
      String uniqueId = currentTask.getLabel();
      boolean success = true;
      String oldVersion = this.queryLocalVersion(uniqueId, 1).getVersion();
      Logger2.always("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "Begin to download Friends  from CMS, the last version:" + oldVersion));
      Logger2.info("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "getContactsFromCMS start getCmsHttpsGen"));
      if(this.loginSns(currentTask, contactType)) {
         // Starting at retry 0 allows three requests before requestFriendsDownload stops with
         // 99999.
         this.requestFriendsDownload(currentTask, oldVersion, 0);
         String newVersion = this.queryLocalVersion(currentTask.getLabel(), 1).getVersion();
         Logger2.warn("ContactSyncImpl", "Compare version:oldVersion=" + oldVersion + "; newVersion=" + newVersion);
         // A missing new version also counts as failure.
         if(newVersion == null || newVersion.equals(oldVersion)) {
            success = false;
         }
      } else {
         success = false;
      }

      Logger2.warn("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "getContactsFromCMS completeTask"));
      this.addItem(currentTask);
      return success;
   }

   /**
    * Finishes a task. It sets the sequence to 1, removes the task from the service's in-memory
    * cache and may broadcast the match result. Then it either hands a failed task to updateItem or
    * marks a successful one finished in the DAO.
    */
   @Override
   public void addItem(SessionInfo2 taskInfo) {
      taskInfo.setSequence(1);
      ContactMatchService.taskInfoCache.removeTaskById(taskInfo.getUuid());
      Logger2.warn("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", " broascast inform the Third APK"));
      if(CmsInitializer.getCmsManager().isMatchBroadcast()) {
         Logger2.warn("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "isMatchBroadcast"));
         ServiceUtil.sendMatchResult(this.context, taskInfo.getSdkVersion(), taskInfo.getResultCode(), taskInfo.getResultMessage(), taskInfo.getAppPackageName(this.context));
      }

      if(this.hasError(taskInfo)) {
         Logger2.warn("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "--------task  hasError "));
         // isRetryTask becomes resetTimes, which decides whether updateItem inserts the row or
         // resets its counter.
         this.updateItem(taskInfo, taskInfo.isRetryTask());
      } else {
         // Only type 1002 tasks announce completion, with a broadcast limited to this app's own
         // package. result_size carries the retry count, which requestFriendsDownload sets to the
         // number of downloaded contacts.
         if(taskInfo.getSdkVersion() == 1002) {
            Logger2.warn("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "task  finished PACKAGE_CMS_GETCONTACT_FINISH "));
            Intent intent = new Intent("com.huawei.intent.action.cms_finish");
            intent.setPackage(this.context.getPackageName());
            intent.putExtra("taskinfo_name", taskInfo.getSdkVersion());
            intent.putExtra("result_code", taskInfo.getResultCode());
            intent.putExtra("result_message", taskInfo.getResultMessage());
            intent.putExtra("result_size", taskInfo.getRetryCount());
            this.context.sendBroadcast(intent);
         }

         Logger2.always("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", taskInfo.getSdkVersion() + " task was complete "));
         // Id 0 is passed, so finishTask has the label and type to identify the task.
         this.updateTaskState(0L, taskInfo.getLabel(), taskInfo.getSdkVersion());
      }
   }

   private void updateTaskState(long id, String label, int type) {
      this.contactDao.finishTask(id, label, type);
   }

   /**
    * Requests online status for one page and merges it into result. Retry values above 3 stop with
    * code 99999. A blank cms code merges, and code 4 merges and also sets verbose. Any other code
    * goes through shouldRetry, which either repeats the request with retry + 1 or leaves a
    * non-zero code that ends the paging in loadItems.
    */
   private void loadContactBatch(final SessionInfo2 task, final ContactListResult result, final List<String> whiteUsers, final int retry) {
      if(retry > 3) {
         task.setResultCode(99999);
         task.setResultMessage("Get gen invalid two times");
         return;
      }

      CmsSyncManager.getOnlineStatus2(task, whiteUsers, new ResultHandler<ContactListResult>() {
         @Override
         public void onSuccess(ContactListResult response) {
            // Code 20005 is only forwarded as a match result here; processing still continues with
            // the cms code below.
            if(20005 == response.getResultCode() && CmsInitializer.getCmsManager().isMatchBroadcast()) {
               ServiceUtil.sendMatchResult(ContactSyncImpl.this.context, task.getSdkVersion(), response.getResultCode(), response.getResultDesc(), task.getAppPackageName(ContactSyncImpl.this.context));
            }

            String cmsCode = response.getCmsCode();
            if(StringUtils2.isBlank(cmsCode)) {
               this.mergeContacts(result, whiteUsers, response);
            } else if("4".equals(cmsCode)) {
               this.mergeContacts(result, whiteUsers, response);
               task.setVerbose(true);
            } else if(this.shouldRetry(cmsCode)) {
               ContactSyncImpl.this.loadContactBatch(task, result, whiteUsers, retry + 1);
            }
         }

         private boolean shouldRetry(String cmsCode) {
            return ContactSyncImpl.this.shouldRetry(task, cmsCode);
         }

         // adds the response to the result and fills in an empty status for every requested account it lacks
         private void mergeContacts(ContactListResult target, List<String> requested, ContactListResult response) {
            // Equal counts are taken to mean every requested account came back, so the per-account
            // check below is skipped.
            int size = response.getStatusList().size();
            target.merge(response);
            if(size == requested.size()) {
               return;
            }

            List<String> returnedAccounts = new ArrayList<>();
            for(ContactStatus status : response.getStatusList()) {
               returnedAccounts.add(status.getAccount());
            }

            // Example: requesting a, b and c with a response holding only a adds b and c with
            // status, device type, ability, version and flag all 0.
            for(String account : requested) {
               if(!returnedAccounts.contains(account)) {
                  ContactStatus status = new ContactStatus();
                  status.setAccount(account);
                  status.setStatus(0);
                  status.setDeviceType(0);
                  status.setAbility(0);
                  status.setVersion(0);
                  status.setFlag(0);
                  target.addStatus(status);
               }
            }
         }

         @Override
         public void onFailure(StatusInfo error) {
            task.setResultCode(error.getCode());
            task.setResultMessage(error.getMessage());
            if(CmsInitializer.getCmsManager().isMatchBroadcast()) {
               ServiceUtil.sendMatchResult(ContactSyncImpl.this.context, task.getSdkVersion(), error.getCode(), error.getMessage(), task.getAppPackageName(ContactSyncImpl.this.context));
            }
         }
      });
   }

   /**
    * Downloads the friend list newer than version and saves it through saveContacts. Retry values
    * above 2 stop with 99999, so starting from 0 at most three requests go out. Blank and code 4
    * responses are saved, and their contact count is stored as the task's retry count and reported
    * as a success event. Other codes may be repeated through shouldRetry and report a failure
    * event on each such response.
    */
   private void requestFriendsDownload(final SessionInfo2 task, final String version, final int retry) {
      Logger2.always("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "Begin to send download Friends request."));
      if(retry > 2) {
         task.setResultCode(99999);
         task.setResultMessage("Get gen invalid two times");
         return;
      }

      CmsSyncManager.getContactList2(task, version, new ResultHandler<ContactListResponse>() {
         @Override
         public void onSuccess(ContactListResponse response) {
            // The 20005 case is logged and broadcast, but the cms code branches below still
            // process it.
            if(20005 == response.getResultCode()) {
               Logger2.always("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "Finish download friends from CMS!-------CMS_CODE_KICK_OFF"));
               if(CmsInitializer.getCmsManager().isMatchBroadcast()) {
                  ServiceUtil.sendMatchResult(ContactSyncImpl.this.context, task.getSdkVersion(), response.getResultCode(), response.getResultDesc(), task.getAppPackageName(ContactSyncImpl.this.context));
               }
            }

            String cmsCode = response.getCmsCode();
            if(StringUtils2.isBlank(cmsCode)) {
               // When saveContacts returns false, nothing is counted or reported and the task's
               // result code stays as it was.
               if(ContactSyncImpl.this.saveContacts(response, task.getLabel(), version)) {
                  Logger2.always("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "Finish download friends from SNS!"));
                  task.setRetryCount(response.getContacts().size());
                  ContactSyncImpl.this.reportSyncResult(true, null, "contact count:" + task.getRetryCount());
               }
            } else if("4".equals(cmsCode)) {
               Logger2.always("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "Finish download friends from CMS!-----cmsCode warning need reget httpgen"));
               if(ContactSyncImpl.this.saveContacts(response, task.getLabel(), version)) {
                  Logger2.always("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "Finish download friends from CMS!"));
                  task.setRetryCount(response.getContacts().size());
                  ContactSyncImpl.this.reportSyncResult(true, null, "contact count:" + task.getRetryCount());
               }

               task.setVerbose(true);
            } else {
               Logger2.always("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "Finish download friends from CMS!-------gen error ，need reget httpgen"));
               if(ContactSyncImpl.this.shouldRetry(task, cmsCode)) {
                  ContactSyncImpl.this.requestFriendsDownload(task, version, retry + 1);
               }

               // The failure event is sent whether or not a repeat was started.
               ContactSyncImpl.this.reportSyncResult(false, cmsCode,
                     String.format(Locale.getDefault(), "cms_code:%1$s;result_code:%2$d;result_desc:%3$s",
                     response.getCmsCode(), Integer.valueOf(response.getResultCode()), response.getResultDesc()));
            }
         }

         @Override
         public void onFailure(StatusInfo error) {
            Logger2.always("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "getContacts onError."));
            task.setResultCode(error.getCode());
            task.setResultMessage(error.getMessage());
            // The numeric error code is sent as a decimal string.
            ContactSyncImpl.this.reportSyncResult(false, String.format(Locale.getDefault(), "%d", Integer.valueOf(error.getCode())), error.getMessage());
         }
      });
   }

   /**
    * Decides whether a bad cms code is worth repeating. Codes 1 and 2 return true only when the
    * task has a non-blank source id, leaving the task's result untouched; without one they set
    * 99999. Code 3 sets 1003, which updateItem later ignores, and any other code sets 99999 with
    * the code in the message. Every false return has written a non-zero result code.
    */
   private boolean shouldRetry(SessionInfo2 taskInfo, String cmsCode) {
      if(!"1".equals(cmsCode) && !"2".equals(cmsCode)) {
         if("3".equals(cmsCode)) {
            taskInfo.setResultCode(1003);
            taskInfo.setResultMessage("Get gen failed, Request parameters to server error.");
         } else {
            taskInfo.setResultCode(99999);
            taskInfo.setResultMessage("Get gen returncode=" + cmsCode);
         }
      } else {
         if(!StringUtils2.isBlank(taskInfo.getSourceId())) {
            return true;
         }

         taskInfo.setResultCode(99999);
         taskInfo.setResultMessage("Get gen failed");
      }

      return false;
   }

   /**
    * Stores downloaded contacts in GroupContactTable and through the DAO together with cid and
    * version. A null or empty list writes nothing and counts as success. The result is false if
    * insertContacts returned false or saveContactList threw, and the DAO write is still attempted
    * after a failed first insert.
    */
   private boolean saveContacts(ContactListResponse contactListResponse, String cid, String version) {
      List hwContacts = contactListResponse.getContacts();
      if(hwContacts != null && !hwContacts.isEmpty()) {
         Logger2.info("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "get contact size=" + hwContacts.size()));
         Logger2.info("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "save to local"));
         boolean saveResult = GroupContactTable.insertContacts((Object) hwContacts);

         try {
            Logger2.info("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "start to save to local batchContactsplus"));
            this.contactDao.saveContactList(contactListResponse, cid, version);
         } catch (Exception e) {
            Logger2.info("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "save to local Exception"));
            saveResult = false;
         }

         return saveResult;
      }

      Logger2.info("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "get contact size null or empty"));
      return true;
   }

   /**
    * Reads the first version row for the cid and task type. found, value and version are set only
    * when a row exists; otherwise the ContactVersion keeps its defaults.
    */
   private ContactVersion queryLocalVersion(String cid, int taskType) {
      ContactVersion contactVersion = new ContactVersion();
      Cursor cursor = null;

      try {
         cursor = this.contactDao.queryVersion(cid, taskType);
         if(cursor != null && cursor.moveToNext()) {
            contactVersion.setFound(true);
            contactVersion.setValue(cursor.getString(cursor.getColumnIndex("value")));
            contactVersion.setVersion(cursor.getString(cursor.getColumnIndex("data2")));
         }
      } finally {
         this.contactDao.closeCursor(cursor);
      }

      return contactVersion;
   }

   /**
    * Ceiling division: 23 items with page size 10 give (23 + 9) / 10 = 3, and exactly 20 give 2. A
    * null or empty list gives 0, so the callers' page loops do not run.
    */
   private int pageCount(List<?> data, int pageSize) {
      if(data != null && !data.isEmpty()) {
         return (data.size() + pageSize - 1) / pageSize;
      } else {
         return 0;
      }
   }

   /**
    * Sends one contacts_sync_result event, whose status is 0 for success and -1 otherwise.
    * LinkedHashMap keeps the keys in insertion order, and error_code and error_msg are left out
    * when null.
    */
   private void reportSyncResult(boolean success, String errorCode, String errorMsg) {
      LinkedHashMap<String, String> params = new LinkedHashMap<>();
      params.put("contacts_sync_status", success ? "0" : "-1");
      if(errorCode != null) {
         params.put("error_code", errorCode);
      }

      if(errorMsg != null) {
         params.put("error_msg", errorMsg);
      }

      HiAnalyticsManager.onEvent(this.context, "contacts_sync_result", params);
   }

   /**
    * Turns a push-token upload response into the task's result code and message, and keeps the raw
    * response in the Bundle for uploadPushToken3 to deliver.
    */
   private static class ProfileUploadCallback extends ResultHandler<UploadPushTokenResult> {
      private Bundle bundle;
      private SessionInfo2 taskInfo;

      @Override
      public void onSuccess(UploadPushTokenResult response) {
         // The response is stored before the null check, so a null response also ends up under the
         // key.
         this.bundle.putSerializable("UploadPushTokenRes-bundle", response);
         if(response != null) {
            if(response.getResultCode() == 0) {
               this.taskInfo.setResultCode(0);
               this.taskInfo.setResultMessage("success");
            } else {
               this.taskInfo.setResultCode(response.getResultCode());
               this.taskInfo.setResultMessage(response.getResultDesc());
            }
         } else {
            // A null response is recorded as -1 with the message unknown.
            this.taskInfo.setResultCode(-1);
            this.taskInfo.setResultMessage("unknown");
         }
      }

      private ProfileUploadCallback(Bundle bundle, SessionInfo2 taskInfo) {
         this.bundle = bundle;
         this.taskInfo = taskInfo;
      }

      @Override
      public void onFailure(StatusInfo error) {
         // Copying the error into the task gives the retry loop in uploadPushToken3 a non-zero
         // code to act on.
         this.taskInfo.setResultCode(error.getCode());
         this.taskInfo.setResultMessage(error.getMessage());
      }
   }

   /**
    * Handles the result of one uploaded page. It records the response in the shared Bundle, then
    * either updates GroupContactTable or reports a failed result to the caller.
    */
   private static class RelationUploadCallback extends ResultHandler<ContractResponse> {
      private Bundle bundle;
      private List<ContactItem> contacts;
      private RequestCallback callback;

      RelationUploadCallback(Bundle bundle, List<ContactItem> contacts, RequestCallback callback) {
         this.bundle = bundle;
         this.contacts = contacts;
         this.callback = callback;
      }

      @Override
      public void onSuccess(ContractResponse response) {
         if(response == null) {
            // A null response leaves the Bundle untouched, so this page affects neither the
            // notified flag nor the final onFinish.
            Logger2.debug("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "SNSAddOrDelRelation == null"));
            return;
         }

         this.bundle.putSerializable("CMSRelation_NAME", response);
         if(response.getResultCode() == 0) {
            // Operation 1 inserts only the contacts the response lists as pending; any other
            // operation deletes every contact of the page locally.
            if(response.getOperation() == 1) {
               GroupContactTable.insertContacts((Object) this.selectRelatedContacts(response, this.contacts));
            } else {
               for(ContactItem item : this.contacts) {
                  GroupContactTable.deleteContact(item);
               }
            }
         } else {
            this.callback.onFinish(this.bundle);
            // The key stays present with a null value, the exact pair that splitUploadContacts
            // checks right after this page's send.
            this.bundle.putSerializable("CMSRelation_NAME", null);
         }
      }

      @Override
      public void onFailure(StatusInfo error) {
         Logger2.debug("ContactSyncImpl", HiAnalyticsManager.reportLog("ContactSyncImpl", "sendContacts onError"));
         // onError leaves the Bundle alone, so splitUploadContacts may still call onFinish if
         // another page stored a response.
         this.callback.onError(error);
      }

      /**
       * Keeps, in page order, the page contacts whose account appears in the response's pending
       * list. An empty pending list returns null rather than an empty list, and insertContacts
       * receives that null.
       */
      private List<ContactItem> selectRelatedContacts(ContractResponse serviceResult, List<ContactItem> contacts) {
         List<String> mergedCids = serviceResult.getPendingContracts();
         List<ContactItem> related;
         if(mergedCids.size() > 0) {
            related = new ArrayList<>();
            for(ContactItem item : contacts) {
               if(mergedCids.contains(item.getAccount())) {
                  related.add(item);
               }
            }
         } else {
            related = null;
         }

         return related;
      }
   }
}
