/*
 * String keys for a card's expanded state, package name and count.
 */
package com.huawei.updatesdk.service.bean;

public abstract interface Constants$KeyConstant
{
    public static final String CARD_BEAN_ISEXPAND = "card_isExpand";
    public static final String CARD_BEAN_PKG = "card_packageName";
    public static final String CARD_NUM = "card_num";
}
