/*
 * Builds account-center and forum page URLs by appending fixed paths to
 * Constants$StoreAPI.getMobileWebUrl(). Each call therefore reflects the current backup switch and
 * session URL, while the static string fields stay fixed.
 */
package com.huawei.updatesdk.service.bean;

public class Constants$WebViewURL
{
    public static final String FORUMHTTPSURL = "http://portal.example/emuiAuth.php";
    public static final String FORUMNICKNAME_STRING = "http://community.example/nickAuth.php?mobile=yes";
    public static final String LOGIN_CALLBACK_URL = "https://community.example/emuiAuth.php";
    public static final String club_url_release = "http://community.example/";
    public static final String url_release = "http://portal.example/";
    public static final String url_release_https = "https://community.example/";
    
    public static final String getBandPhoneUrl()
    {
        // No separator is added: a base B/ gives B/uc/bindSecurePhone?, so the base must end in a
        // slash; the trailing question mark lets callers append query parameters directly.
        return Constants$StoreAPI.getMobileWebUrl() + "uc/bindSecurePhone?";
    }
    
    public static final String getExchangeHistoryUrl()
    {
        return Constants$StoreAPI.getMobileWebUrl() + "uc/myexchange?";
    }
    
    public static final String getFansGiftUrl()
    {
        return Constants$StoreAPI.getMobileWebUrl() + "uc/mygift?";
    }
    
    public static final String getForumEntranceUrl()
    {
        // Unlike the other builders this path has no trailing question mark, so a caller adding a
        // query must supply one.
        return Constants$StoreAPI.getMobileWebUrl() + "forum/enter";
    }
    
    public static final String getLuckyDrawUrl()
    {
        return Constants$StoreAPI.getMobileWebUrl() + "uc/raffleList?";
    }
    
    public static final String getMyAwardUrl()
    {
        return Constants$StoreAPI.getMobileWebUrl() + "uc/myaward?";
    }
    
    public static final String getMyScoresExchangeUrl()
    {
        return Constants$StoreAPI.getMobileWebUrl() + "uc/scoremall?";
    }
    
    public static final String getScoreCertificateUrl()
    {
        return Constants$StoreAPI.getMobileWebUrl() + "uc/pointExchange?";
    }
    
    public static final String getScoreHistoryUrl()
    {
        return Constants$StoreAPI.getMobileWebUrl() + "uc/scoreHistoryList?";
    }
    
    public static final String getScoreRuleUrl()
    {
        return Constants$StoreAPI.getMobileWebUrl() + "uc/rule?";
    }
}
