/*
 * Runs the first-run activation screen. Tapping the login button checks the network and may delete
 * local files. It then makes sure READ_PHONE_STATE was asked for, and starts the account login
 * through the base class's getAccountByType with mLoginHandler. When refreshUIAfterSaveLogin runs,
 * it posts a launcher notification and sends message 3 to activityHandler, which opens
 * MainActivity and finishes this screen. activityHandler also shows a failure line for message 0
 * and a toast for message 1. activeFailFlag survives recreation through the saved instance state.
 * onDestroy cancels the notification and releases CloudAccountManager receivers.
 */
package com.huawei.remoteassistant.view.activity;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.huawei.cloudservice.CloudAccountManager;
import com.huawei.remoteassistant.MainActivity;
import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.view.activity.baseactivity.EmuiThemeActivity;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import unnamed.AppContext;
import unnamed.NetworkUtils;
import unnamed.Logger2;
import unnamed.OrientationUtils;
import unnamed.PreferenceStore2;
import unnamed.ScreenUtils;
import unnamed.SnsSessionManager;
import unnamed.SystemUtils;
import unnamed.TextCodec;
import unnamed.ToastUtils;

public class Activetivity extends EmuiThemeActivity
{
    private static final String TAG = "Activetivity";
    
    /**
     * Request code that ties the permission request in checkAndLoginCloudAccount to the case in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_FOR_READ_PHONE_STATE = 0x107;
    
    /**
     * Matches case 3 of activityHandler, the step that moves on to MainActivity.
     */
    private static final int HANDLER_THREE = 3;
    
    private HwButton loginCloud;
    
    private ImageView affectionate_care;
    
    /**
     * Set only by handler message 0. It is saved in onSaveInstanceState and read back in onCreate,
     * so the failure line reappears after recreation.
     */
    private boolean activeFailFlag = false;
    
    private HwTextView activeFailTextview;
    
    /**
     * When true, showActiveFail uses the server_CS13 reason text instead of server_CS12.
     */
    private boolean errorIsSSL = false;
    
    /**
     * Delay in milliseconds before message 3 is handled, used unless the UI version is "30".
     */
    private static final int ENTER_MAIN_DELAY = 250;
    
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndLoginCloudAccount()
    {
        // If the permission is already held, login starts at once. Otherwise
        // onRequestPermissionsResult continues the flow after the user answers.
        if (EmuiThemeActivity.checkSelfPermissionEx(android.Manifest.permission.READ_PHONE_STATE))
        {
            loginCloudAccountDialog();
        }
        else
        {
            requestPermissions(new String[] {android.Manifest.permission.READ_PHONE_STATE},
                PERMISSION_FOR_READ_PHONE_STATE);
        }
    }

    /**
     * Requests the Huawei ID account login.
     */
    private void loginCloudAccountDialog()
    {
        // The login outcome comes back to mLoginHandler, which belongs to the base class.
        getAccountByType(true, false, mLoginHandler);
    }

