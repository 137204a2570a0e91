/*
 * Resolves the AS and CAS server URLs for a site ID. A domain already stored on the cached account
 * is used first. Otherwise the domain comes from the parsed site list, or from the default site
 * info when no site ID is known, and refreshAccountDomain writes it back to the account in memory
 * and on file. loadSiteData fills the site list, default site and white list on a worker thread
 * and waits up to 3 seconds. ensureSiteListLoaded starts that load whenever the list is empty.
 */
package com.huawei.hwid.store;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hwid.persistence.AccountFileStore;
import com.huawei.hwid.core.utils.CoreUtils;
import com.huawei.hwid.core.utils.GlobalDownloader;
import com.huawei.hwid.core.utils.SiteListParser;
import com.huawei.hwid.core.utils.log.LogUtil;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.datatype.SiteDefaultInfo;
import com.huawei.hwid.core.datatype.SiteListInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParserException;

public final class SiteCountryDataManager {

    /**
     * Static, unlike the other fields; getWhiteList returns this same list object, which
     * loadSiteData clears and refills in place.
     */
    private static ArrayList<String> whiteList = new ArrayList<String>();

    private SiteDefaultInfo defaultSiteInfo;

    /**
     * 类对象实例
     */
    private static SiteCountryDataManager instance = null;

    public ArrayList<SiteListInfo> siteList;

    private SiteCountryDataManager() {
        siteList = new ArrayList<SiteListInfo>();
        defaultSiteInfo = new SiteDefaultInfo();
    }

    /**
     * Loads only while the list is empty, so if parsing yields no sites, every later lookup parses
     * again.
     */
    private synchronized void ensureSiteListLoaded(Context context) {
        if (siteList.isEmpty()) {
            LogUtil.i("SiteCountryDataManager", "inner update.", true);
            loadSiteData(context);
        }
    }

    /**
     * 根据站点ID去服务器获取站点域名
     */
    private String getCasServerDomain(Context context, int siteID) {
        LogUtil.i("SiteCountryDataManager", "getCASServerDomainBySiteID start",
                true);
        // Type 1 asks for the CAS domain; as a side effect, refreshAccountDomain also saves both
        // domains to the stored account.
        String casServerDomain = refreshAccountDomain(context, siteID,
                1);
        if (!TextUtils.isEmpty(casServerDomain)) {
            // An empty domain stays empty rather than becoming a bare scheme, which lets
            // getCasServerUrl detect the failure.
            casServerDomain = "https://" + casServerDomain;
        }
        try {
            // A download failure is only logged; the domain found before the download is returned
            // either way.
            GlobalDownloader.download(context, null);
        } catch (IOException e) {
            LogUtil.w("SiteCountryDataManager", "Error occured when download global in get CAS url.", true);
        }

        LogUtil.i("SiteCountryDataManager", "casServerDomain::=" + casServerDomain, false);
        return casServerDomain;
    }

    public static synchronized SiteCountryDataManager getInstance() {
        if (instance == null) {
            instance = new SiteCountryDataManager();
        }
        return instance;
    }

    /**
     * 返回CAS站点url
     */
    public synchronized String getCasServerUrl(Context context, int siteID) {
        LogUtil.i("SiteCountryDataManager", "Start getCASServerUrlBySiteID",
                true);
        String casServerUrl;
        HwAccount hwAccount = AccountMemCache.getInstance(context).getAccount();
        LogUtil.i("SiteCountryDataManager",
                "hwAccount == null:" + (hwAccount == null), true);
        LogUtil.i("SiteCountryDataManager", "hwAccount getCASDomain:"
                + (hwAccount == null ? "empty" : hwAccount.getCasDomain()), true);

        if (hwAccount != null && !TextUtils.isEmpty(hwAccount.getCasDomain())) {
            LogUtil.i("SiteCountryDataManager",
                    "getCASServerUrlBySiteID getHwAccount was not empty siteID:"
                            + siteID, true);
            casServerUrl = "https://" + hwAccount.getCasDomain();
        } else {
            LogUtil.i("SiteCountryDataManager",
                    "getCASServerUrlBySiteID getHwAccount was empty siteID:"
                            + siteID, true);
            casServerUrl = getCasServerDomain(context, siteID);
        }
        if (TextUtils.isEmpty(casServerUrl)) {
            LogUtil.i("SiteCountryDataManager",
                    "CAS server url is null from current cache and file.", true);
        }
        return casServerUrl;
    }

    /**
     * 根据站点ID获取站点域名
     */
    private String getAsServerDomain(Context context, int siteID) {
        LogUtil.i("SiteCountryDataManager", "getASServerDomainBySiteID start",
                true);
        // Type 0 asks for the AS domain, with the same save to the account as the CAS path.
        String accountServerDomain = refreshAccountDomain(context, siteID,
                0);

        if (!TextUtils.isEmpty(accountServerDomain)) {
            accountServerDomain = "https://" + accountServerDomain
                    + "/AccountServer";
        }
        LogUtil.i("SiteCountryDataManager", "accountServerDomain::="
                + accountServerDomain, false);

        return accountServerDomain;
    }

