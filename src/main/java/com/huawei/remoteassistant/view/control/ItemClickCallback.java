/*
 * Callback receiving the tapped view, its position and the bound item.
 */
package com.huawei.remoteassistant.view.control;

import android.view.View;

/**
 * 功能描述:回调接口
 */

public interface ItemClickCallback<T> {
    void onItemClick(View view, int pos, T item);
}
