/*
 * Serves as a base activity that sets a window theme before creation, registers a system-status
 * observer and checks that an account service token exists, sending the user to Activetivity when
 * no logged-in user is found. Token fetches go from getAccountByType through CloudAccountManager
 * into mLoginHandler. Its onError retries some error codes, limited to one retry for codes 29 and
 * 39 by two boolean flags, and its onLogin saves the account fields through saveInfo into
 * UserInfoStore before calling refreshUIAfterSaveLogin. Subclasses override isNeedCheckLoginHwid,
 * isNeedPrimary and refreshUIAfterSaveLogin to change that flow, and use initAppbar,
 * setCustumContentView and the icon setters to build a shared title bar. The static uiVersionId is
 * shared by all instances and picks which layout and title widget are used.
 */
package com.huawei.remoteassistant.view.activity.baseactivity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.app.WallpaperManagerEx;
import com.huawei.android.immersion.ImmersionStyle;
import com.huawei.android.os.BuildEx;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.cloudservice.LoginHandler;
import com.huawei.hianalytics.R;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.remoteassistant.agreement.AgreementModel;
import com.huawei.remoteassistant.common.view.StatusBanner;
import com.huawei.remoteassistant.system.HiAnalyticsManager;
import com.huawei.remoteassistant.system.SystemManager;
import com.huawei.remoteassistant.system.SystemStatusObserver;
import com.huawei.remoteassistant.view.activity.Activetivity;
import com.huawei.remoteassistant.view.activity.AgreementSignActivity;
import com.huawei.remoteassistant.view.activity.ControlActivity;
import com.huawei.remoteassistant.view.activity.PrivacyActivity;
import com.huawei.remoteassistant.view.activity.ReceiveCallActivity;
import com.huawei.secure.android.common.encrypt.hash.SHA;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.AppContext;
import unnamed.CommonUtils;
import unnamed.HuaweiUtils;
import unnamed.LoginChecker;
import unnamed.Logger2;
import unnamed.NetworkUtils2;
import unnamed.PreferenceStore2;
import unnamed.ScreenUtils;
import unnamed.SystemUtils;
import unnamed.ToastUtils;
import unnamed.UserInfoStore;

public class EmuiThemeActivity extends Activity {
    public static final String IS_EMUI_HW_TINT = "is_emui_hw_tint";

    private static final String TAG = "EmuiThemeActivity";

    /**
     * Static and shared by all instances. getUIVersion sets it once, guarded by CommonUtils' init
     * flag, so later activities reuse that first value. Only "30" and "23" are ever assigned in
     * this class.
     */
    private static String uiVersionId = "30";

    /**
     * Created by addUploadHwAccountDialog and set back to null by dismissUploadHwAccountDialog;
     * public, so subclasses and other classes can read it directly.
     */
    public ProgressDialog progressDialog;

    /**
     * Set after the first retry for error code 39, so a second 39 exits instead of retrying. It is
     * reset to false at that point, so a later 39 gets one retry again.
     */
    private boolean hasLoginTimeoutOccur;

    /**
     * Same one-retry guard as hasLoginTimeoutOccur, but for error code 29.
     */
    private boolean hasSignatureInvalidOccur;

    /**
     * Registered in onCreate and removed in onDestroy, so it only reacts while this activity
     * exists.
     */
    private SystemStatusObserver systemObserver = new SystemStatusObserver() {
        @Override
        public void onSystemStatusChanged(int status) {
            // Status 1001 finishes every activity derived from this class, whatever its type.
            if (status == 1001) {
                Logger2.info(TAG, "-----------auto finish["
                        + getClass().getName() + "]");
                finish();
            } else if (status == 1007) {
                // For status 1007 the activity finishes when the agreement must be re-signed, or
                // when it is not an Activetivity. An Activetivity stays open unless re-signing is
                // needed.
                if (AgreementModel.getInstance().needResignAgreement()
                        || (!(EmuiThemeActivity.this instanceof Activetivity) && !(EmuiThemeActivity.this
                                instanceof Activetivity))) {
                    Logger2.infoAlways(TAG, "-----------auto finish["
                            + getClass().getName() + "]");
                    finish();
                }
            }
        }

        /**
         * 主动掉线监听
         */
        @Override
        public boolean onSystemStatusChangedforlogout(int status) {
            // Returns true only for 1006, after starting Activetivity and asking SystemManager to
            // exit. Any other status does nothing and returns false.
            if (status == 1006) {
                Logger2.info(TAG,
                        "------------------------------------------------auto finish["
                                + "NOTIFY_LOGOUT_ROOT");
                doActivetivityIfSimStatusChangedForReceiver(EmuiThemeActivity.this);
                return true;
            }
            return false;
        }
    };

