/*
 * Runs a subclass hook against the download service: run passes the ServiceProxy singleton's
 * internal binding to onRun, logs any exception, and releases the binding in every case.
 */
package com.huawei.updatesdk.service.deamon.download;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;

public class ServiceRunnable implements Runnable {
   @Override
   public final void run() {
      try {
         this.onRun(ServiceProxy.getInstace().getInternalBinding());
      } catch (Exception e) {
         AppLog.e("ServiceRunnable", "run exception,", e);
      } finally {
         ServiceProxy.getInstace().releaseBinding();
      }

   }

   public void onRun(DownloadService service) {
   }
}
