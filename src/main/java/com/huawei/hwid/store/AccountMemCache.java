/*
 * Keeps one process-wide, in-memory copy of the current HwAccount plus a map of string values.
 * getAccount loads the account from AccountFileStore on first use and takes the first stored
 * entry. saveAccount changes only the memory copy and never the file. The singleton keeps the
 * application context for later file loads.
 */
package com.huawei.hwid.store;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hwid.persistence.AccountFileStore;
import com.huawei.hwid.core.utils.CoreUtils;
import com.huawei.hwid.core.utils.log.LogUtil;
import com.huawei.hwid.core.datatype.HwAccount;

import java.util.ArrayList;
import java.util.HashMap;

public final class AccountMemCache {
    /**
     * 类对象实例
     */
    private static AccountMemCache instance;

    // add account to the cache
    private HwAccount account;

    //add other info to the cache
    private HashMap<String, String> cache = new HashMap<String, String>();

    private Context appContext;

    private AccountMemCache(Context context) {
        this.appContext = context;
    }

    /**
     * 获取类对象实例，线程安全且只会在此处进行创，并只保存一份实例，即返回相同实例。
     */
    public static AccountMemCache getInstance(Context context) {
        synchronized (AccountMemCache.class) {
            if (instance == null) {
                // Only the application context is kept, so the long-lived singleton holds no
                // reference to the caller's Activity or other short-lived context.
                instance = new AccountMemCache(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * When the file holds no account, the field stays null and every call reads the file again.
     */
    public HwAccount getAccount() {
        if (account == null) {
            loadAccount();
        }
        return account;
    }

    public void clearCache() {
        cache.clear();
    }
    /**
     * 从文件加载帐号信息到缓存
     */
    public void loadAccount() {
        LogUtil.i("HwIDMemCache", "initHwAccountMemCache", true);
        ArrayList<HwAccount> hwAccountFileList = AccountFileStore.getInstance
                (appContext).loadAccounts
                (appContext);
        // Only the first stored account is used; an empty list leaves any current account
        // unchanged.
        if (hwAccountFileList.size() > 0) {
            account = hwAccountFileList.get(0);
        } else {
            LogUtil.i("HwIDMemCache", "file has no account", true);
        }
    }

    /**
     * 帐号信息存储到缓存中
     */
    public void saveAccount(HwAccount account) {
        LogUtil.i("HwIDMemCache", "saveHwAccountToCache", true);
        // An account that fails the validity check clears the cache, so the next getAccount
        // reloads it from the file.
        if (CoreUtils.isValidAccount(account)) {
            this.account = account;
        } else {
            LogUtil.w("HwIDMemCache", "save hwAccount is null", true);
            this.account = null;
        }
    }

    /**
     * Null or empty values are ignored, so a key that is already set keeps its old value instead
     * of being blanked.
     */
    public void putValue(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            cache.put(key, value);
        }
    }

    /**
     * A missing key returns an empty string, never null.
     */
    public String getValue(String key) {
        return cache.get(key) == null ? "" : cache.get(key);
    }
}
