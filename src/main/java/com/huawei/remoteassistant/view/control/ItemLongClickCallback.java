/*
 * Callback receiving the long-pressed view, its position and the bound item.
 */
package com.huawei.remoteassistant.view.control;

import android.view.View;

/***
 * 功能描述:回调接口
 */

public interface ItemLongClickCallback<T> {
    void onItemLongClick(View view, int pos, T item);
}
