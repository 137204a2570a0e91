/*
 * Declares one no-argument callback, onCreated, for implementers to handle.
 */
package com.huawei.remoteassistant.view.control;

public interface OnCreatedListener {
    public void onCreated();
}
