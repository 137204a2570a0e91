package com.huawei.remoteassistant.active;

import android.app.ActionBar;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;
import com.huawei.hwid.openapi.OpenHwID;
import com.huawei.hwid.openapi.quicklogin.adplayer.QuickAuth;
import com.huawei.remoteassistant.EmuiThemeActivity;
import com.huawei.remoteassistant.MainActivity;
import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.call.CallUtil;
import com.huawei.remoteassistant.common.AppContextHolder;
import com.huawei.remoteassistant.common.AppSessionHelper;
import com.huawei.remoteassistant.common.Logger2;
import com.huawei.remoteassistant.common.permission.PermissionUtil;
import com.huawei.remoteassistant.contact.AccountStore;
import com.huawei.remoteassistant.data.prefs.PrefsStore;
import com.huawei.remoteassistant.statistics.StatisticsReporter;
import com.huawei.remoteassistant.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Activation screen for account sign-in. Its two buttons start either a permission check followed
 * by account login, or a quick login. The static success methods save the resulting account and
 * post message 3 to the handler. The static helpers take the activity as an argument and change
 * its package-private fields directly.
 */
public class Activetivity extends EmuiThemeActivity {
    private Button loginButton;
    private Button quickLoginButton;
    private ImageView logoImage;
    private TextView statusText;
    CloudAccount cloudAccount;
    /**
     * Both success methods set this to false; if it is true when onCreate runs, the login button
     * is disabled and greyed.
     */
    boolean loginPending = false;
    /**
     * Saved as "active_fail" in onSaveInstanceState and read back in onCreate, so the error text
     * survives recreation of the screen; updateStatusText reads it.
     */
    boolean activationFailed = false;
    /**
     * Both success methods copy whatever this holds at that moment, null included, into
     * AccountStore.
     */
    String accountToken = null;
    /**
     * Chooses which second line updateStatusText shows under the generic error.
     */
    private boolean showDetail = false;
    /**
     * Receives message 3 after either kind of successful login.
     */
    Handler handler = new ActiveHandler(this);

