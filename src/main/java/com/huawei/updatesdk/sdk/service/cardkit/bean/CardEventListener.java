/*
 * Callback for card clicks, given an int value and the clicked card.
 */
package com.huawei.updatesdk.sdk.service.cardkit.bean;

import com.huawei.updatesdk.sdk.service.cardkit.card.AbsCard;

public interface CardEventListener {
    void onClick(int i, AbsCard absCard);
}
