/*
 * Wraps one ContactMatchBase instance and stops failures from escaping to callers. Methods that
 * return an int give 99999 on failure, while callback-based methods report ContactFields.ERROR
 * through the callback. The upload and feature-list calls first turn the matcher's feature flag
 * off.
 */
package com.huawei.remoteassistant.cms;

import android.content.Context;

import com.huawei.remoteassistant.cms.base.ContactMatchBase;

import java.util.List;

import unnamed.ContactFields;
import unnamed.LoginInfo;
import unnamed.Logger2;
import unnamed.ContactItem;
import unnamed.RequestCallback;
import unnamed.SnsSessionManager;
import unnamed.UserInfoStore;

public class ContactMatchInterface {
    private ContactMatchBase contactMatcher = new ContactMatchBase();

    public void getOnlineStatus(Context context, List<String> friendList, RequestCallback callback) {
        Logger2.info("ContactMatchInterface", "getOnlineStatus");
        try {
            this.contactMatcher.getOnlineStatus(context, friendList, callback);
        } catch (Exception e) {
            Logger2.info("ContactMatchInterface", "Failed to getOnlineStatus.");
            ContactFields.notifyError(callback, ContactFields.ERROR);
        }
    }

    /**
     * Only a RuntimeException from the matcher is turned into 99999. Any other result is returned
     * and logged unchanged.
     */
    public int uploadContacts(Context context, String callback, String param) {
        try {
            this.contactMatcher.setFeatureEnabled(false);
            Logger2.verbose("ContactMatchInterface", "start uploadContacts");
            int result = this.contactMatcher.uploadContacts(context, callback, param);
            Logger2.verbose("ContactMatchInterface", "UploadContacts result is " + result);
            return result;
        } catch (RuntimeException e) {
            return 99999;
        }
    }

    /**
     * Any exception, including a null userInfo, is reported to the callback as an error rather
     * than thrown.
     */
    public void uploadContact(Context context, int type, UserInfoStore userInfo, List<ContactItem> recentContacts, RequestCallback callback) {
        Logger2.info("ContactMatchInterface", "begin uploadContact");
        try {
            this.contactMatcher.enqueueUpload(context, type, recentContacts, userInfo.getCid(), userInfo.getServiceToken(), callback);
        } catch (Exception e) {
            Logger2.info("ContactMatchInterface", "Failed to uploadContact.");
            ContactFields.notifyError(callback, ContactFields.ERROR);
        }
    }

    /**
     * Clears the last SNS login time to 0 and disables the feature flag before asking for the
     * feature list. A RuntimeException gives 99999.
     */
    public int getContactFeatureList(Context context, String calling, String param) {
        try {
            SnsSessionManager.getInstance().setLastLoginSns(0L);
            this.contactMatcher.setFeatureEnabled(false);
            int result = this.contactMatcher.getContactFeatureList(context, calling, param);
            Logger2.verbose("ContactMatchInterface", "GetContactFeatureList result is " + result);
            return result;
        } catch (RuntimeException e) {
            return 99999;
        }
    }

    /**
     * Returns the matcher's result directly. Any exception gives 99999.
     */
    public int matchContacts(Context context, LoginInfo loginInfo, int matchType) {
        try {
            return this.contactMatcher.notifyFeatureChange(context, loginInfo, matchType);
        } catch (Exception e) {
            return 99999;
        }
    }

    /**
     * A fixed version string that does not depend on any state.
     */
    public static String getVersion() {
        return "01111";
    }
}
