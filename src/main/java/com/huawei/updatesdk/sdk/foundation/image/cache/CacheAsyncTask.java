/*
 * Runs ImageFetcher's HTTP disk-cache opening away from the calling thread when executed with code
 * 1; any other code does nothing.
 */
package com.huawei.updatesdk.sdk.foundation.image.cache;

import android.os.AsyncTask;

/**
 * Initializes the HTTP disk cache of an ImageFetcher in the background.
 */
public class CacheAsyncTask extends AsyncTask<Object, Void, Void> {
    final ImageFetcher fetcher;
    protected CacheAsyncTask(ImageFetcher fetcher){
        this.fetcher = fetcher;
    }

    @Override
    protected Void doInBackground(Object... params) {
        // The first parameter is unboxed as an Integer, so it must be present and non-null.
        switch ((Integer)params[0]) {
            case 1:
                fetcher.initHttpDiskCache();
                break;
            default:
                break;
        }
        return null;
    }
}
