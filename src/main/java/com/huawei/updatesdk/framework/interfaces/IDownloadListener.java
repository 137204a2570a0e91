/*
 * Declares a listener contract with one no-argument callback method.
 */
package com.huawei.updatesdk.framework.interfaces;

public abstract interface IDownloadListener
{
  public abstract void onStartDownload();
}