    /**
     * 返回AS服务器地址，包括/AccountServer
     */
    public synchronized String getAsServerUrl(Context context, int siteID) {
        LogUtil.i("SiteCountryDataManager", "Start getASServerUrlBySiteID.",
                true);
        String accountServerUrl;
        HwAccount hwAccount = AccountMemCache.getInstance(context).getAccount();
        LogUtil.i("SiteCountryDataManager",
                "hwAccount == null:" + (hwAccount == null), true);
        LogUtil.i("SiteCountryDataManager", "hwAccount getASDomain:"
                + (hwAccount == null ? "empty" : hwAccount.getAsDomain()), true);

        if (hwAccount != null && !TextUtils.isEmpty(hwAccount.getAsDomain())) {
            LogUtil.i(
                    "SiteCountryDataManager",
                    "getASServerUrlBySiteID getHwAccount was not empty siteID:"
                            + siteID, true);
            accountServerUrl = "https://" + hwAccount.getAsDomain()
                    + "/AccountServer";
        } else {
            LogUtil.i("SiteCountryDataManager",
                    "getASServerUrlBySiteID getHwAccount was empty siteID:"
                            + siteID, true);
            accountServerUrl = getAsServerDomain(context, siteID);
        }

        if (TextUtils.isEmpty(accountServerUrl)) {
            LogUtil.i("SiteCountryDataManager",
                    "AS server url is null from current cache and file.", true);
        }

        return accountServerUrl;
    }

    /**
     * Fills the site data first if needed and returns the shared static list itself rather than a
     * copy.
     */
    public synchronized ArrayList<String> getWhiteList(Context context) {
        ensureSiteListLoaded(context);
        LogUtil.i("SiteCountryDataManager", "get white list from file.", true);
        return whiteList;
    }

    /**
     * 在子线程中解析站点列表、默认站点和白名单，最多等待3秒.
     */
    public synchronized void loadSiteData(final Context context) {
        LogUtil.i("SiteCountryDataManager", "start countDownLatch innerinit", true);
        // Counted down in finally, so the waiting caller is released whether parsing succeeds or
        // throws.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("SiteCountryDataManager", "start thread innerinit", true);
                try {
                    // Both lists are cleared on the worker thread; if the wait below times out,
                    // that thread may still be filling them after this method returns, and callers
                    // may then read partial or empty lists.
                    siteList.clear();
                    whiteList.clear();
                    SiteListParser.parse(context, siteList,
                            defaultSiteInfo, whiteList);
                } catch (XmlPullParserException e) {
                    LogUtil.i("SiteCountryDataManager", "XmlPullParserException = " + e.getClass().getSimpleName(), true);
                } catch (IOException e) {
                    LogUtil.i("SiteCountryDataManager", "IOException = " + e.getClass().getSimpleName(), true);
                } catch (Exception e) {
                    LogUtil.i("SiteCountryDataManager", "Exception = " + e.getClass().getSimpleName(), true);
                } finally {
                    LogUtil.i("SiteCountryDataManager", "finish thread innerinit", true);
                    countDownLatch.countDown();
                }
            }
        }).start();
        boolean awaitValue=false;
        try {
            // Returns false when 3 seconds pass without the count reaching zero; the result is
            // only logged and the caller continues either way.
            awaitValue = countDownLatch.await(3L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LogUtil.i("SiteCountryDataManager", "InterruptedException", true);
        }
        LogUtil.i("SiteCountryDataManager", "end countDownLatch innerinit awaitValue:" + awaitValue, true);
    }

    /**
     * 根据站点ID刷新帐号的CAS和AS域名并保存，返回指定类型的域名(0: AS, 1: CAS).
     */
    public String refreshAccountDomain(Context context, int siteID, int urlType) {
        LogUtil.i("SiteCountryDataManager",
                "Start refresh accout info cache and file, siteID: " + siteID, true);
        // This method is not synchronized itself, but ensureSiteListLoaded is, so the load check
        // runs under the instance lock.
        ensureSiteListLoaded(context);
        String casDomain = "";
        String asDomain = "";

        // A non-positive ID is replaced by CoreUtils.getSiteId; if that is still non-positive, the
        // default site's domains are used instead of the list.
        if (siteID <= 0) {
            siteID = CoreUtils.getSiteId(context, "");
        }
        if (siteID > 0) {
            // The first entry with a matching site ID wins; with no match, both domains stay
            // empty.
            for (SiteListInfo info : siteList) {
                if (info != null && siteID == info.getSiteId()) {
                    casDomain = info.getCasDomain();
                    asDomain = info.getAsDomain();
                    LogUtil.i("SiteCountryDataManager", "asDomain From Global::= "
                            + asDomain, false);
                    LogUtil.i("SiteCountryDataManager", "casDomain From Global::= "
                            + casDomain, false);
                    break;
                }
            }
        } else {
            LogUtil.i("SiteCountryDataManager", "get serverDomainBySiteID default.", true);
            casDomain = defaultSiteInfo.getCasDomain();
            asDomain = defaultSiteInfo.getAsDomain();
            LogUtil.i("SiteCountryDataManager", "asDomain From Default::= "
                    + asDomain, false);
            LogUtil.i("SiteCountryDataManager", "casDomain From Default::= "
                    + casDomain, false);
        }

        HwAccount hwAccount = AccountMemCache.getInstance(context).getAccount();

        // Whatever was found, empty strings included, overwrites the account's domains in memory
        // and is saved to file, so later URL lookups read these values from the account.
        if (hwAccount != null) {
            LogUtil.i("SiteCountryDataManager", "No accout info from memcache and local file to refresh.", true);
            hwAccount.setCasDomain(casDomain);
            hwAccount.setAsDomain(asDomain);
            // Type 2 also stamps the current time as the last refresh time and returns an empty
            // string.
            if (2 == urlType) {
                hwAccount.setLastRefreshTime(String.valueOf(System.currentTimeMillis()));
            }
            AccountFileStore.getInstance(context).saveAccount(context, hwAccount);
        }
        // Type 0 returns the AS domain, type 1 the CAS domain, and any other type an empty string.
        if (urlType == 0) {
            return asDomain;
        } else if (1 == urlType) {
            return casDomain;
        } else {
            return "";
        }
    }
}
