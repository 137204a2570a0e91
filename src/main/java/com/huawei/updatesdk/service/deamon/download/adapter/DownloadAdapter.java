/*
 * Wraps the DownloadManager singleton for download tasks. It looks tasks up by package name and
 * clones a task's descriptive fields into a fresh SecurityDownloadTask. It also decides whether an
 * interrupted task qualifies for an HTTPS restart, and starts a task together with its dependency
 * tasks on a DownloadService. The HTTPS checks read the shared ConnectionParam singleton, so their
 * answers change with its configured HTTPS IP.
 */
package com.huawei.updatesdk.service.deamon.download.adapter;

import android.support.v4.app.NotificationCompat$Builder;

import com.huawei.updatesdk.framework.interfaces.IDownloadListener;
import com.huawei.updatesdk.sdk.service.download.ConnectionParam;
import com.huawei.updatesdk.sdk.service.download.DownloadManager;
import com.huawei.updatesdk.sdk.service.download.bean.DownloadTask;
import com.huawei.updatesdk.service.deamon.download.DownloadService;
import com.huawei.updatesdk.service.deamon.download.SecurityDownloadTask;

import java.util.Iterator;
import java.util.List;

public class DownloadAdapter {
   private static final int EVERY_TIME = 0;
   private static final int ONE_TIME = 1;
   private static final String TAG = "DownloadAdapter";
   private IDownloadListener iDownloadListener;
   private DownloadManager downloadManager = null;

   public DownloadAdapter() {
      this.downloadManager = DownloadManager.getInstance();
   }

   public void destory() {
   }

   /**
    * Returns whatever the manager holds for this package name; getTaskFromAllTask resolves through
    * this same lookup.
    */
   public DownloadTask getDownloadTask(String packageName) {
      return this.downloadManager.getTask(packageName);
   }

   /**
    * Only the URL, naming, size, backup, trace, install-type, hash and diff-MD5 fields are copied,
    * so every other field keeps the new object's defaults; a null input yields null.
    */
   public DownloadTask getNewTask(DownloadTask task) {
      DownloadTask newTask = null;
      if(task != null) {
         newTask = new SecurityDownloadTask();
         newTask.setUrl(task.getUrl());
         newTask.setName(task.getName());
         newTask.setPackageName(task.getPackageName());
         newTask.setAppID(task.getAppID());
         newTask.setIconUrl(task.getIconUrl());
         newTask.setFileSize(task.getFileSize());
         newTask.setDetailID(task.getDetailID());
         newTask.setTrace(task.getTrace());
         newTask.setInstallType(task.getInstallType());
         newTask.setBackupFileSize(task.getBackupFileSize());
         newTask.setBackupUrl(task.getBackupUrl());
         newTask.hash_ = task.hash_;
         newTask.setDiffMD5(task.getDiffMD5());
      }

      return newTask;
   }

   public DownloadTask getTaskFromAllTask(String packageName) {
      return this.getDownloadTask(packageName);
   }

   public boolean needRestartInHttps(DownloadTask task) {
      // True only when all of these hold: status 5, protocol not 1, an HTTPS IP configured, and
      // interrupt reason 7, 8 or 9. For example, status 5, protocol 0 and reason 8 with an HTTPS
      // IP set gives true, while reason 6 gives false.
      return task != null && task.getStatus() == 5 && task.getDownloadProtocol() != 1 && ConnectionParam.getInstance().getHttpsIP() != null && (task.interruptReason_ == 7 || task.interruptReason_ == 8 || task.interruptReason_ == 9);
   }

   public boolean startInHttps(DownloadService service, DownloadTask task, NotificationCompat$Builder builder, boolean restart) {
      // Depends only on the HTTPS IP and restart, so the single false case is a restart while an
      // HTTPS IP is configured.
      return ConnectionParam.getInstance().getHttpsIP() == null || !restart;
   }

   private void directDownload(DownloadService service, DownloadTask task) {
      service.startTask(task);
      List<DownloadTask> dependTasks = task.getDependTaskList();
      if(dependTasks != null) {
         Iterator<DownloadTask> iterator = dependTasks.iterator();

         while(iterator.hasNext()) {
            DownloadTask dependTask = iterator.next();
            // Dependencies are matched by package name against the service: an unknown one is
            // started fresh and a known one is resumed, so none is started twice.
            DownloadTask existingTask = service.getTask(dependTask.getPackageName());
            if(existingTask == null) {
               service.startTask(dependTask);
            } else {
               service.resumeTask(existingTask);
            }
         }
      }

      // The listener is told once, after the main task and all dependencies were handed to the
      // service.
      if(this.iDownloadListener != null) {
         this.iDownloadListener.onStartDownload();
      }

   }
}
