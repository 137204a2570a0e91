/*
 * Holds the JSON key name for an app detail's comment count.
 */
package com.huawei.updatesdk.service.store.agent;

public interface Parameters$AppDetail {
   String COMMENT_COUNT = "commentCount";
}