    /**
     * Receives results of the getAccountsByType calls made through getAccountByType. onError and
     * onLogin can issue that call again, passing this same handler, so retries loop back here.
     */
    protected LoginHandler mLoginHandler = new LoginHandler() {
        @Override
        public void onError(ErrorStatus err) {
            // A null status is ignored entirely, so no retry is made and no analytics event is
            // sent.
            if (err == null) {
                return;
            }
            int errCode = err.getErrorCode();
            Logger2.info(TAG, "onError,errCode =" + errCode);
            Logger2.info(TAG, "onError,reason =" + err.getErrorReason());

            // Codes 31 and 30 both retry without AIDL. Code 30 also sets needAuth to true, while
            // 31 leaves it false.
            if (errCode == 31) {
                Logger2.info(TAG, "retry by no aidl ,errCode =" + errCode);
                getAccountByType(false, false, this);
            } else if (errCode == 30) {
                Logger2.info(TAG, "retry by no aidl ,errCode =" + errCode);
                getAccountByType(false, true, this);
            } else if (errCode == 29) {
                // The first 29 retries and sets the flag. The next 29 clears the flag, shows a
                // toast and schedules an app exit through SystemManager.
                if (!isHasSignatureInvalidOccur()) {
                    // retry force reget token
                    Logger2.info(TAG, "retry by no aidl ,errCode =" + errCode);

                    getAccountByType(false, false, this);
                    setHasSignatureInvalidOccur(true);
                } else {
                    // after one retry
                    setHasSignatureInvalidOccur(false);

                    // exit app
                    ToastUtils.show(R.string.net_err_again);
                    Logger2.info("EmuiThemeActivity", "getAccountsByAIDL Hms SIGNATURE_INVALID, delayExitApp");
                    SystemManager.getInstance().delayExitApp();
                }
            } else if (errCode == 39) {
                // Same pattern as code 29: one retry, then toast and delayed exit, with the flag
                // cleared so a later cycle starts over.
                if (!isHasLoginTimeoutOccur()) {
                    // retry force reget token
                    Logger2.info(TAG, "retry by no aidl ,errCode =" + errCode);

                    getAccountByType(false, false, this);
                    setHasLoginTimeoutOccur(true);
                } else {
                    // after one retry
                    setHasLoginTimeoutOccur(false);

                    // exit app
                    Logger2.info("EmuiThemeActivity", "getAccountsByAIDL Hms LOGIN_TIMEOUT, delayExitApp\"");
                    ToastUtils.show(R.string.net_err_again);
                    SystemManager.getInstance().delayExitApp();
                }
            } else if (errCode == 34) {
                // Code 34 initializes CloudAccountManager with an empty Bundle and a handler whose
                // callbacks do nothing, so nothing follows from this branch in this class.
                Bundle extra = new Bundle();
                CloudAccountManager.initial(EmuiThemeActivity.this, extra, new MyCloudRequestHandler());
            }

            // Reached for every non-null error, including retried ones, so one retry sequence can
            // send several hwid_login_fail events.
            HiAnalyticsManager.onEventAndReport(EmuiThemeActivity.this, "hwid_login_fail",
                    "code:" + err.getErrorCode() + " reason:" + err.getErrorReason());
        }

        @Override
        public void onLogin(CloudAccount[] cloudAccounts, int idx) {
            // A null array leads to a retry with isaidl true and needAuth false. An empty array,
            // or an idx of -1, ends the callback without saving anything.
            if (cloudAccounts == null) {
                Logger2.info(TAG, "cloudAccounts == null,login agin by aidl");
                getAccountByType(true, false, this);
            } else if (cloudAccounts.length <= 0) {
                Logger2.print(TAG, "aidl login, mAccounts is invalid");
                return;
            } else {
                Logger2.info(TAG, "onLogin: index=" + idx);
                if (idx != -1) {
                    // Any idx other than -1 is used as a position in cloudAccounts, so the caller
                    // must pass one within the array.
                    CloudAccount cloudAccount = cloudAccounts[idx];
                    Logger2.info(TAG, "active success");
                    String serviceToken = cloudAccount.getAccountInfo().getString("serviceToken");
                    String accountName = cloudAccount.getAccountInfo().getString("accountName");
                    String deviceId = cloudAccount.getAccountInfo().getString("deviceId");
                    String deviceType = cloudAccount.getAccountInfo().getString("deviceType");
                    String userId = cloudAccount.getAccountInfo().getString("userId");
                    String accountType = cloudAccount.getAccountInfo().getString("accountType");
                    // All values come from the account info Bundle. A missing string key gives
                    // null and a missing siteId gives 0. An empty userId is still accepted, and
                    // the log line only records whether it is empty.
                    int siteId = cloudAccount.getAccountInfo().getInt("siteId");
                    // 允许用户userId为空登录
                    Logger2.print(TAG, HiAnalyticsManager.reportLog(TAG, "LoginHandler:onLogin userId(%s)",
                            TextUtils.isEmpty(userId) ? "empty" : "no empty"));

                    // Third-party accounts must pass the password check in thirdAccount before
                    // anything is saved; other accounts are saved at once.
                    if (CloudAccountManager.isThirdAccount(accountType)) {
                        Logger2.info(TAG, "isThirdAccount");
                        thirdAccount(userId);
                    } else {
                        Logger2.info(TAG, "save huaweiAccount");
                        saveSuccessInfo(serviceToken, accountName, deviceId, deviceType, userId, siteId);
                    }
                } else {
                    Logger2.print(TAG, "wrong index");
                    return;
                }
            }
        }

        @Override
        public void onLogout(CloudAccount[] cloudAccounts, int idx) {
        }

        @Override
        public void onFinish(CloudAccount[] cloudAccounts) {
        }

    };

