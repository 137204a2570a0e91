/*
 * When run, passes the stored message to CdnMessageUploadHelper.upload; a null message sends
 * nothing.
 */
package com.huawei.updatesdk.sdk.service.cdn;

public class UploadMessageRunnable implements Runnable{

  private String cdnMessage = null;

  public UploadMessageRunnable(String message) {
    this.cdnMessage = message;
  }

  @Override
  public void run() {
    if(this.cdnMessage != null){
      CdnMessageUploadHelper.upload(this.cdnMessage);
    }
  }
}
