/*
 * Reads and writes app flags and strings in several SharedPreferences files, reached through the
 * context held by AppContext, with one lazily created instance shared across the process. Each
 * call fetches its file by name in private mode and writes with commit(), which saves
 * synchronously. Getters that check for a null SharedPreferences return a fallback in that case,
 * and in some methods this differs from the default used for an unset key, as noted at each.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class PreferenceStore2 implements PreferenceStore{

    private static PreferenceStore2 instance = null;

    private PreferenceStore2(){

    }

    /**
     * Because the method is synchronized, the null check and the creation run as one step, so
     * concurrent first callers get the same instance.
     */
    public static synchronized PreferenceStore2 getInstance() {
        if (instance == null) {
            instance = new PreferenceStore2();
        }

        return instance;
    }

    /**
     * Clearing "added_flag" also wipes the contact-success flag, the "flag" marker and the stored
     * login type, since all of them live in that file.
     */
    public void clearAddedFlags() {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("added_flag", 0);
        if (preferences != null) {
            preferences.edit().clear().commit();
        }
    }

    public void setContactSuccess(boolean success) {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("added_flag", 0);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("getcontact_success", success);
        editor.commit();
    }

    /**
     * Reads false until setFlag has run.
     */
    public boolean getFlag() {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("added_flag", 0);
        if (preferences != null) {
            return preferences.getBoolean("flag", false);
        }
        return false;
    }

    public boolean isContactSuccess() {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("added_flag", 0);
        if (preferences == null) {
            return false;
        }
        return preferences.getBoolean("getcontact_success", false);
    }

    public void setShortcutTipShown(boolean shown) {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("apk_need_shortcut", 0);
        if (preferences != null) {
            preferences.edit().putBoolean("showtipdlg", shown).commit();
        }
    }

    /**
     * Falls back to "sms" both when the key is unset and when the file can't be fetched.
     */
    public String getLoginType() {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("added_flag", 0);
        if (preferences != null) {
            return preferences.getString("login_type", "sms");
        }
        return "sms";
    }

    public void setRootDialogShown(boolean isRootDialogShow) {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("sys_setting", 0);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_rootdialogshow", isRootDialogShow);
        editor.commit();
    }

    public String getPhotoUrl() {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("sys_setting", 0);
        if (preferences != null) {
            return preferences.getString("photo_url", "");
        }
        return "";
    }

    /**
     * Defaults to true, so before setPhotoUrl has ever run, the URL counts as changed.
     */
    public boolean isPhotoUrlChanged() {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("sys_setting", 0);
        if (preferences != null) {
            return preferences.getBoolean("photo_url_change", true);
        }
        return true;
    }

    /**
     * Returns true when the file can't be fetched, but false when the key is simply unset.
     */
    public boolean is4GNetAccepted() {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("sys_setting", 0);
        if (preferences == null) {
            return true;
        }
        return preferences.getBoolean("is_Accept4GNet", false);
    }

    public boolean hasDisplayedAcceptRule() {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("user_sp", 0);
        if (preferences != null) {
            return preferences.getBoolean("has_display_accept_rule", false);
        }
        return false;
    }

    /**
     * Reads true both without a file and for an unset key, until setNewUpToken stores false.
     */
    public boolean isNewUpToken() {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("sys_setting", 0);
        if (preferences == null) {
            return true;
        }
        return preferences.getBoolean("is_newUpToken", true);
    }

    /**
     * Same pattern as is4GNetAccepted: true without a file, false for an unset key.
     */
    public boolean isRootDialogShown() {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("sys_setting", 0);
        if (preferences == null) {
            return true;
        }
        return preferences.getBoolean("is_rootdialogshow", false);
    }

    /**
     * Only ever stores true; clearing the "added_flag" file is what resets it.
     */
    public void setFlag() {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("added_flag", 0);
        if (preferences != null) {
            preferences.edit().putBoolean("flag", true).commit();
        }
    }

    /**
     * Uses the same "showtipdlg" key as setShortcutTipShown but in the "apk_run_once" file, so the
     * two flags stay separate.
     */
    public void setRunOnceTipShown(boolean shown) {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("apk_run_once", 0);
        if (preferences != null) {
            preferences.edit().putBoolean("showtipdlg", shown).commit();
        }
    }

    public void set4GNetAccepted(boolean is4GNetAccept) {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("sys_setting", 0);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_Accept4GNet", is4GNetAccept);
        editor.commit();
    }

    public void setLoginType(String type) {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("added_flag", 0);
        if (preferences != null) {
            preferences.edit().putString("login_type", type).commit();
        }
    }

    /**
     * The date is kept as a plain string and reads as "" until setLastDate stores one.
     */
    public String getLastDate() {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("last_date_store", 0);
        if (preferences != null) {
            return preferences.getString("last_date", "");
        }
        return "";
    }

    public void setNewUpToken(boolean newUpToken) {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("sys_setting", 0);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_newUpToken", newUpToken);
        editor.commit();
    }

    public void setLastDate(String date) {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("last_date_store", 0);
        if (preferences != null) {
            preferences.edit().putString("last_date", date).commit();
        }
    }

    /**
     * An unset key reads as true, while a file that can't be fetched gives false.
     */
    public boolean isShortcutTipShown() {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("apk_need_shortcut", 0);
        if (preferences != null) {
            return preferences.getBoolean("showtipdlg", true);
        }
        return false;
    }

    /**
     * Stores the URL and raises the change flag only when the value differs from the stored one;
     * otherwise it clears the flag.
     */
    public void setPhotoUrl(String photoUrl) {
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("sys_setting", 0);
        if (preferences != null) {
            String old = preferences.getString("photo_url", "");
            // Examples: stored "a" with new "b" stores "b" and sets the flag to true; new "a" sets
            // it to false; stored "a" with new null writes null, which removes the key, and sets
            // true; stored "" with new null sets false.
            if ((TextUtils.isEmpty(photoUrl) && !TextUtils.isEmpty(old))
                    || (photoUrl != null && !photoUrl.equals(old))) {
                preferences.edit().putString("photo_url", photoUrl).commit();
                preferences.edit().putBoolean("photo_url_change", true).commit();
            } else {
                preferences.edit().putBoolean("photo_url_change", false).commit();
            }
        }
    }

    /**
     * These two user_sp writers and the generic accessors below use the preferences file directly,
     * without the null check the other methods make.
     */
    public void setAcceptRuleDisplayed(boolean isDisplayed) {
        AppContext.getInstance().getContext().getSharedPreferences("user_sp", 0).edit()
                .putBoolean("has_display_accept_rule", isDisplayed).commit();
    }

    public void setAcceptRequestRule(String rule) {
        AppContext.getInstance().getContext().getSharedPreferences("user_sp", 0).edit()
                .putString("accept_request_rule", rule).commit();
    }

    /**
     * Falls back to "1" both when the key is unset and when the file can't be fetched.
     */
    public String getAcceptRequestRule() {
        Context mContext = AppContext.getInstance().getContext();
        SharedPreferences preferences = mContext.getSharedPreferences("user_sp", 0);
        if (preferences != null) {
            return preferences.getString("accept_request_rule", "1");
        }
        return "1";
    }

    /**
     * Generic accessors over "user_sp" that take any key; isLoginValid and setAccountSaved are
     * built on them.
     */
    public boolean getUserBoolean(String key, boolean defVal) {
        return AppContext.getInstance().getContext().getSharedPreferences("user_sp", 0)
                .getBoolean(key, defVal);
    }

    /**
     * Returns commit()'s result, which is true once the value has been written to storage.
     */
    public boolean setUserBoolean(String key, boolean value) {
        return AppContext.getInstance().getContext().getSharedPreferences("user_sp", 0).edit()
                .putBoolean(key, value)
                .commit();
    }

    /** Clears the preferences file of that name. */
    public void clearData(String name) {
        AppContext.getInstance().getContext().getSharedPreferences(name, 0).edit().clear().commit();
    }

    /** Whether the XMPP stream is compressed; off unless set in "sys_setting". */
    public boolean isCompressEnabled() {
        return AppContext.getInstance().getContext().getSharedPreferences("sys_setting", 0)
                .getBoolean("xmpp_compress", false);
    }

    /** Whether the signed-in account's login info has been saved. */
    public boolean isLoginValid() {
        return getUserBoolean("account_saved", false);
    }

    /**
     * Paired with isLoginValid through the same "account_saved" key in user_sp.
     */
    public void setAccountSaved(boolean saved) {
        setUserBoolean("account_saved", saved);
    }
}
