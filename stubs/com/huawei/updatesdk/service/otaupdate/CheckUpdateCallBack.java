/*
 * Stand-in for the update SDK's check callback (the app store's client SDK can't be had here).
 * UpdateSdkAPI calls it on the main thread with the store's answer.
 */
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int responseCode);

    void onUpdateStoreError(int responseCode);
}
