/*
 * Shared string keys, separators and small numbers, with ClientUpdateConstant nested for client
 * update states. Item indices are zero-based, FIRST_ITEM 0 through SIXTH_ITEM 5, while FIRST_PAGE
 * is 1.
 */
package com.huawei.updatesdk.service.bean;

public abstract interface Constants
{
    public static final String APPEXAMFROM = "isFromNotification";
    public static final String APP_INFOR = "appInfor";
    public static final String CHINA_MCC = "460";
    public static final String DOT = ".";
    public static final String ELLIPSIS = "...";
    public static final int FIFTH_ITEM = 4;
    public static final int FIRST_ITEM = 0;
    public static final int FIRST_PAGE = 1;
    public static final int FOURTH_ITEM = 3;
    public static final int LABEL_MAX_NUM = 2;
    public static final String LINE_SEP = "\r\n";
    public static final int NumberPerPage = 25;
    /**
     * ONE_ITEM and SECOND_ITEM are both 1, so the value cannot tell them apart.
     */
    public static final int ONE_ITEM = 1;
    public static final String ONLINE_WHITEHOST_LIST = "whitehost_list";
    public static final String ONLINE_WHITEHOST_RECORD = "online_whitehost_record_new";
    public static final String ONLINE_WHITEHOST_UPDATETIME = "updateTime";
    public static final String PARAM_WHITEHOST_LIST = "param_whitehost_list";
    public static final int SECOND_ITEM = 1;
    /**
     * Equal to Constants$CreateShortcust.SHORTCUT_VERSION but separate; changing one leaves the
     * other.
     */
    public static final int SHORTCUT_VERSION = 1;
    public static final int SIXTH_ITEM = 5;
    public static final String START_INFO = "startInfo";
    public static final String TAB = "\t";
    public static final int THIRD_ITEM = 2;
    /**
     * A compile-time constant true, so an if on it keeps only its true branch, and callers need
     * recompiling to see a change.
     */
    public static final boolean isCollectionInformation = true;
    public static final String keyPart2 = "KEY_PART_2_PLACEHOLDER";

    public static interface ClientUpdateConstant
    {
        /**
         * Update states are strings 0, 1 and 2, so compare with equals, not numerically.
         */
        public static final String APP_HAVE_UPDATE = "1";
        public static final String APP_MUST_UPDATE = "2";
        public static final String APP_NO_UPDATE = "0";
        public static final String CLIENTUPDATEINFO = "checkClientUpdateAppInfor";
    }
}
