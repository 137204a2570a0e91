/*
 * Maps app properties to string keys whose values differ from the field names; for example, Rating
 * uses stars and Intro uses itemText.
 */
package com.huawei.updatesdk.service.bean;

public abstract interface Constants$AppProperty
{
    public static final String DownloadURL = "downloadUrl";
    public static final String Icon = "appIcon";
    public static final String IconFlag = "appIconFlag";
    public static final String Intro = "itemText";
    public static final String PackageName = "packageName";
    public static final String Rating = "stars";
    public static final String Title = "itemTitle";
    public static final String URI = "uri";
}
