/*
 * Holds the signed-in user's identifiers in a process-wide singleton and stores them in the
 * "user_info" SharedPreferences. loadLoginInfo fills the fields and decodes the account, user ID,
 * device ID and cid with TextCodec. When the "userinfo_cbc" marker is false or absent, it decodes
 * them with the legacy scheme, writes them back in the current encoding and sets the marker.
 * saveLoginInfo writes non-null fields back, encoding those same four; the two hash strings and
 * the device type stay plain. logout clears the stored keys, then saves the reset in-memory state.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class UserInfoStore {

    private static UserInfoStore instance;

    private String userId;

    private int siteId;

    private String authAccount;

    /**
     * Never loaded or saved, so it lives only in memory and is reset to "" on logout.
     */
    private String serviceToken;

    private String deviceType;

    private String cid;

    private String deviceId;

    private String userIdShaNew;

    private String userIdSha;

    private UserInfoStore() {
    }

    public static synchronized UserInfoStore getInstance() {
        if (null == instance) {
            instance = new UserInfoStore();
        }
        return instance;
    }

    /**
     * 读取登录信息，旧格式的数据解密后重新加密保存
     */
    public synchronized void loadLoginInfo(Context mContext) {
        // MODE_PRIVATE limits the file to this app.
        SharedPreferences pref = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
        Logger2.verbose("UserInfo", "readLoginInfo");
        if (null != pref) {
            Logger2.verbose("UserInfo", "null != pref");
            this.siteId = pref.getInt("login_siteId", 0);
            this.deviceType = pref.getString("login_deviceType", "");

            // True means the values were written with TextCodec.encode, so the current decoder
            // applies.
            boolean decodeBase64 = pref.getBoolean("userinfo_cbc", false);
            if (decodeBase64) {

                this.authAccount = pref.getString("login_authAccount", "");
                // Empty or missing values stay "" and are not decoded.
                if (!TextUtils.isEmpty(this.authAccount)) {
                    this.authAccount = TextCodec.decode(this.authAccount);
                }

                this.userId = pref.getString("login_userId", "");
                if (!TextUtils.isEmpty(this.userId)) {
                    this.userId = TextCodec.decode(this.userId);
                }

                this.deviceId = pref.getString("login_deviceId", "");
                if (!TextUtils.isEmpty(this.deviceId)) {
                    this.deviceId = TextCodec.decode(this.deviceId);
                }

                this.cid = pref.getString("login_cid", "");
                if (!TextUtils.isEmpty(this.cid)) {
                    this.cid = TextCodec.decode(this.cid);
                }

            } else {
                // The legacy branch rewrites each non-empty value re-encoded. Empty ones are left
                // untouched, and the marker is set either way.
                SharedPreferences.Editor editor = pref.edit();
                this.authAccount = pref.getString("login_authAccount", "");
                if (!TextUtils.isEmpty(this.authAccount)) {
                    this.authAccount = TextCodec.decodeLegacy(this.authAccount);
                    editor.putString("login_authAccount",  TextCodec.encode( authAccount));
                }

                this.userId = pref.getString("login_userId", "");
                if (!TextUtils.isEmpty(this.userId)) {
                    this.userId = TextCodec.decodeLegacy(this.userId);
                    editor.putString("login_userId", TextCodec.encode(userId));
                }

                this.deviceId = pref.getString("login_deviceId", "");
                if (!TextUtils.isEmpty(this.deviceId)) {
                    this.deviceId = TextCodec.decodeLegacy(this.deviceId);
                    editor.putString("login_deviceId", TextCodec.encode(deviceId));
                }

                this.cid = pref.getString("login_cid", "");
                if (!TextUtils.isEmpty(this.cid)) {
                    this.cid = TextCodec.decodeLegacy(this.cid);
                    editor.putString("login_cid", TextCodec.encode(cid));
                }

                editor.putBoolean("userinfo_cbc", true);
                // commit writes synchronously, so the converted values are stored before this
                // returns.
                editor.commit();
            }

            // The hash strings are read the same way in both branches, with no decoding.
            this.userIdSha = pref.getString("login_userId_sha", "");
            this.userIdShaNew = pref.getString("login_userId_sha_new", "");
        } else {
            Logger2.verbose("UserInfo", "readLoginInfo");
            Logger2.verbose("UserInfo", "file userinfo.xm. cannot find");
        }
    }

    public synchronized void logout(Context mContext) {
        String tmpSpName = "user_info";
        SharedPreferences pref = mContext.getSharedPreferences(tmpSpName,Context.MODE_PRIVATE);
        Logger2.warn("UserInfo", "readLoginInfo");
        if (null == pref) {
            Logger2.warn("UserInfo", "readLoginInfo");
            Logger2.warn("UserInfo", "file userinfo.xm. cannot find");
        } else {
            // The stored values are read into memory before clear removes every key.
            loadLoginInfo(mContext);
            pref.edit().clear().apply();
        }
        // resetFields sets the strings to "" and siteId to 0, and saveLoginInfo writes them back.
        // After logout the file therefore holds empty values, siteId 0 and the marker, not an
        // empty file.
        resetFields();
        saveLoginInfo(mContext);
    }

    public synchronized void saveLoginInfo(Context mContext) {
        String tmpSpName = "user_info";
        SharedPreferences pref = mContext.getSharedPreferences(tmpSpName, Context.MODE_PRIVATE);
        if (null != pref) {
            SharedPreferences.Editor editor = pref.edit();
            // 加密
            if (null != this.authAccount) {
                editor.putString("login_authAccount", TextCodec.encode(authAccount));
            }

            if (null != this.userId) {
                editor.putString("login_userId", TextCodec.encode(userId));
            }
            if (null != this.userIdSha) {
                editor.putString("login_userId_sha", userIdSha);
            }

            if (null != this.userIdShaNew) {
                editor.putString("login_userId_sha_new", userIdShaNew);
            }

            editor.putInt("login_siteId", this.siteId);

            // On every save the device ID is regenerated from the DeviceInfo IDs and replaces the
            // held one when it is non-empty and different. So a value given to setDeviceId may not
            // be what gets stored. After logout deviceId is "" rather than null, so this branch
            // runs and stores a generated ID.
            if (null != this.deviceId) {
                // 重新生成deviceId，与保存的不同时替换
                String tempDeviceId = DeviceIdGenerator.generate(DeviceInfo.getPrimaryId()
                        , DeviceInfo.getSecondaryId());
                if(!TextUtils.isEmpty(tempDeviceId) && !tempDeviceId.equals(this.deviceId)) {
                    this.deviceId = tempDeviceId;
                }

                // 隐私信息加密
                editor.putString("login_deviceId", TextCodec.encode(deviceId));
            }

            if (null != this.deviceType) {
                editor.putString("login_deviceType", this.deviceType);
            }

            if (null != this.cid) {
                editor.putString("login_cid", TextCodec.encode(cid));
            }

            // The marker is set on each save so the next load takes the current-format branch.
            editor.putBoolean("userinfo_cbc", true);
            editor.commit();
        } else {
            Logger2.error("UserInfo", "file userinfo.xm. cannot find");
        }
    }

    /**
     * 释放内存所有值
     */
    public synchronized void resetFields() {
        // Empty strings rather than null, so a later saveLoginInfo writes every field instead of
        // skipping them.
        this.authAccount = "";
        this.serviceToken = "";
        this.userId = "";
        this.siteId = 0;
        this.deviceType = "";
        this.cid = "";
        this.deviceId = "";
        this.userIdSha = "";
        this.userIdShaNew = "";
    }

    public void load(Context context) {
        loadLoginInfo(context);
    }

    public void save(Context context) {
        saveLoginInfo(context);
    }

    /** The account app may rename the account: the name is read again from storage on return. */
    public synchronized void onEnterAccountSettings() {
        // Only memory changes; the stored account name is not touched.
        this.authAccount = "";
    }

    public synchronized void setAccountName(String accountName) {
        setAuthAccount(accountName);
    }

    public synchronized void setAuthAccount(String string) {
        this.authAccount = string;
    }

    public synchronized String getAuthAccount() {
        return this.authAccount;
    }

    public synchronized void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public synchronized String getDeviceId() {
        return this.deviceId;
    }

    public synchronized void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public synchronized String getDeviceType() {
        return this.deviceType;
    }

    public synchronized int getSiteId() {
        return siteId;
    }

    public synchronized void setSiteId(int siteID) {
        this.siteId = siteID;
    }

    public synchronized void setCid(String cid) {
        this.cid = cid;
    }

    public synchronized String getCid() {
        return this.cid;
    }

    public synchronized void setUserId(String userID) {
        this.userId = userID;
    }

    public synchronized String getUserId() {
        return this.userId;
    }

    public synchronized String getUserIdSha() {
        return this.userIdSha;
    }

    public synchronized String getUserIdShaNew() {
        return this.userIdShaNew;
    }

    /**
     * This sets userIdShaNew, not userIdSha.
     */
    public synchronized void setUserIdHash(String string) {
        this.userIdShaNew = string;
    }

    public synchronized void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    /**
     * Values are appended as they are; a null field appears as the text "null". The getter takes
     * the same lock again, which is allowed because Java locks are reentrant.
     */
    public synchronized String buildAuthQuery() {
        return "serviceToken=" + getServiceToken()
                + "&DeviceType=" + this.deviceType
                + "&DeviceID=" + this.deviceId
                + "&" + "appID=com.huawei.remoteassistant";
    }

    public synchronized  String getServiceToken() {
        return this.serviceToken;
    }

    @Override
    public String toString() {
        // Returns a fixed message and never includes any field value.
        StringBuilder info = new StringBuilder();
        info.append("不明文打印登录信息");
        return info.toString();
    }
}