    /**
     * Builds the large notification icon as a copy of the app's own icon, scaled to a square of
     * getIconSize pixels on each side. It returns null if the icon cannot be loaded or is not a
     * BitmapDrawable, because the cast failure is caught like any other exception.
     */
    static Bitmap getScaledAppIcon(Context context) {
        float iconWidth = getIconSize(context);
        float iconHeight = getIconSize(context);
        PackageManager packageManager = context.getPackageManager();
        Bitmap bitmap;
        try {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) packageManager.getApplicationIcon(
                    "com.huawei.remoteassistant");
            Bitmap bitmapNoScale = bitmapDrawable.getBitmap();
            float bitmapNoScaleWidth = bitmapNoScale.getWidth();
            float bitmapNoScaleHeight = bitmapNoScale.getHeight();
            Matrix matrix = new Matrix();
            // The scale factors map the source size onto the target size; for example, a 192-pixel
            // icon with a 120.5 target gives about 0.628 on each axis. The source rectangle is the
            // whole bitmap, so only the matrix changes the output size.
            matrix.postScale(((float) iconWidth) / bitmapNoScaleWidth, ((float) iconHeight) / bitmapNoScaleHeight);
            bitmap = Bitmap.createBitmap(bitmapNoScale, 0, 0, (int) ((float) bitmapNoScaleWidth), (int) ((float)
                    bitmapNoScaleHeight), matrix, true);
        } catch (Exception e) {
            Logger2.info("Activetivity", " get NotifyLargeIcon bitmap Exception:" + e.getMessage());
            bitmap = null;
        }
        return bitmap;
    }

    static void markActivationFailed(Activetivity activity) {
        activity.activationFailed = true;
    }

    /**
     * Handles a successful quick login. It clears the "account" preferences first so no field from
     * an earlier account survives, copies each field from the result bundle into AccountStore,
     * persists it, then marks the app as logged in. Missing string keys come back as null and a
     * missing siteId as 0, the Bundle defaults.
     */
    static void onQuickLoginSuccess(Activetivity activity, Bundle bundle) {
        StatisticsReporter.reportEvent(activity, "quick_login_success", "1");
        PrefsStore.getInstance();
        PrefsStore.clear("account");
        String serviceToken = bundle.getString("serviceToken");
        String accountName = bundle.getString("accountName");
        String deviceId = bundle.getString("deviceId");
        String deviceType = bundle.getString("deviceType");
        String userId = bundle.getString("userId");
        int siteId = bundle.getInt("siteId");
        AccountStore.getInstance().setServiceToken(serviceToken);
        AccountStore.getInstance().setAccountName(accountName);
        AccountStore.getInstance().setDeviceId(deviceId);
        AccountStore.getInstance().setDeviceType(deviceType);
        AccountStore.getInstance().setUserId(userId);
        AccountStore.getInstance().setSiteId(siteId);
        AccountStore.getInstance().setAccountToken(activity.accountToken);
        AccountStore.getInstance().saveAccount(activity);
        PrefsStore.getInstance();
        PrefsStore.setLoggedIn(true);
        activity.loginPending = false;
        // UI version "30" gets message 3 at once; every other version gets it 250 ms later.
        if (uiVersionId.equals("30")) {
            activity.handler.sendEmptyMessage(3);
        } else {
            activity.handler.sendEmptyMessageDelayed(3, 250L);
        }
    }

    /**
     * Rechecks the password of an existing account using the same login options as
     * startAccountLogin; the outcome arrives in PasswordCheckCallback, not here.
     */
    static void checkHwIdPassword(Activetivity activity, String accountName) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("popLogin", true);
        bundle.putBoolean("chooseAccount", true);
        bundle.putBoolean("needAuth", true);
        bundle.putInt("loginChannel", 30001001);
        CloudAccountManager.checkHwIDPassword(activity, accountName, false, new PasswordCheckCallback(activity),
                bundle);
    }

    /**
     * Follows the same storage sequence as onQuickLoginSuccess, with the values passed as
     * arguments, then posts a notification that opens MainActivity when tapped.
     */
    static void onHwIdLoginSuccess(Activetivity activity, String serviceToken, String accountName, String deviceId,
            String deviceType, String userId, int siteId) {
        StatisticsReporter.reportEvent(activity, "hwid_login_success", "1");
        PrefsStore.getInstance();
        PrefsStore.clear("account");
        AccountStore.getInstance().setServiceToken(serviceToken);
        AccountStore.getInstance().setAccountName(accountName);
        AccountStore.getInstance().setDeviceId(deviceId);
        AccountStore.getInstance().setDeviceType(deviceType);
        AccountStore.getInstance().setUserId(userId);
        AccountStore.getInstance().setSiteId(siteId);
        AccountStore.getInstance().setAccountToken(activity.accountToken);
        AccountStore.getInstance().saveAccount(activity);
        PrefsStore.getInstance();
        PrefsStore.setLoggedIn(true);
        activity.loginPending = false;
        // The manager is taken from the application context; if it is null, the notification is
        // still built but never posted.
        NotificationManager systemService = (NotificationManager) AppContextHolder.getInstance().getContext()
                .getSystemService("notification");
        if (systemService != null) {
            // Any earlier notification with id 0 is removed before the new one is posted;
            // onDestroy cancels the same id.
            systemService.cancel(0);
        }
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClass(activity, MainActivity.class);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setFlags(270532608);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 134217728);
        String text = activity.getString(2131296456);
        String title = activity.getString(R.string.remote_help);
        Bitmap largeIcon = getScaledAppIcon(activity);
        Notification.Builder builder = new Notification.Builder(activity);
        builder.setContentTitle(title).setTicker(text).setContentText(text).setContentIntent(pendingIntent)
                .setLargeIcon(largeIcon).setAutoCancel(true).setWhen(System.currentTimeMillis());
        // Picks the small icon resource according to the theme that DeviceUtil reports.
        if (DeviceUtil.isNewTheme()) {
            builder.setSmallIcon(2130837675);
        } else {
            builder.setSmallIcon(2130837674);
        }
        Notification notification = builder.build();
        if (systemService != null) {
            systemService.notify(0, notification);
        }
        if (uiVersionId.equals("30")) {
            activity.handler.sendEmptyMessage(3);
        } else {
            activity.handler.sendEmptyMessageDelayed(3, 250L);
        }
    }

    static boolean hasPermission(String permission) {
        return PermissionUtil.hasPermission(permission);
    }

    /**
     * Icon edge length in pixels: 40 density-independent units plus 0.5, so density 3.0 gives
     * 120.5. The result stays a float and goes straight into the scale factors, so the added half
     * is not rounded off here.
     */
    private static float getIconSize(Context context) {
        float density = context.getResources().getDisplayMetrics().density * 40.0f;
        return density + 0.5f;
    }

    /**
     * Starts account login only when GET_ACCOUNTS is held and READ_PHONE_STATE is either held or
     * not needed because the device is Wi-Fi only. Otherwise it requests just the missing
     * permissions under code 257, which onRequestPermissionsResult routes back to
     * startAccountLogin. For example, a Wi-Fi-only device lacking GET_ACCOUNTS requests only that
     * one.
     */
    static void requestLoginPermissions(Activetivity activity) {
        boolean hasPhoneState = PermissionUtil.hasPermission("android.permission.READ_PHONE_STATE");
        boolean hasGetAccounts = PermissionUtil.hasPermission("android.permission.GET_ACCOUNTS");
        if (hasGetAccounts && (hasPhoneState || CallUtil.isWifiOnlyDevice())) {
            activity.startAccountLogin();
        } else {
            List<String> permissions = new ArrayList<>();
            if (!hasPhoneState && !CallUtil.isWifiOnlyDevice()) {
                permissions.add("android.permission.READ_PHONE_STATE");
            }
            if (!hasGetAccounts) {
                permissions.add("android.permission.GET_ACCOUNTS");
            }
            // The condition above normally leaves at least one entry; this check keeps an empty
            // array from being requested.
            if (permissions.size() > 0) {
                String[] permissionArray = new String[permissions.size()];
                permissions.toArray(permissionArray);
                activity.requestPermissions(permissionArray, 257);
            }
        }
    }

    /**
     * When activationFailed is set, shows a two-line message: the generic activation error, then
     * either the first or the extra detail text. Otherwise it hides the view entirely. It must run
     * after onCreate has bound statusText.
     */
    final void updateStatusText() {
        if (activationFailed) {
            String errMsg1 = getString(R.string.active_err_msg1);
            String errMsg = errMsg1;
            if (showDetail) {
                errMsg = getString(R.string.active_err_msg_extra);
            }
            StringBuilder stringBuilder = new StringBuilder(getString(R.string.active_err_msg));
            stringBuilder.append("\n");
            stringBuilder.append(errMsg);
            statusText.setText(stringBuilder.toString());
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Queries the permission provider's table and reports a statistics flag when this package's
     * SMS permission is marked forbidden. It returns quietly if the query yields no cursor or
     * either column is absent. Any exception is only logged, and the cursor is closed on every
     * path.
     */
    static void checkSmsPermission(Activetivity activity) {
        ContentResolver contentResolver = activity.getContentResolver();
        Uri uri = Uri.parse("content://com.huawei.permissionmanager.provider.PermissionDataProvider/permission");
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor == null) {
                return;
            }
            if (cursor.getCount() != 0) {
                int[] columnIndexes = {cursor.getColumnIndex("packageName"),
                        cursor.getColumnIndex("permissionCfg")};
                for (int i = 0; i < columnIndexes.length; i++) {
                    if (-1 == columnIndexes[i]) {
                        return;
                    }
                }
                Logger2.info("Activetivity", "begin check sms permission");
                // Each row whose package name matches, ignoring case, is checked, so duplicate
                // rows each report. A null package name throws, and the catch block logs it.
                while (cursor.moveToNext()) {
                    if (cursor.getString(columnIndexes[0]).equalsIgnoreCase(activity.getPackageName())) {
                        Logger2.info("Activetivity", "packageName columnindex:" + columnIndexes[0]);
                        Logger2.info("Activetivity", "permissionCfg columnindex:" + columnIndexes[1]);
                        // bit 5 of the permission config marks SMS as forbidden
                        String smsForbidden = Integer.toBinaryString(cursor.getInt(columnIndexes[1]) >> 5);
                        Logger2.info("Activetivity", "sms_forb:" + smsForbidden);
                        if (smsForbidden.endsWith("1")) {
                            Logger2.info("Activetivity", "sms permission was forbid");
                            StatisticsReporter.reportFlag(activity, "sms_forbid_by_systemmanager", "1");
                        }
                    }
                }
                Logger2.info("Activetivity", "end check sms permission");
            }
        } catch (Exception e) {
            Logger2.info("Activetivity", "read sms permission Exception:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Asks the cloud account SDK for this package's accounts with the login pop-up, account choice
     * and authorization enabled; the result goes to AccountsCallback.
     */
    final void startAccountLogin() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("popLogin", true);
        bundle.putBoolean("chooseAccount", true);
        bundle.putBoolean("needAuth", true);
        bundle.putInt("loginChannel", 30001001);
        CloudAccount.getAccountsByType(this, getPackageName(), bundle, new AccountsCallback(this));
    }

    /**
     * The login proxy is set before quick login runs; the quick login result goes to
     * QuickLoginCallback.
     */
    final void startQuickLogin() {
        OpenHwID.setLoginProxy(this, "your_app_id", new LoginProxy(), null);
        QuickAuth.exceQuickLogin(this, "your_app_id", new QuickLoginCallback(this), null);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.debug("Activetivity", "onActivityResult but not in main activity resultCode == 10");
        // Result code 10 from any activity started here closes this screen; other codes leave it
        // open.
        if (resultCode == 10) {
            finish();
        }
    }

    /**
     * Binds views and listeners, then restores activationFailed from the saved state before
     * updateStatusText renders it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen by UI version; version "23" also fixes the requested orientation,
        // and version "30" adjusts overscroll on the scroll view.
        setLayoutForUiVersion(R.layout.activation, R.layout.activation_1_0);
        if (uiVersionId.equals("23")) {
            setRequestedOrientation(1);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.remote_help));
        }
        loginButton = (Button) findViewById(R.id.activation_start);
        quickLoginButton = (Button) findViewById(R.id.activation_quick_start);
        logoImage = (ImageView) findViewById(R.id.image_logo);
        if (uiVersionId.equals("30")) {
            ScrollView scrollView = (ScrollView) findViewById(R.id.activation_layout);
            if (getResources().getConfiguration().orientation == 1) {
                scrollView.setOverScrollMode(1);
            }
        }
        statusText = (TextView) findViewById(R.id.error_message_text);
        if (loginPending) {
            loginButton.setEnabled(false);
            loginButton.setTextColor(getResources().getColor(R.color.high_text_color_disable_emui));
        }
        quickLoginButton.setOnClickListener(new QuickLoginClickListener(this));
        loginButton.setOnClickListener(new LoginClickListener(this));
        // Restoring the flag here, before updateStatusText runs, makes a recreated screen show the
        // same error state.
        if (savedInstanceState != null) {
            activationFailed = savedInstanceState.getBoolean("active_fail");
        }
        updateStatusText();
    }

    /**
     * Removes notification id 0 and releases the cloud account SDK, naming the three receivers in
     * the release bundle.
     */
    protected void onDestroy() {
        super.onDestroy();
        NotificationManager systemService = (NotificationManager) AppContextHolder.getInstance().getContext()
                .getSystemService("notification");
        if (systemService != null) {
            systemService.cancel(0);
        }
        Bundle releaseFlag = new Bundle();
        releaseFlag.putBoolean("LoginBroadcastReceiver", true);
        releaseFlag.putBoolean("FingerBroadcastReceiver", true);
        releaseFlag.putBoolean("OpenLoginBroadcastReceiver", true);
        CloudAccount.release(this, releaseFlag);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Code 257 resumes account login and code 258 resumes quick login. Any -1 (denied) result
     * shows a toast and stops the flow, while an empty result array counts as all granted. Other
     * request codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean isAllPermissionGranted = true;
        if (requestCode == 257) {
            int i;
            for (i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == -1) {
                    isAllPermissionGranted = false;
                    Logger2.warn("Activetivity", "user not granted Permission ,index = " + i);
                }
            }
            if (isAllPermissionGranted) {
                startAccountLogin();
            } else {
                Toast.makeText(this, getResources().getString(R.string
                        .permission_cannot_use), Toast.LENGTH_LONG).show();
                Logger2.warn("Activetivity", "user not granted Permission read phone state or get " +
                        "account,can not to cloud login");
            }
        } else if (requestCode == 258) {
            isAllPermissionGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == -1) {
                    isAllPermissionGranted = false;
                    Logger2.warn("Activetivity", "user not granted Permission ,index = " + i);
                }
            }
            if (isAllPermissionGranted) {
                startQuickLogin();
            } else {
                Toast.makeText(this, getResources().getString(R.string
                        .permission_cannot_use), Toast.LENGTH_LONG).show();
                Logger2.warn("Activetivity", "user not granted Permission read phone state or send sms or get " +
                        "account,can not to quick login");
            }
        }
    }

    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground: the login button is hidden when the
        // session status is 0 or an account is already signed in, and shown otherwise.
        if (AppSessionHelper.getStatus() == 0 || CloudAccount.hasLoginAccount(this)) {
            loginButton.setVisibility(View.GONE);
        } else {
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only activationFailed is written, under the same key that onCreate reads back.
     */
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("active_fail", activationFailed);
    }
}
