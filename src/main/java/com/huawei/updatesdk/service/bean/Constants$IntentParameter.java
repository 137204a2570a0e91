/*
 * One key string for a search-page flag passed as an intent parameter.
 */
package com.huawei.updatesdk.service.bean;

public abstract interface Constants$IntentParameter
{
    public static final String ISSEARCHPAGE = "isSearchPage";
}
