/*
 * Base for a card view: subclasses supply the root View and click wiring, while setData stores the
 * bound bean here for getBean to return.
 */
package com.huawei.updatesdk.sdk.service.cardkit.card;

import android.view.View;

import com.huawei.updatesdk.sdk.service.cardkit.bean.CardBean;
import com.huawei.updatesdk.sdk.service.cardkit.bean.CardEventListener;

public abstract class AbsCard {
    protected CardBean bean;

    public CardBean getBean() {
        return bean;
    }

    public abstract View getContainer();

    public void setData(CardBean cardBean) {
        bean = cardBean;

    }

    public abstract void setOnClickListener(CardEventListener cardEventListener);
}