    private Handler activityHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // 0 marks activation as failed and shows why; 1 shows a toast; 2 is ignored; 3 moves
            // on to the main screen.
            switch (msg.what)
            {
                case 0:
                {
                    activeFailFlag = true;
                    showActiveFail();
                    break;
                }
                case 1:
                    ToastUtils.showToast(getString(R.string.server_CS14));
                    break;
                case 2:
                    break;
                case 3:
                {
                    Intent intent = new Intent(Activetivity.this, MainActivity.class);
                    // MainActivity receives fromFirstGuide=true. Calling finish drops this screen,
                    // so back does not return to it.
                    intent.putExtra("fromFirstGuide", true);
                    Activetivity.this.startActivity(intent);
                    Activetivity.this.finish();
                    break;
                }
                default:
                    break;
            }
        }
    };
    
    private void showActiveFail()
    {
        // The failure prompt and its reason are joined with a newline. When the flag is false the
        // line is hidden completely (GONE), not just made invisible.
        if (activeFailFlag)
        {
            String failReason = getString(R.string.server_CS12);
            if (errorIsSSL)
            {
                failReason = getString(R.string.server_CS13);
            }
            String s = getString(R.string.first_guide_active_fail_prompt) + "\n" + failReason;
            activeFailTextview.setText(s);
            activeFailTextview.setVisibility(View.VISIBLE);
        }
        else
        {
            activeFailTextview.setVisibility(View.GONE);
        }
    }
    
    /**
     * Replaces notification id 0, so at most one such notification is shown. Tapping it opens
     * MainActivity as a launcher would, and setAutoCancel removes it.
     */
    public void newNofity(Context mContext)
    {
        int notify_id = 0;
        String serviceName = Context.NOTIFICATION_SERVICE;
        NotificationManager nm =
            (NotificationManager)AppContext.getInstance().getContext().getSystemService(serviceName);
        if (nm != null)
        {
            nm.cancel(notify_id);
        }
        
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(mContext, MainActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        
        PendingIntent contentIntent =
            PendingIntent.getActivity(/* context */mContext, /* requestCode */0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String ticker = mContext.getString(R.string.service_start_notify);
        
        String appName = mContext.getString(com.huawei.hms.sns.R.string.app_name);
        
        Bitmap bitmap = SystemUtils.getRemoteAssistantIcon(mContext);

        Notification.Builder builder =
            new Notification.Builder(mContext).setContentTitle(appName)
                .setTicker(ticker)
                .setContentText(ticker)
                .setContentIntent(contentIntent)
                .setLargeIcon(bitmap)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        // The small icon depends on ScreenUtils.isFroyoOrLater: logo_small when it returns true,
        // notification_icon otherwise.
        if (ScreenUtils.isFroyoOrLater())
        {
            builder.setSmallIcon(R.drawable.logo_small);
        }
        else
        {
            builder.setSmallIcon(R.drawable.notification_icon);
        }
        Notification notification = builder.build();
        if (nm != null)
        {
            nm.notify(notify_id, notification);
        }
    }

    @Override
    protected void refreshUIAfterSaveLogin()
    {
        newNofity(this);
        // For UI version "30", message 3 is handled at once; otherwise it waits ENTER_MAIN_DELAY
        // (250 ms) first.
        if (getUiVersionId().equals("30"))
        {
            activityHandler.sendEmptyMessage(HANDLER_THREE);
        }
        else
        {
            activityHandler.sendEmptyMessageDelayed(HANDLER_THREE, ENTER_MAIN_DELAY);
        }
    }
    
    @Override
    protected boolean isNeedCheckLoginHwid()
    {
        return false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Recomputed because the screen sizes swap on rotation. Landscape uses half the width and
        // portrait half the height. For example, a height of 2340 gives a minimum button width of
        // 1170.
        int padding;
        if (ScreenUtils.isLandscape(this))
        {
            padding = ScreenUtils.getScreenWidth(this) / 2;
        }
        else
        {
            padding = ScreenUtils.getScreenHeight(this) / 2;
        }
        loginCloud.setMinWidth(padding);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Two layouts are passed: the screen body and a custom app bar view.
        setCustumContentView(R.layout.activetivity, R.layout.view_custum_apptxb);
        if (getUiVersionId().equals("23"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initAppbar();
        loginCloud = (HwButton)findViewById(2131296617);
        int minWidth;
        if (ScreenUtils.isLandscape(this))
        {
            minWidth = ScreenUtils.getScreenWidth(this) / 2;
        }
        else
        {
            minWidth = ScreenUtils.getScreenHeight(this) / 2;
        }
        loginCloud.setMinWidth(minWidth);
        
        if (getUiVersionId().equals("30")
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            ScrollView scrollView = (ScrollView)findViewById(R.id.activetivity_scroll_daot_view);
            scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        }
        
        affectionate_care = (ImageView)findViewById(2131296438);
        // On supported devices in portrait, the affectionate_care image is shown and the screen is
        // locked to portrait. Every other case shows banner_3_next with no lock.
        if (OrientationUtils.isSupportedDevice())
        {
            if (OrientationUtils.getDeviceOrientation(this) == Configuration.ORIENTATION_PORTRAIT)
            {
                affectionate_care.setImageResource(R.drawable.affectionate_care);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else
            {
                affectionate_care.setImageResource(R.drawable.banner_3_next);
            }
        }
        else
        {
            affectionate_care.setImageResource(R.drawable.banner_3_next);
        }
        activeFailTextview = (HwTextView)findViewById(2131296331);
        loginCloud.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                boolean isNetOK = NetworkUtils.getInstance().isNetworkAvailable();
                // With no network, only a toast is shown. No files are deleted and no login or
                // permission request starts.
                if (!isNetOK)
                {
                    Logger2.error(TAG, "login no net---------------");
                    ToastUtils.showToast(R.string.popup_text_net_unavai);
                    return;
                }

                // Local files under getFilesDir() are deleted before login unless PreferenceStore2
                // reports a successful contact.
                if (!PreferenceStore2.getInstance().isContactSuccess())
                {
                    TextCodec.deleteLocalFiles(getFilesDir());
                }
                checkAndLoginCloudAccount();
            }
        });
        
        // Restored before showActiveFail so the failure line matches its state before recreation.
        // On a first start the flag stays false and the line is hidden.
        if (savedInstanceState != null)
        {
            activeFailFlag = savedInstanceState.getBoolean("active_fail");
        }
        showActiveFail();
        
        SnsSessionManager snsSessionManager = SnsSessionManager.getInstance();
        // Resets the last SNS login time to 0 each time this screen is created.
        snsSessionManager.setLastLoginSns(0L);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // Cancels id 0, the notification posted by newNofity, so it does not outlive this screen.
        String serviceName = Context.NOTIFICATION_SERVICE;
        NotificationManager nm =
            (NotificationManager)AppContext.getInstance().getContext().getSystemService(serviceName);
        int notify_id = 0;
        if (nm != null)
        {
            nm.cancel(notify_id);
        }
        
        // Every listed receiver key is set to true in the bundle passed to
        // CloudAccountManager.release.
        Bundle releaseConfigBundle = new Bundle();
        releaseConfigBundle.putBoolean("LoginBroadcastReceiver", true);
        releaseConfigBundle.putBoolean("FingerBroadcastReceiver", true);
        releaseConfigBundle.putBoolean("OpenLoginBroadcastReceiver", true);
        CloudAccountManager.release(this, releaseConfigBundle);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case PERMISSION_FOR_READ_PHONE_STATE:
            {
                // Login continues whether the permission was granted or denied, because
                // grantResults is never checked.
                loginCloudAccountDialog();
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("active_fail", activeFailFlag);
    }
}