    /**
     * Static, so it works on any window. With isToLight true it clears the light-status-bar flag,
     * and with false it sets it. Either way the layout is extended under a transparent status bar.
     */
    public static void changeStatusbar(Window window, boolean isToLight) {
        if (window == null) {
            return;
        }
        Logger2.debug(TAG, "isLight=" + isToLight);

        View decorView = window.getDecorView();
        int systemVisibility = decorView.getSystemUiVisibility();
        if (isToLight) {
            // Example: if the visibility is 0x2000 (the light-status-bar bit) and isToLight is
            // true, this yields 0. OR-ing in the two layout flags, 0x400 and 0x100, then gives
            // 0x500.
            systemVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            systemVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(systemVisibility | flag);
        window.setStatusBarColor(Color.TRANSPARENT);

        if (Build.VERSION.SDK_INT < 28) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Called from onCreate. It skips PrivacyActivity, AgreementSignActivity and subclasses whose
     * isNeedCheckLoginHwid returns false. A non-empty cached token also ends the check. Only an
     * empty token reloads stored info and chooses between leaving for Activetivity and fetching a
     * fresh account.
     */
    private void checkAuthorToken() {
        if ((this instanceof PrivacyActivity)) {
            return;
        }
        if ((this instanceof AgreementSignActivity)) {
            return;
        }
        if (!isNeedCheckLoginHwid()) {
            return;
        }

        UserInfoStore userInfoStore = UserInfoStore.getInstance();

        // if token is ok, return
        if (!TextUtils.isEmpty(userInfoStore.getServiceToken())) {
            return;
        }

        // update token
        userInfoStore.load(this);

        // With no stored userId there is nothing to check, so the user goes straight to
        // Activetivity and this activity finishes, which can happen while it is still in onCreate.
        if (TextUtils.isEmpty(userInfoStore.getUserId())) {
            HiAnalyticsManager.reportLog("goto_Activetivity", "EmuiThremeActivity:checkAuthorToken():userId empty");
            Logger2.info(TAG, "userId is null,gotoActive");
            gotoActive();

        } else {
            // check login status
            LoginChecker.checkLogin(this, userInfoStore.getUserId(), new LoginChecker.LoginCallback() {
                @Override
                public void isLogined() {
                    getAccountByType(false, false, mLoginHandler);

                }

                @Override
                public void unLogin() {
                    NetworkUtils2.closeCheckConnection();
                    HiAnalyticsManager.reportLog("goto_Activetivity", "EmuiThremeActivity:checkAuthorToken():unLogin()");

                    // 如果未登录华为帐号，进入激活界面
                    Logger2.info(TAG, "unLogin(),gotoActive");
                    gotoActive();
                }
            });
        }
    }

    /**
     * API 22 and lower always return true. Higher levels ask the application context from
     * AppContext, not this activity.
     */
    public static boolean checkSelfPermissionEx(String permission) {
        // 小于等于LOLLIPOP_MR1，认为获取到了权限。
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
                || (AppContext.getInstance().getContext().checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 注销
     * 
     * @param context Activity
     */
    public static void doActivetivityIfSimStatusChangedForReceiver(Activity context) {
        // Stops network checking, starts Activetivity with CLEAR_TOP from the given activity, and
        // only then asks SystemManager to exit, so the new activity is requested before the exit.
        Logger2.info("common", "if find token invalid or account was logout ,need delete local data,enter the login activity");
        NetworkUtils2.stopNetworkCheck();

        Intent intent = new Intent(context, Activetivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        SystemManager.getInstance().exitAppForAccountLogoutReceiver();

    }

    /**
     * Returns a blurred wallpaper region below the status bar and toolbar. It returns null when
     * the WallpaperManagerEx class is absent or gives no bitmap, so callers must handle null.
     */
    private Drawable getBlueBitmap() {
        if (CommonUtils.isClassExist("com.huawei.android.app.WallpaperManagerEx")) {
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            int statusHeight = ScreenUtils.getStatusBarHeight(this);
            int toolBar = ScreenUtils.getToolbarHeight(this);
            // Zero or negative display sizes fall back to a width of 1080 and a height 720 px
            // below the top offset. Example: statusHeight 72, toolBar 144 and height 0 give
            // Rect(0, 216, 1080, 936).
            Rect region = new Rect(0, statusHeight + toolBar, width > 0 ? width : 1080,
                    height > 0 ? height : (statusHeight + toolBar) + 720);

            Bitmap bitBmp = WallpaperManagerEx.getBlurBitmap(WallpaperManager.getInstance(this), region);
            if (bitBmp != null) {
                Drawable bmpDraw = new BitmapDrawable(bitBmp);
                return bmpDraw;
            }
        }
        return null;

    }

    public static int getStatusHeight(Context context) {

        int statusHeight = 0;
        // Looks up the framework dimen by name. If it is absent, getIdentifier returns 0, the
        // height stays 0 and initAppbar pads by 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // 根据资源ID获取响应的尺寸值
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    /**
     * 读取系统属性
     * 
     * @param key key
     * @param defaultValue defaultValue
     * @return 返回系统属性
     */
    public static String getSystemPropeties(String key, String defaultValue) {
        // Calls android.os.SystemProperties.get by reflection, since that class is not in the
        // public SDK. Each caught reflection failure falls back to defaultValue. Passing the Class
        // object as receiver is harmless because get is static and invoke ignores the receiver.
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, key, defaultValue));
        } catch (IllegalAccessException ex) {
            value = defaultValue;
        } catch (InvocationTargetException ie) {
            value = defaultValue;
        } catch (ClassNotFoundException cf) {
            value = defaultValue;
        } catch (NoSuchMethodException ne) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Only chooses a value while CommonUtils reports it as not yet inited: "30" if
     * WallpaperManagerEx exists, "23" if not or on any exception. Later calls only log the stored
     * value.
     */
    private void getUIVersion() {
        if (!CommonUtils.isUiVersionInited()) {
            try {
                if (CommonUtils.isClassExist("com.huawei.android.app.WallpaperManagerEx")) {
                    uiVersionId = "30";
                } else {
                    uiVersionId = "23";
                }
            } catch (Exception e) {
                uiVersionId = "23";
            }
            CommonUtils.setUiVersionInited(true);
        }
        Logger2.infoAlways(TAG, "init uiVersionId:" + uiVersionId);
    }

    /**
     * Returns true on any SDK level of 8 or higher; it reads no vendor version.
     */
    public static boolean isEMUI_3_0_5() {
        return Build.VERSION.SDK_INT >= 8;
    }

    public static boolean judgeEMUIVersion() {
        // The default is the string "false". The result is true when the property value contains
        // "true" anywhere in it.
        String ext = getSystemPropeties("ro.config.hw_tint", Boolean.toString(false));
        return (ext != null) && ext.contains(Boolean.toString(true));
    }

    /**
     * Writes each field to the UserInfoStore singleton, adds a SHA-256 hash of userId, persists
     * with save(this), then marks the account as saved in PreferenceStore2.
     */
    private void saveInfo(String serviceToken, String accountName, String deviceId, String deviceType, String userId,
            int siteId) {
        UserInfoStore.getInstance().setServiceToken(serviceToken);
        UserInfoStore.getInstance().setAccountName(accountName);
        UserInfoStore.getInstance().setDeviceId(deviceId);
        UserInfoStore.getInstance().setDeviceType(deviceType);
        UserInfoStore.getInstance().setUserId(userId);
        UserInfoStore.getInstance().setSiteId(siteId);
        UserInfoStore.getInstance().setUserIdHash(SHA.sha256Encrypt(userId));
        UserInfoStore.getInstance().save(this);
        PreferenceStore2.getInstance().setAccountSaved(true);
    }

    /**
     * 登录成功后保存信息
     * 
     * @param serviceToken serviceToken
     * @param accountName accountName
     * @param deviceId deviceId
     * @param deviceType deviceType
     * @param userId userId
     * @param siteId siteId
     */
    private void saveSuccessInfo(String serviceToken, String accountName, String deviceId, String deviceType,
            String userId, int siteId) {
        // Reports success, clears the "account" preference data, saves, and only then calls
        // refreshUIAfterSaveLogin, so the subclass hook sees the new values.
        HiAnalyticsManager.onEventAndReport(this, "hwid_login_success", "1");
        PreferenceStore2.getInstance().clearData("account");
        // 保存相应信息
        saveInfo(serviceToken, accountName, deviceId, deviceType, userId, siteId);
        refreshUIAfterSaveLogin();
    }

    /**
     * The userId argument drives the password check, but what gets saved comes from the account
     * found for the userId returned in the finish Bundle. Nothing is saved on error, on a null
     * Bundle or when no account matches.
     */
    private void thirdAccount(String userId) {
        Bundle extra = new Bundle();
        extra.putBoolean("popLogin", true);
        extra.putBoolean("chooseAccount", true);
        extra.putBoolean("needAuth", true);
        extra.putInt("loginChannel", 30001001);
        CloudAccountManager.checkHwIdPassword(this, userId, false, new CloudRequestHandler() {

            @Override
            public void onError(ErrorStatus err) {
                Logger2.debug(TAG, "checkHwIDPassword onError");
                if (err != null) {
                    Logger2.error(TAG, "onError :: errCode=" + err);
                    HiAnalyticsManager.onEventAndReport(EmuiThemeActivity.this, "hwid_login_fail",
                            "code:" + err.getErrorCode() + " reason:" + err.getErrorReason());
                }
            }

            @Override
            public void onFinish(Bundle extra) {
                Logger2.warn(TAG, "checkHwIDPassword onFinish ");
                if (extra != null) {
                    String userId = extra.getString("userId");
                    CloudAccount cloudAccount = CloudAccountManager.getCloudAccountByUserId(EmuiThemeActivity.this, userId);
                    if (cloudAccount != null) {
                        Logger2.infoAlways(TAG, "checkHwIDPassword success");

                        String serviceToken = cloudAccount.getAccountInfo().getString("serviceToken");
                        String accountName = cloudAccount.getAccountInfo().getString("accountName");
                        String deviceId = cloudAccount.getAccountInfo().getString("deviceId");
                        String deviceType = cloudAccount.getAccountInfo().getString("deviceType");
                        String userId1 = cloudAccount.getAccountInfo().getString("userId");
                        int siteId = cloudAccount.getAccountInfo().getInt("siteId");

                        saveSuccessInfo(serviceToken, accountName, deviceId, deviceType, userId1, siteId);
                    }
                }
            }
        }, extra);
    }

    /**
     * Used only for the error-34 initialization; both callbacks ignore what they receive.
     */
    private static class MyCloudRequestHandler implements CloudRequestHandler {
        @Override
        public void onError(ErrorStatus err) {
        }

        @Override
        public void onFinish(Bundle extra) {
        }
    }

    /**
     * Each call creates and shows a new dialog and overwrites the field, so pair each call with
     * dismissUploadHwAccountDialog. The value 3 is passed as the theme argument, and touches
     * outside the dialog do not cancel it.
     */
    public void addUploadHwAccountDialog() {
        progressDialog = new ProgressDialog(this, 3);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setMessage(getString(R.string.uploading_information));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @SuppressLint("WrongConstant")
    public void collapseStatusBar() {
        // 收起状态栏
        Object statusBarManager = null;
        Method collapse = null;
        Class<?> statusBarManagerClz;
        int sdkVersion = Build.VERSION.SDK_INT;
        Context mContext = this;
        try {
            // Reaches the status-bar service by reflection. JELLY_BEAN and lower call collapse,
            // later versions call collapsePanels. If the service is missing the call is skipped,
            // and reflection failures are only logged.
            statusBarManager = mContext.getSystemService("statusbar");
            statusBarManagerClz = Class.forName("android.app.StatusBarManager");
            if (statusBarManager != null) {
                if (sdkVersion <= Build.VERSION_CODES.JELLY_BEAN) {
                    collapse = statusBarManagerClz.getMethod("collapse");
                } else {
                    collapse = statusBarManagerClz.getMethod("collapsePanels");
                }
                collapse.invoke(statusBarManager);
            }
        } catch (ClassNotFoundException e) {
            Logger2.warn(TAG, "not found android.app.StatusBarManager class");
        } catch (NoSuchMethodException e) {
            Logger2.warn(TAG, "Exception to NoSuchMethod");
        } catch (IllegalAccessException e) {
            Logger2.warn(TAG, "Exception to IllegalAccess");
        } catch (IllegalArgumentException e) {
            Logger2.warn(TAG, "Exception to IllegalArgument");
        } catch (InvocationTargetException e) {
            Logger2.warn(TAG, "Exception to InvocationTarget");
        }
    }

    /**
     * Synchronized, so concurrent calls dismiss the dialog at most once. A later call sees null
     * and does nothing.
     */
    public synchronized void dismissUploadHwAccountDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * isaidl goes into the "AIDL" extra and isRefreshToken into "needAuth", with a fixed
     * loginChannel. Results go to the handler passed in, which mLoginHandler uses to pass itself
     * back when it retries.
     */
    protected void getAccountByType(boolean isaidl, boolean isRefreshToken, LoginHandler mLoginHandler) {
        Bundle extra = new Bundle();
        extra.putInt("loginChannel", 30001001);
        extra.putBoolean("AIDL", isaidl);
        extra.putBoolean("needAuth", isRefreshToken);
        CloudAccountManager.getAccountsByType(this, getPackageName(), extra, mLoginHandler);
    }

    /**
     * Unlike getThemeBg, it does not check isSupportPrimary before calling ImmersionStyle.
     */
    protected Drawable getPrimaryColor() throws Exception {
        return new ColorDrawable(ImmersionStyle.getPrimaryColor(this));
    }

    /**
     * The blue theme uses the blurred wallpaper. Otherwise it uses the primary color when
     * isSupportPrimary holds, else the wallpaper again. Both wallpaper branches may return null.
     */
    protected Drawable getThemeBg() throws Exception {
        if (ScreenUtils.isBlueTheme()) {
            return getBlueBitmap();
        } else if (isSupportPrimary()) {
            return new ColorDrawable(ImmersionStyle.getPrimaryColor(this));
        } else {
            return getBlueBitmap();
        }
    }

    public String getUiVersionId() {
        return uiVersionId;
    }

    /**
     * CLEAR_TOP removes the activities above an existing Activetivity in the task. This activity
     * finishes either way.
     */
    protected void gotoActive() {
        Logger2.info(TAG, "gotoActive");
        Intent mIntent = new Intent(EmuiThemeActivity.this, Activetivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
        finish();
    }

    /**
     * Must run after setContentView. It takes the first child of android.R.id.content, removes it,
     * and adds it again below a title bar inside a new vertical LinearLayout.
     */
    protected void initAppbar() {
        if (HuaweiUtils.supportsImmersion(this) && judgeEMUIVersion()) {
            changeStatusbar(getWindow(), false);
        }
        View appbarView = View.inflate(this, R.layout.emui_actionbar_layout, null);

        View backView = appbarView.findViewById(R.id.actionbar_icon);
        backView.setOnClickListener(new OnBackClickListener(this));

        HwTextView titleView = appbarView.findViewById(R.id.title);
        titleView.setText(getTitle());
        titleView.setAutoTextInfo(13, 1, 2);

        ViewGroup contentView = findViewById(android.R.id.content);
        View body = contentView.getChildAt(0);
        contentView.removeView(body);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int hight = getStatusHeight(this);
        Logger2.debug(TAG, "hight=" + hight);
        // Top padding is added only when the status bar was made to overlay the layout at the
        // start of this method. For example, a 72 px status bar gives 72 px of padding.
        if (HuaweiUtils.supportsImmersion(this) && judgeEMUIVersion()) {
            root.setPadding(0, hight, 0, 0);
        }
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(appbarView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) SystemUtils.dipToPx(this, 48)));
        // Height 0 with weight 1 makes the body fill whatever space is left under the 48 dp bar.
        root.addView(body,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0,
                        1.0f));
        contentView.addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Takes effect only when isSupportPrimary holds.
        setStatusBarColor(this, R.color.theme_action_bar);

    }

    public boolean isHasLoginTimeoutOccur() {
        return hasLoginTimeoutOccur;
    }

    public boolean isHasSignatureInvalidOccur() {
        return hasSignatureInvalidOccur;
    }

    /**
     * android实现获取屏幕方向的方法
     * 
     * @return boolean true:屏幕竖屏，false:屏幕横屏
     */
    protected boolean isScreenOriatationPortrait() {
        // 获取手机显示信息
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * True only when BuildEx exists with EMUI_SDK_INT of 9 or more and ImmersionStyle also exists.
     * The class check runs first, and && stops there, so BuildEx is not read where it is absent.
     */
    protected boolean isSupportPrimary() {
        return CommonUtils.isClassExist("com.huawei.android.os.BuildEx")
                && BuildEx.VERSION.EMUI_SDK_INT >= 9
                && CommonUtils.isClassExist("com.huawei.android.immersion.ImmersionStyle");
    }

    /**
     * Default action of the title-bar back view set up in initAppbar; subclasses override it to
     * change that button.
     */
    protected void onBackClick() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate. With isNeedPrimary false, the default, the
        // vendor NoActionBar theme is looked up by name, and Theme_Holo_Light is used if it is
        // missing. With true, the blue theme or an EMUI_SDK_INT of 9 or more picks the app's own
        // themes first.
        if (isNeedPrimary()) {
            if (ScreenUtils.isBlueTheme()) {
                super.setTheme(R.style.Theme_HWdarkBlue_NoEmui);
            } else if (CommonUtils.isClassExist("com.huawei.android.os.BuildEx")
                    && BuildEx.VERSION.EMUI_SDK_INT >= 9) {
                super.setTheme(R.style.Theme_DarkTheme);
            } else {
                int low = getResources().getIdentifier("androidhwext:style/Theme.Emui.NoActionBar",
                        null, null);
                if (low != 0) {
                    super.setTheme(low);
                } else {
                    super.setTheme(android.R.style.Theme_Holo_Light);
                }
            }
        } else {
            int low = getResources().getIdentifier("androidhwext:style/Theme.Emui.NoActionBar",
                    null, null);
            if (low != 0) {
                super.setTheme(low);
            } else {
                super.setTheme(android.R.style.Theme_Holo_Light);
            }
        }
        // After creation: fix the UI version, register the observer, then check the token, which
        // may start Activetivity and finish this activity.
        super.onCreate(savedInstanceState);
        getUIVersion();
        // 主动掉线监听
        SystemManager.getObserverRegistry().addObserver(systemObserver);
        // 判断token是否有效
        checkAuthorToken();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer here pairs with the add in onCreate, so a destroyed activity
        // receives no further status changes.
        SystemManager.getObserverRegistry().removeObserver(systemObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.info(TAG, "onResume[" + getClass().getName() + "]");
        // ReceiveCallActivity and ControlActivity are left out here and in onStop alike, so the
        // true and false calls to updateUiCount stay matched.
        if (!(this instanceof ReceiveCallActivity) && !(this instanceof ControlActivity)) {
            SystemManager.getInstance().updateUiCount(true);
        }
    }

    @Override
    protected void onStop() {
        // 系统处于后台
        super.onStop();
        Logger2.info(TAG, "onStop[" + getClass().getName() + "]");
        if (!(this instanceof ReceiveCallActivity) && !(this instanceof ControlActivity)) {
            SystemManager.getInstance().updateUiCount(false);
        }
    }

    /**
     * 设置显示重要操作的提醒或者状态的数字
     * 
     * @param count 数字
     */
    protected void setCaption(int count) {
        // Zero or a negative count hides the caption but still sets its text. Nothing happens if
        // the layout has no caption_Text.
        HwTextView captionView = findViewById(R.id.caption_Text);
        if (captionView != null) {
            captionView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            captionView.setText(String.valueOf(count));
        }
    }

    /**
     * 设置pt目录下布局和6.0目录下的布局
     * 
     * @param view 布局
     * @param horView 样式30下的布局
     */
    protected void setCustumContentView(int view, int horView) {
        // Relies on getUIVersion having run in onCreate. Before that, the field still holds its
        // initial "30", so horView would be chosen.
        if (uiVersionId.equals("30")) {
            setContentView(horView);
        } else {
            setContentView(view);
        }
    }

    /**
     * 设置ActionBar上最右侧图标显示状态及点击事件
     * 
     * @param visible 标识
     * @param listener 响应事件
     */
    protected void setEndIcon(boolean visible, View.OnClickListener listener) {
        // Does nothing when the current layout has no end_icon_layout.
        View end = findViewById(R.id.end_icon_layout);
        if (end != null) {
            end.setVisibility(visible ? View.VISIBLE : View.GONE);
            end.setOnClickListener(listener);
        }
    }

    public void setHasLoginTimeoutOccur(boolean hasLoginTimeoutOccur) {
        this.hasLoginTimeoutOccur = hasLoginTimeoutOccur;
    }

    public void setHasSignatureInvalidOccur(boolean hasSignatureInvalidOccur) {
        this.hasSignatureInvalidOccur = hasSignatureInvalidOccur;
    }

    public void setNavigationBarColor(Activity activity, int color) {
        if (isSupportPrimary()) {
            Window window = activity.getWindow();
            // Applies only when isSupportPrimary holds. The draws-system-bar-backgrounds flag is
            // needed for setNavigationBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(activity.getResources().getColor(com.huawei.uikit.hwbutton.R.color.emui_white));
        }
    }

    /**
     * 设置ActionBar上最左侧图标及点击事件
     * 
     * @param id 图片id
     * @param listener 响应事件
     */
    protected void setStartIcon(int id, View.OnClickListener listener) {
        ImageView startIcon = findViewById(R.id.actionbar_icon);
        if (startIcon != null) {
            startIcon.setImageResource(id);
            startIcon.setOnClickListener(listener);
        }
    }

    public void setStatusBarColor(Activity activity, int color) {
        if (isSupportPrimary()) {
            Window window = activity.getWindow();
            // As with the navigation bar, this flag is required for setStatusBarColor to take
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.theme_action_bar));
        }
    }

    /**
     * 透明导航栏
     * 
     * @param on 透明导航栏的标识（true：透明；false：不透明)
     */
    protected void tranNav(boolean on) {
        // Acts only in the blue theme on KITKAT or later. The flag is toggled on a copy of the
        // window attributes, which must be written back with setAttributes to take effect.
        if (ScreenUtils.isBlueTheme()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window win = getWindow();
                WindowManager.LayoutParams winParams = win.getAttributes();
                final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                if (on) {
                    winParams.flags |= bits;
                } else {
                    winParams.flags &= ~bits;
                }
                win.setAttributes(winParams);
            }
        }
    }

    protected void updateTopInfo(String topTitle, TextView appbarTextView, StatusBanner titleBar,
            ActionBar actionBar) {
        // 样式23和30是变更顶部的样式
        if ("23".equals(getUiVersionId())) {
            if (appbarTextView != null) {
                appbarTextView.setText(topTitle);
            }
        } else {
            if (titleBar != null) {
                titleBar.setMessage(topTitle);
            }
        }
    }

    /**
     * Hook read by checkAuthorToken; subclasses return false to skip the token check.
     */
    protected boolean isNeedCheckLoginHwid() {
        return true;
    }

    /**
     * Hook read in onCreate; returning true enables the primary-theme branch.
     */
    protected boolean isNeedPrimary() {
        return false;
    }

    /**
     * Hook called after a successful login has been saved; empty by default.
     */
    protected void refreshUIAfterSaveLogin() {

    }

    /**
     * Holds the activity and forwards clicks to onBackClick. Its constructor is private, so only
     * the enclosing class, in initAppbar, creates instances.
     */
    public static class OnBackClickListener implements View.OnClickListener {
        private EmuiThemeActivity activity;

        private OnBackClickListener(EmuiThemeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity != null) {
                activity.onBackClick();
            }
        }
    }

}
