/*
 * Keeps the login session, its launch bundle and the account name in static fields, so they
 * outlive a single SetPassWordActivity instance. The activity writes them in initViews when the
 * session has a bundle and reads them back in onCreate or when that bundle is missing.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import android.os.Bundle;

import com.huawei.hwid.openapi.quicklogin.LoginSession;
import com.huawei.hwid.openapi.quicklogin.ui.base.Base;

public class SetPassWordSaveInstance extends Base {

    /**
     * Shared by the whole process and null until setQuickLoginManager is called.
     */
    private static LoginSession quickLoginManager;

    private static Bundle savedBundle;

    private static String accountName;

    public static String getAccountName() {
        return accountName;
    }

    public static void setSavedBundle(Bundle bundle) {
        savedBundle = bundle;
    }

    public static void setQuickLoginManager(LoginSession quickLoginManagerInstance) {
        quickLoginManager = quickLoginManagerInstance;
    }

    public static void setAccountName(String accountName) {
        SetPassWordSaveInstance.accountName = accountName;
    }

    public static Bundle getSavedBundle() {
        return savedBundle;
    }

    public static LoginSession getQuickLoginManager() {
        return quickLoginManager;
    }
}
