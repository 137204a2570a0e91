/*
 * Shows the incoming call screen for the caller returned by CallManager. onCreate sets up the
 * title area and the accept and reject buttons according to the UI version and immersive style,
 * collapses the status bar through reflection, starts the ringtone and posts a delayed
 * recent-entry task on its own HandlerThread. Call events reach the activity through a listener
 * that is registered with the call controller in onCreate and removed in onDestroy. The other
 * classes of the package drive the screen through the package-private methods updateTitle,
 * finishCall, markCallConnected and markTimeout. onStart and onStop pair keyguard unlock and lock,
 * and onStop posts a call notification unless finishCall ran first.
 */
package com.huawei.remoteassistant.call;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.remoteassistant.EmuiThemeActivity;
import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.common.Logger2;
import com.huawei.remoteassistant.common.widget.CallTitleBarHelper;
import com.huawei.remoteassistant.contact.ContactEntry;
import com.huawei.remoteassistant.contact.ContactNameFormatter;
import com.huawei.remoteassistant.util.DeviceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReceiveCallActivity extends EmuiThemeActivity
{
    /**
     * Caller name after ContactNameFormatter; it is read again on every configuration change and
     * shown in the text1 view.
     */
    String contactName = "";
    
    ActionBar actionBar = null;
    
    TextView titleView;
    
    CallTitleBarHelper titleBarHelper;
    
    ImageView avatarView = null;
    
    /**
     * Holds what onStart found about the keyguard; onStop re-locks the screen only when it is
     * true.
     */
    boolean isKeyguardLocked = false;
    
    Handler mainHandler = new Handler();
    
    Object lock = new Object();
    
    boolean isHandled = false;
    
    boolean isCallConnected = false;
    
    /**
     * Time of the first onStart; zero means onStart has not run yet.
     */
    private long startTimeMillis = 0;
    
    /**
     * Set when a later onStart follows the first one by less than 1500 ms; it is never cleared, so
     * from then on onStart keeps the earlier keyguard state.
     */
    private boolean isQuickStart = false;
    
    /**
     * Last title passed to updateTitle, reused as the text of the call notification in onStop.
     */
    String currentTitle = "";
    
    /**
     * Set only by finishCall, so that an onStop caused by the user ending the call does not post a
     * call notification.
     */
    boolean isFinishedByUser = false;
    
    boolean isTimeout = false;
    
    ContactEntry contactEntry;
    
    /**
     * Registered with the call controller in onCreate and removed in onDestroy, so call events
     * stop reaching a destroyed activity.
     */
    private CallEventListener stateListener = new AppInstallChecker(this);
    
    /**
     * Runs recentRunnable on recentThread 500 ms after onCreate; onDestroy drops the pending post
     * and quits the thread.
     */
    private Handler recentHandler;
    
    private HandlerThread recentThread;
    
    private TextView statusView;
    
    private RelativeLayout backgroundLayout;
    
    private RelativeLayout buttonLayout;
    
    private LinearLayout bottomLayout;
    
    /**
     * Picks one of three title mechanisms in a fixed order: UI version "23" hides the action bar
     * and uses the title TextView; immersive style makes the status bar translucent, hides the bar
     * and drives vision_ics_root_title through CallTitleBarHelper; otherwise the bar is shown,
     * with device display options applied when they are non-zero. When getActionBar returns null
     * nothing is set up, and updateTitle then falls through its null checks.
     */
    private void initActionBar()
    {
        actionBar = getActionBar();
        if (actionBar != null)
        {
            if ("23".equals(uiVersionId))
            {
                // EMUI2.3系统去掉ActionBar,其他版本按原来逻辑走
                actionBar.hide();
                titleView = (TextView) findViewById(R.id.title);
            }
            else if (DeviceUtils.isImmersiveStyle())
            {
                getWindow().getAttributes().flags |=
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                actionBar = getActionBar();
                if (actionBar != null)
                {
                    actionBar.hide();
                }
                
                View titleView = findViewById(R.id.vision_ics_root_title);
                titleBarHelper = new CallTitleBarHelper(titleView, this);
                titleBarHelper.init();
            }
            else
            {
                actionBar.show();
                
                if (this.isImmersionSupported())
                {
                    int visionOptions = DeviceUtils.getActionBarDisplayOptions();
                    if (visionOptions != 0)
                    {
                        actionBar.setDisplayOptions(visionOptions);
                    }
                }
            }
        }
    }
    
    @Override
    protected final boolean shouldUseEmuiTheme()
    {
        return true;
    }
    
    /**
     * The back key is ignored, so pressing it neither finishes the activity nor dismisses the
     * incoming call screen.
     */
    @Override
    public void onBackPressed()
    {
        return;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Reinflating the layout replaces every view, so the name, title setup, view references,
        // listeners and avatar animation are all rebuilt; initViews also starts another
        // LoadContactTask thread.
        this.setContentView(R.layout.call_layout);
        contactName = CallManager.getInstance().getCallerName();
        contactName = ContactNameFormatter.format(contactName);
        
        this.initActionBar();
        this.initViews();
        
        // 动态加载图片的闪烁效果
        Animation animAlpha = AnimationUtils.loadAnimation(this,
                R.anim.call_huaweicall_antam_loading_livecall);
        avatarView.startAnimation(animAlpha);
        
        // backgroundLayout now points at the new view, so the background must be applied again.
        updateBackground();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        if (uiVersionId.equals("23"))
        {
            // EMUI2.3来电时固定为竖屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.setLayoutForUiVersion(2130903111, R.layout.call_layout);
        
        CallEnvironment.init(this.getApplicationContext());
        
        this.contactName = CallManager.getInstance().getCallerName();
        this.contactName = ContactNameFormatter.format(contactName);
        
        this.initActionBar();
        
        this.initViews();
        
        // Reflective status bar collapse: on API 16 and lower the method is collapse, on later
        // levels collapsePanels. Each reflection failure is only logged, and the call screen still
        // shows.
        int apkLevel = Build.VERSION.SDK_INT;
        try
        {
            // 收起状态栏，不允许taskview
            Object statusBarManager = this.getSystemService("statusbar");
            Class<?> statusBarManagerClass = Class.forName("android.app.StatusBarManager");
            if (statusBarManager != null)
            {
                Method statusBarCollapse = null;
                if (apkLevel <= Build.VERSION_CODES.JELLY_BEAN)
                {
                    statusBarCollapse = statusBarManagerClass.getMethod("collapse");
                }
                else
                {
                    statusBarCollapse = statusBarManagerClass.getMethod("collapsePanels");
                }
                statusBarCollapse.invoke(statusBarManager);
            }
        }
        catch (ClassNotFoundException e)
        {
            Logger2.error("ReceiveCallActivity", "not found android.app.StatusBarManager class");
        }
        catch (NoSuchMethodException e)
        {
            Logger2.error("ReceiveCallActivity", "Exception to NoSuchMethod");
        }
        catch (IllegalAccessException e)
        {
            Logger2.error("ReceiveCallActivity", "Exception to IllegalAccess");
        }
        catch (IllegalArgumentException e)
        {
            Logger2.error("ReceiveCallActivity", "Exception to IllegalArgument");
        }
        catch (InvocationTargetException e)
        {
            Logger2.error("ReceiveCallActivity", "Exception to InvocationTarget");
        }
        
        // The navigation bar is made translucent only in immersive style on API 19 or higher;
        // initViews then pads the buttons by the navigation bar size.
        if (DeviceUtils.isImmersiveStyle() && Build.VERSION.SDK_INT >= 19)
        {
            // 设置导航栏半透明
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        
        CallManager.getCallController().addListener(stateListener);
        
        // The ringtone is initialised with the application context, marked active and started;
        // onDestroy stops it only when the call never connected.
        RingManager.getInstance().init(this.getApplicationContext());
        RingManager.getInstance().setActive(true);
        RingManager.getInstance().start();
        
        // The recent-entry task runs on its own thread rather than the main looper, 500 ms after
        // creation.
        recentThread = new HandlerThread("addRecent");
        recentThread.start();
        recentHandler = new Handler(recentThread.getLooper());
        recentHandler.postDelayed(recentRunnable, 500);
        
        // 动态加载图片的闪烁效果
        Animation animAlpha = AnimationUtils.loadAnimation(this,
                R.anim.call_huaweicall_antam_loading_livecall);
        avatarView.startAnimation(animAlpha);
    }
    
    /**
     * Lays out for the current orientation, then binds the views and click listeners; the reject
     * and accept listeners receive this activity.
     */
    private void initViews()
    {
        if (DeviceUtils.isPortrait(this))
        {
            // In portrait on UI version "30" the control container is 7% of the screen height,
            // e.g. 1920 px gives (int) 134.4 = 134 px.
            if (uiVersionId.equals("30"))
            {
                // EMUI3.0控制区高度为屏幕高度*7%
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int height = (int) (dm.heightPixels * 0.07f);
                
                LinearLayout buttonLayout =
                        (LinearLayout) this.findViewById(R.id.incoming_emui30_control_container);
                ViewGroup.LayoutParams params = buttonLayout.getLayoutParams();
                params.height = height;
                buttonLayout.setLayoutParams(params);
            }
            
            // Bottom margin is the navigation bar height plus 16 dp in pixels, which keeps the
            // buttons above the translucent navigation bar.
            if (DeviceUtils.isImmersiveStyle())
            {
                bottomLayout = (LinearLayout) this.findViewById(R.id.bottom_layout);
                RelativeLayout.LayoutParams bottomParams =
                        (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                final int bottomMargin =
                        (int) (DeviceUtils.getNavigationBarHeight(this) + CallStateChecker.dipToPx(this, 16));
                bottomParams.setMargins(0, 0, 0, bottomMargin);
                bottomLayout.setLayoutParams(bottomParams);
            }
        }
        else
        {
            // In landscape the translucent navigation bar sits at the side, so the button area
            // gets an end margin equal to its width.
            if (DeviceUtils.isImmersiveStyle())
            {
                buttonLayout = (RelativeLayout) findViewById(R.id.button_layout);
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
                int margin = DeviceUtils.getNavigationBarWidth(this);
                params.setMarginEnd(margin);
                buttonLayout.setLayoutParams(params);
            }
        }
        
        backgroundLayout = (RelativeLayout) findViewById(R.id.background_layout);
        avatarView = (ImageView) this.findViewById(R.id.contacts_image_call);
        statusView = (TextView) this.findViewById(R.id.status);
        // Contact details load on a new thread each time initViews runs, after avatarView has been
        // bound.
        new Thread(new LoadContactTask(this)).start();
        
        TextView callNameView = (TextView) this.findViewById(R.id.text1);
        callNameView.setText(contactName);
        
        // 数字命名设备的中间释义
        TextView mobileView = (TextView) findViewById(R.id.text3);
        String phoneNumber = CallManager.getInstance().getCallerNumber();
        // When the caller number is exactly "1", the call_input_number string is appended on a new
        // line to the existing text of text3.
        if ("1".equals(phoneNumber))
        {
            mobileView.setText(mobileView.getText() + "\n"
                    + getResources().getString(R.string.call_input_number));
        }
        
        // 添加挂断
        Button rejectButton = (Button) findViewById(R.id.reject);
        rejectButton.setOnClickListener(new RejectClickListener(this));
        
        // 添加接听
        Button acceptButton = (Button) findViewById(R.id.accept);
        acceptButton.setOnClickListener(new AcceptClickListener(this));
        
    }
    
    private void updateBackground()
    {
        // Acts only on UI version "30" once backgroundLayout is bound; a null blurred drawable or
        // any exception falls back to the default drawable, so the page is never left transparent.
        if ("30".equals(uiVersionId) && backgroundLayout != null)
        {
            // 更新背景
            try
            {
                Drawable background = getBlurredBackground();
                if (background == null)
                {
                    background = getResources().getDrawable(R.drawable.call_view_background_defult);
                }
                
                backgroundLayout.setBackground(background);
            }
            catch (Exception e)
            {
                // 发生异常，设一背景色，保证页面不透明
                Drawable background = getResources().getDrawable(R.drawable.call_view_background_defult);
                backgroundLayout.setBackground(background);
            }
        }
    }
    
    /**
     * Synchronized on the activity together with notifyLockScreen, so unlock and lock requests do
     * not interleave.
     */
    private synchronized void notifyUnLockScreen()
    {
        Logger2.info("ReceiveCallActivity", "begin notifyUnLockScreen");
        KeyguardHelper.unlockScreen(this.getApplicationContext());
        isKeyguardLocked = true;
    }
    
    /**
     * Called from onStop when the keyguard was locked, and from every onDestroy.
     */
    final synchronized void notifyLockScreen()
    {
        Logger2.info("ReceiveCallActivity", "begin notifyLockScreen");
        KeyguardHelper.lockScreen();
        isKeyguardLocked = true;
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        notifyLockScreen();
        
        // If the call connected, the ringtone is left to the connected call flow instead of being
        // stopped here.
        if (!isCallConnected)
        {
            RingManager.getInstance().stop();
        }
        
        CallManager.getCallController().removeListener(stateListener);
        
        if (recentHandler != null)
        {
            recentHandler.removeCallbacks(recentRunnable);
        }
        if (recentThread != null)
        {
            recentThread.quit();
        }
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        Logger2.info("ReceiveCallActivity", "onPause begin");
    }
    
    @Override
    protected void onResume()
    {
        Logger2.info("ReceiveCallActivity", "onResume begin");
        // The background is refreshed on every resume, before super.onResume.
        this.updateBackground();
        
        NotifyManager.getInstance().showNotification(false);
        
        super.onResume();
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        Logger2.info("ReceiveCallActivity", "onStart begin");
        // Example: the first onStart at t = 0 stores the time; a second one at 1200 ms gives det =
        // 1200 < 1500, so isQuickStart becomes true.
        if (startTimeMillis == 0)
        {
            startTimeMillis = System.currentTimeMillis();
        }
        else
        {
            long det = System.currentTimeMillis() - startTimeMillis;
            Logger2.info("ReceiveCallActivity", "start time det = " + det);
            if (det < 1500)
            {
                isQuickStart = true;
            }
        }
        
        if (!isQuickStart)
        {
            isKeyguardLocked = KeyguardHelper.isLocked(this);
        }
        
        Logger2.info("ReceiveCallActivity", "isKeyGuard = " + isKeyguardLocked);
        
        // The status line uses a fresh isLocked check even when the stored state was kept because
        // of a quick start.
        int status = KeyguardHelper.isLocked(this) ? View.VISIBLE : View.GONE;
        statusView.setVisibility(status);
        
        if (isKeyguardLocked)
        {
            notifyUnLockScreen();
        }
        
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        if (isKeyguardLocked)
        {
            notifyLockScreen();
        }
        
        // If the activity stops while the call is still pending, a call notification carrying
        // currentTitle and this task id keeps the call reachable.
        if (!isFinishedByUser)
        {
            NotifyManager.getInstance().attach(this);
            NotifyManager.getInstance().showCallNotification(false, this, currentTitle, getTaskId());
        }
    }
    
    /**
     * Follows the same branch order as initActionBar; the title is stored even when no view was
     * set up, so the notification in onStop still has it.
     */
    void updateTitle(String title)
    {
        if ("23".equals(uiVersionId))
        {
            if (titleView != null)
            {
                titleView.setText(title);
            }
        }
        else if (DeviceUtils.isImmersiveStyle())
        {
            if (titleBarHelper != null)
            {
                titleBarHelper.setTitle(title);
            }
        }
        else if (actionBar != null)
        {
            actionBar.setTitle(title);
        }
        currentTitle = title;
    }
    
    void finishCall()
    {
        // The flag must be set before finish so that the onStop that follows skips the call
        // notification.
        isFinishedByUser = true;
        finish();
        NotifyManager.getInstance().showNotification(false);
    }
    
    void startReceiveCallTask()
    {
        new Thread(new ReceiveCallTask(this)).start();
    }
    
    void markTimeout()
    {
        isTimeout = true;
    }
    
    void markCallConnected()
    {
        isCallConnected = true;
    }
    
    /**
     * Built with the instance, before onCreate posts it and onDestroy removes it.
     */
    private Runnable recentRunnable = new AddRecentTask(this);
}
