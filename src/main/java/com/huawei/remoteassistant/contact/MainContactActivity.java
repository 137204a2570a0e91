/*
 * Shows one contact's page for starting a remote-help video call, either asking for help or
 * offering it, and switches the screen between an idle layout and an in-call layout. onCreate
 * reads the contact from the launching intent, binds the views, restores the in-call UI if
 * CallManager already reports status 1 or 7, and starts a background HandlerThread for delayed
 * active checks. A help-button click goes through startCall, which checks the number, network,
 * call status, account type and login in turn. When all pass, startCallSession starts the call and
 * setInCallState animates into the call UI, while cancelCall reverses it. The inCall flag,
 * userStatus and lastCallType are shared state that decide titles, button enablement, menu
 * visibility and back navigation. onConfigurationChanged re-inflates the layout and rebuilds that
 * state from CallManager.
 */
package com.huawei.remoteassistant.contact;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.phoneplus.xmpp.call.utils.DeviceUtil;
import com.huawei.remoteassistant.EmuiThemeActivity;
import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.account.login.LoginStateManager;
import com.huawei.remoteassistant.api.request.callback.ResultCallback;
import com.huawei.remoteassistant.call.CallEventListener;
import com.huawei.remoteassistant.call.CallListener;
import com.huawei.remoteassistant.call.CallManager;
import com.huawei.remoteassistant.call.CallStateChecker;
import com.huawei.remoteassistant.call.CallStatusManager;
import com.huawei.remoteassistant.call.NotifyManager;
import com.huawei.remoteassistant.cms.model.CmsContact;
import com.huawei.remoteassistant.common.AppContextHolder;
import com.huawei.remoteassistant.common.Logger2;
import com.huawei.remoteassistant.common.permission.PermissionChecker;
import com.huawei.remoteassistant.common.widget.EmuiTitleHelper;
import com.huawei.remoteassistant.common.widget.NavigationBarHelper;
import com.huawei.remoteassistant.statistics.StatisticsReporter;
import com.huawei.remoteassistant.util.DeviceUtils;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.List;

/**
 * Also serves as the click listener for the dial, SMS, help, Wi-Fi tip and wireless-settings views
 * registered in bindLayoutViews.
 */
@SuppressLint("NewApi")
public class MainContactActivity extends EmuiThemeActivity implements View.OnClickListener
{
    /**
     * Log tag passed to every Logger2 call in this activity.
     */
    private static final String PAGE_NAME = "MainContactActivity";
    
    /**
     * Extras key under which the launching intent must carry a ContactEntry; without it onCreate
     * finishes the activity.
     */
    private static final String CONTACT_KEY = "contact";
    
    /**
     * Message code 2 sent to handler when the contact has a non-empty user id; the other code sent
     * in this class is 3, used when the id is cleared.
     */
    private final static int SMS_TYPE_SEQ = 2;

    /**
     * Delay in milliseconds before addRecentRunnable runs on the recent-call thread after a call
     * starts.
     */
    private final static int ADD_RECENTS_DELAY_TIME = 100;

    /**
     * Delay in milliseconds before activeCheckRunnable runs on updateThread.
     */
    private final static int UPDATE_ACTIVE_DELAY = 5;
	
    /**
     * Checked in onCreate; when not granted, the request-help button stays disabled and an extra
     * hint is appended.
     */
    private final static String FRAMEBUFFER_PERMISSION = "android.permission.READ_FRAME_BUFFER";
    
    /**
     * Request code passed with the storage permission request at the end of onCreate.
     */
    private static final int REQUEST_CODE_STORAGE = 257;
    
    private static final String[] STORAGEPERMISSIONS = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};
	
    /**
     * Handler on updateThread's looper, so runnables posted to it run off the main thread; it is
     * created in onCreate only after the contact is known.
     */
    Handler updateHandler;

    private HandlerThread updateThread;
    
    /**
     * Contact shown on this page, read from the intent extra in onCreate; code after onCreate
     * assumes it is non-null. Its user id is empty until the contact is known to be active.
     */
    ContactEntry contactItem;

    /**
     * When set, only its first element is read, in onConfigurationChanged, to refresh userStatus
     * and the contact's user id.
     */
    List<CmsContact> contactList;

    /* Action bar */
    private ActionBar actionBar;
    
    private TextView titleTextView;
    
    private View headerView;
    
    private RelativeLayout backgroundLayout;
    
    private View layoutBg30;
    
    private RelativeLayout contentPaddingLayout;
    
    private LinearLayout tipLayout;
    
    private LinearLayout wirelessSettingsLayout;
    
    private EmuiTitleHelper emuiTitleHelper;

    private NavigationBarHelper navigationBarHelper;
    
    /* Inactive layout */
    private ScrollView scrollView;
    
    private RelativeLayout scrollContentLayout;

    /**
     * Panel that slides away when a call starts: the scroll content layout in landscape, the whole
     * scroll view in portrait.
     */
    View slidingPanel;
    
    private ViewGroup contentContainer;

    RelativeLayout idleLayout;
    
    LinearLayout outgoingLayout;
    
    LinearLayout callingLayout;
    
    LinearLayout incomingLayout;
    
    private RelativeLayout avatarContainer;
    
    private CircleImageView avatarImage;
    
    private TextView nameTextView;
    
    private TextView numberTextView;
    
    private Button requestHelpButton;
    
    private Button offerHelpButton;
    
    private TextView hintTextView;
    
    /* Small buttons */
    private ImageView dialButton;
    
    private ImageView smsButton;
    
    /* Active layout */
    RelativeLayout bottomCallLayout;
    
    View bottomCallLayoutBg;
    
    private ImageView callingAnimImage;
    
    private Button hangUpButton;

    /**
     * Posted to updateHandler and removed in onDestroy.
     */
    Runnable updateRunnable = new UpdateRunnable(this);	
    
    /**
     * Posted by startActiveCheck; removed in onStop and onDestroy so it does not run while the
     * page is hidden.
     */
    Runnable activeCheckRunnable = new ActiveCheckRunnable(this);

    ResultCallback callBack = new CallStateResultCallback(this);

    /**
     * handler.
     */
    Handler handler = new MessageHandler(this);
	
    /**
     * Login-lost confirmation, built the first time startCall needs it and reused after that;
     * dismissed and cleared in onDestroy.
     */
    AlertDialog confirmDialog = null;
    
    AlertDialog alertDialog = null;
    
    /**
     * Contact status as last read from contactList, where -1 means unknown. A value of 0 blocks
     * both help buttons with an offline toast, while refreshCallButtons treats 0 and 1 as states
     * that may enable calling.
     */
    int userStatus = -1;

    /**
     * One-shot flag read by onCreateOptionsMenu: when true, the next menu build hides the SMS and
     * dial groups and resets the flag to false.
     */
    private boolean menuHidden = false;
    
    /**
     * Passed to sendSms as onlyBody for the SMS action-bar item, so true sends an empty body
     * instead of the invitation text.
     */
    boolean smsPlainMode = false;
    
    /**
     * While false, onResume and onConfigurationChanged start another active check.
     */
    public boolean activeCheckDone = false;

    /**
     * Follows the lifecycle: true from onResume, false from onStop and onDestroy.
     */
    public boolean visibleOnScreen = true;

    /**
     * Listener for the current call; created for each call in startCallSession and handed back to
     * endCall in cancelCall.
     */
    CallListener callListener = null;
    
    /**
     * "1" for offer help and "2" for request help, as passed from onClick; it picks the in-call
     * title. It stays empty until the first call in this instance, which yields the request-help
     * title.
     */
    private String lastCallType = "";
    
    /**
     * True while the in-call UI is shown; setInCallState only acts when the value changes.
     */
    boolean inCall = false;
    
    /**
     * Title shown during a call, reused as the notification text in onStop.
     */
    private String statusText = "";

    /** specify whether we have framebuffer permission. */
    boolean hasFrameBufferPermission = true;

    /**
     * Always opts into the base activity's themed handling.
     */
    @Override
    protected final boolean shouldUseEmuiTheme()
    {
        return true;
    }

    /**
     * Handler and thread created for each started call to add it to recents after a short delay;
     * quit in onDestroy.
     */
    private Handler recentHandler;

    private HandlerThread recentThread;

    private Runnable addRecentRunnable = new AddRecentRunnable(this);
    
    /**
     * Registered with CallManager's notifier in onCreate and removed in onDestroy.
     */
    private CallEventListener callStateCallback = new CallStateCallback(this);


    /**
     * set title text for inactive.
     * 
     * @param text text for title
     */
    private void setTitleText(String text)
    {
        // The "23" UI version uses its own title TextView because initActionBar hides its action
        // bar; custom title-bar devices use the title helper; all others use the action bar. Each
        // target is checked for null because initActionBar may not have bound it.
        if ("23".equals(uiVersionId))
        {
            if (null != titleTextView)
            {
                titleTextView.setText(text);
            }
            
        }
        else if (DeviceUtils.isCustomTitleBarStyle())
        {
            if (null != emuiTitleHelper)
            {
                emuiTitleHelper.setTitle(text);
            }
        }
        else
        {
            if (null != actionBar)
            {
                actionBar.setTitle(text);
            }    
        }
    }

    /**
     * show a tip dialog with the given message.
     * 
     * @param message the message of the dialog
     */
    void showTipDialog(String message)
    {
        // The dialog is built once and then reused, so the message passed on the first call is the
        // one shown afterwards.
        if (null == alertDialog)
        {
            AlertDialog.Builder alertBuiler = new AlertDialog.Builder(this);
            alertBuiler.setTitle(getString(R.string.tips));
            alertBuiler.setMessage(message);
            alertBuiler.setPositiveButton(getString(R.string.got_it), new TipDialogPositiveListener(this));
            alertDialog = alertBuiler.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setOnDismissListener(new TipDialogDismissListener(this));
        }
        alertDialog.show();
    }

    /**
     * send sms
     * 
     * @param phoneNumber the number to send sms
     * @param onlyBody whether only sms body is needed
     */
    private void sendSms(String phoneNumber, boolean onlyBody)
    {
        // The signed-in account's formatted nickname fills the placeholder in the invitation text.
        String nickName = ContactNameFormatter.formatNickName(HwAccountManager.getInstance().getAuthAccount());
        Uri uri;
        // An empty number still opens the SMS app, just with no recipient.
        if (AccountUtils.isEmptyNumber(phoneNumber))
        {
            uri = Uri.parse("smsto:");
        }
        else
        {
            // Trimmed so stray whitespace does not end up in the smsto: recipient.
            uri = Uri.parse("smsto:" + phoneNumber.trim()); 
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri); 
        // true sends an empty body; false sends send_message with {0} replaced by the nickname.
        if (onlyBody)
        {
            intent.putExtra("sms_body", ""); 
        }
        else
        {
            intent.putExtra("sms_body", MessageFormat.format(getString(R.string.send_message), nickName));
        }
        // startActivity throws ActivityNotFoundException when no app handles the intent; the
        // failure is only logged.
        try
        {
            startActivity(intent);
        }
        catch (Exception e)
        {
            Logger2.error(PAGE_NAME, "sendMsg Exception");
        } 
    }
    
    /**
     * hide or show the header view on EMUI2.3, or the menu otherwise
     */
    private void setHeaderVisible(boolean invisible)
    {
    	// During a call the header or menu is always hidden, whatever the caller passed.
    	if (inCall)
    	{
    		invisible = true;
    	}
    	// On "23" the action bar is hidden, so the header view stands in for it. Elsewhere the
    	// dial and SMS menu groups are hidden through the one-shot menuHidden flag and a menu
    	// rebuild.
    	if ("23".equals(uiVersionId))
    	{
    		int visibility = invisible ? View.INVISIBLE : View.VISIBLE;
    		headerView.setVisibility(visibility);
    	}
    	else
    	{
    		menuHidden = invisible;
        	invalidateOptionsMenu();    		
    	}
    }
    
    /**
     * start call activity.
     */
    private void startCall(String callType)
    {
    	// Checks run in order and the first failing one shows a toast. The session starts only
    	// when all pass and no call is active; for example, an account of type 3 with a lost login
    	// gets the confirm dialog instead.
    	boolean startCall = false;
    	
    	if (null == contactItem)
    	{
    		Logger2.fatal(PAGE_NAME, "contactsItem == null ,can not start to call");
    	}
    	else
    	{
    	    // Both numbers are normalized so the same contact written in another format is still
    	    // recognized as the current call.
    	    String currentCallNumber = CallStateChecker.normalizeNumber(CallStateChecker.getCurrentCallNumber());
    	    String contactNumber = CallStateChecker.normalizeNumber(contactItem.getUserId());
    		// Trying to call the contact already in the current call only shows a try-later toast.
    		if (null != currentCallNumber && currentCallNumber.equals(contactNumber))
    		{
    			Toast.makeText(this, getString(R.string.hold_later), Toast.LENGTH_LONG).show();
    		} 
    		else if (!AppContextHolder.getInstance().isNetworkAvailable())
            {
                Toast.makeText(this, getString(R.string.network_failure), Toast.LENGTH_LONG).show();
            } 
    		else if (!DeviceUtil.isNetworkSatisfyVideoCapacity(this))
            {
                Toast.makeText(this, getString(R.string.low_network_indicator_toast), Toast.LENGTH_LONG).show();
            } 
    		else
    		{
    		    int callStatus = CallManager.getInstance().getCallStatus();
    		    // Status 1 or 7 counts as an active call here, as it does in onBackPressed and for
    		    // the home item.
    		    if (callStatus == 1 || callStatus == 7)
    		    {
    		        // already in call, do nothing
    		    }
    		    else if (CallStateChecker.getAccountType() != 3 
                        && CallStateChecker.getAccountType() != 4)
    		    {
    		        // Account types other than 3 and 4 start at once, without a login check.
    		        startCall = true; 
    		    } 
    		    else
    		    {
    		        // Types 3 and 4 need a valid login; otherwise the user is asked to confirm,
    		        // and the dialog's listeners decide what happens next.
    		        if (!LoginStateManager.getInstance().isLoginValid())
    		        {
    		            // Built once and reused on later attempts; a touch outside does not
    		            // dismiss it.
    		            if (null == confirmDialog)
    		            {
    		                AlertDialog.Builder alertBuiler = new AlertDialog.Builder(this);
    		                alertBuiler.setTitle(getString(R.string.tips));
    		                alertBuiler.setMessage(getString(R.string.login_lost));
    		                alertBuiler.setPositiveButton(getString(R.string.ok), new CallConfirmPositiveListener(this));
    		                alertBuiler.setNegativeButton(getString(R.string.cancel), new CallConfirmNegativeListener(this, callType));
    		                confirmDialog = alertBuiler.create();
    		                confirmDialog.setCanceledOnTouchOutside(false);
    		                confirmDialog.setOnDismissListener(new CallConfirmDismissListener(this));
    		            }
    		            confirmDialog.show();
    		        }
    		        else
    		        {
    		            startCall = true;   	            
    		        }
    		    }
    		}
    	}
    	// The session starts only after every check has passed, so a failed check leaves the page
    	// idle.
    	if (startCall)
        {
    		startCallSession(callType);
        }
    }
    
    /**
     * disable request help / offer help buttons
     * 
     * @param enable status for the two buttons
     */
    private void setButtonsEnabled(boolean enable)
    {
    	// Both help buttons get the same enabled state and colour, except for the override below.
    	requestHelpButton.setEnabled(enable);
        offerHelpButton.setEnabled(enable);
        if (enable)
        {
        	requestHelpButton.setTextColor(getResources().getColor(R.color.call_btn));
        	offerHelpButton.setTextColor(getResources().getColor(R.color.call_btn));
        } 
        else 
        {
        	requestHelpButton.setTextColor(
        	        getResources().getColor(R.color.offer_request_disable_btn));
        	offerHelpButton.setTextColor(
        	        getResources().getColor(R.color.offer_request_disable_btn));
        }
        Logger2.error(PAGE_NAME, "0000000000000000" + hasFrameBufferPermission);
        // Without framebuffer permission, request help stays disabled even when enable is true;
        // offer help follows enable.
        if (!hasFrameBufferPermission)
        {
            requestHelpButton.setEnabled(false);
            requestHelpButton.setTextColor(
                    getResources().getColor(R.color.offer_request_disable_btn));
        }
        else
        {
            // With permission the hint text is reset, which replaces the disabled tip appended in
            // bindLayoutViews.
            hintTextView.setText(getString(R.string.request_help_hint));
        }
    }
    
    /**
     * start a call session with the contact.
     */
    private void startCallSession(String callType)
    {
        // Stored before setInCallState so the in-call title matches this call's type.
        lastCallType = callType;
        setInCallState(true);
        callListener = new CallListener();
        // The contact's user id and number are passed to CallManager as the call target and the
        // call URI.
        String mate40RtcToken = contactItem.getUserId();
        String callUri = contactItem.getNumber();
        String authAccount = HwAccountManager.getInstance().getAuthAccount();
        // If no account is cached, it is loaded once and read again; the call still goes ahead
        // with an empty account, and only a warning is logged.
        if (TextUtils.isEmpty(authAccount))
        {
            Logger2.warn(PAGE_NAME, "warning,authAccount is empty,read once");
            HwAccountManager.getInstance().loadAccount(this);
            authAccount = HwAccountManager.getInstance().getAuthAccount();
        }
        if (TextUtils.isEmpty(authAccount))
        {
	    	Logger2.warn(PAGE_NAME, "warning,authAccount is empty");
        }
        CallManager.getInstance().startCall(mate40RtcToken, callUri, authAccount, callType, callListener);
        // Status 1 is what onBackPressed, startCall and the home item read as an active call.
        CallManager.getInstance().setCallStatus(1);
        // A new thread is made for each call, and the recents entry is added 100 ms later off the
        // main thread.
        recentThread = new HandlerThread("addRecent");
        recentThread.start();
        recentHandler = new Handler(recentThread.getLooper());
        recentHandler.postDelayed(addRecentRunnable, ADD_RECENTS_DELAY_TIME);
        CallStatusManager.getInstance().setCallActive(true);
    }
    
    /**
     * cancel the current call and return to the idle state.
     */
    void cancelCall()
    {
        // Ends the call with the listener from startCallSession and resets the status to 0, which
        // lets back navigation and the home item close the page again.
        CallManager.getInstance().endCall(callListener);
        CallManager.getInstance().setCallStatus(0);
        setInCallState(false);
        CallStatusManager.getInstance().setCallActive(false);
    }
    
    /**
     * show the outgoing layout only.
     */
    void showOutgoingLayout()
    {
        // The other three are hidden so that only one state layout is visible; the idle and
        // calling variants below follow the same pattern.
        idleLayout.setVisibility(View.GONE);
        incomingLayout.setVisibility(View.GONE);
        callingLayout.setVisibility(View.GONE);
        outgoingLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * show the idle layout only.
     */
    void showIdleLayout()
    {
        incomingLayout.setVisibility(View.GONE);
        callingLayout.setVisibility(View.GONE);
        outgoingLayout.setVisibility(View.GONE);
        idleLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * show the in-calling layout only.
     */
    void showCallingLayout()
    {
        idleLayout.setVisibility(View.GONE);
        outgoingLayout.setVisibility(View.GONE);
        incomingLayout.setVisibility(View.GONE);
        callingLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * set state for this activity. 
     */
    private void setInCallState(boolean enable)
    {
        // Does nothing when the state is unchanged, so repeated calls do not replay the slide or
        // release the call twice.
        if (inCall != enable)
        {
            // Set before the helpers below, because setHeaderVisible forces hiding while inCall is
            // true and refreshCallButtons only acts while it is false.
            inCall = enable;
            if (enable)
            {
                // The bottom call layout takes the primary colour only in portrait, without a
                // custom title bar and with immersion support.
                if (usesBottomBackground())
                {
                    try
                    {
                        bottomCallLayout.setBackground(getPrimaryColorDrawable());
                    }
                    catch (Exception e)
                    {
                        Logger2.error(PAGE_NAME, "bottom_call_layout setBackground Exception");
                    }
                }
                showPulseAnimation(false);
                slidePanel(false);
                setHeaderVisible(true);
                setFullScreenFlag(true);
                // In portrait the bottom call bar is shown. In landscape on custom title-bar
                // devices, the content is instead padded on the right by the navigation bar width.
                if (!AccountUtils.isLandscape(this))
                {
                    bottomCallLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    if (DeviceUtils.isCustomTitleBarStyle())
                    {
                        contentPaddingLayout = (RelativeLayout) findViewById(R.id.content_padding_layout);
                        int navBarWidth = DeviceUtils.getNavigationBarWidth(this);
                        contentPaddingLayout.setPadding(0, 0, navBarWidth, 0);
                    }
                }
                if (contactItem != null)
                {
                    String localName = contactItem.getName();
                    // Falls back to the number when the contact has no name.
                    if (TextUtils.isEmpty(localName))
                    {
                        localName = contactItem.getNumber();
                    }
                    // "1" selects the offer-help title; anything else, including an empty value,
                    // selects the request-help title.
                    if ("1".equals(lastCallType))
                    {
                        statusText = MessageFormat.format(getString(R.string.offer_help_title),
                                localName);
                    }
                    else
                    {   
                        statusText = MessageFormat.format(getString(R.string.request_help_title),
                                localName);
                    }
                    setTitleText(statusText);
                }
            }
            else
            {
                // Stops and hides the pulse, since showPulseAnimation(true) does not hide it.
                callingAnimImage.setVisibility(View.INVISIBLE);
                callingAnimImage.clearAnimation();
                showPulseAnimation(true);
                slidePanel(true);
                setHeaderVisible(false);
                refreshCallButtons();
                setFullScreenFlag(false);
                bottomCallLayout.setVisibility(View.INVISIBLE);
                // Removes the right padding that was added when the call started in landscape.
                if (AccountUtils.isLandscape(this))
                {
                    if (DeviceUtils.isCustomTitleBarStyle())
                    {
                        contentPaddingLayout = (RelativeLayout) findViewById(R.id.content_padding_layout);
                        contentPaddingLayout.setPadding(0, 0, 0, 0);
                    }
                }
                // Restores the coloured bottom background in the same mode that coloured the call
                // bar.
                if (usesBottomBackground() && null != bottomCallLayoutBg)
                {
                    bottomCallLayoutBg.setVisibility(View.VISIBLE);
                    try
                    {
                        bottomCallLayoutBg.setBackground(getPrimaryColorDrawable());
                    }
                    catch (Exception e)
                    {
                        Logger2.error(PAGE_NAME, "bottom_call_layout_bg_for_emui40 setBackground Exception");
                    }
                }
                // Releases call status tracking and removes the ongoing-call notification once the
                // page is idle again.
                CallStatusManager.getInstance().release();
                NotifyManager.getInstance().clearNotification(true);
            }
        }
    }

    /**
     * try to dial a number
     * 
     * @param phoneNumber the number to be dialled
     */
    private void dialNumber(String phoneNumber)
    {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        
        // An empty number opens the dialer with no number.
        if (AccountUtils.isEmptyNumber(phoneNumber))
        {
        	intent.setData(Uri.parse("tel:"));
        }
        else 
        {
        	intent.setData(Uri.parse("tel:" + phoneNumber));
    	}
        // Failures such as a missing dialer app are only logged.
        try
        {
            startActivity(intent);
        }
        catch (Exception e)
        {
            Logger2.error(PAGE_NAME, "can not dial phone Exception");
        }
    }

    /**
     * Reload UI when orientation changed
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	// setContentView re-inflates the layout, so every view field is stale and is rebound
    	// below. inCall is cleared so that the in-call UI is rebuilt from CallManager's status
    	// rather than from the old views.
    	super.onConfigurationChanged(newConfig);
    	
    	setContentView(R.layout.activity_main_call);
    	inCall = false;
    	
    	bindLayoutViews();
        bindCallViews();
        initActionBar();
        refreshCallButtons();
        // A non-empty user id means the contact is active, so message 2 is sent again for the new
        // views.
        if (contactItem.getUserId().isEmpty())
        {
        	Logger2.info(PAGE_NAME, "not actived");
    	}
        else
        {
        	Logger2.info(PAGE_NAME, "has already actived");
        	handler.sendEmptyMessage(SMS_TYPE_SEQ);
    	}
        
    	String name = contactItem.getName();
    	if (!name.isEmpty())
    	{
    		nameTextView.setText(name);
    	}
    	
    	// The number is shown only when it differs from the name, so a contact saved with its
    	// number as its name shows a single line.
    	String number = contactItem.getNumber();
    	if (!name.equals(number))
        {
    		numberTextView.setText(number);
        }
    	
    	int callStatus = CallManager.getInstance().getCallStatus();
        Logger2.debug(PAGE_NAME, "callstatus=" + callStatus);
        Logger2.info(PAGE_NAME, "online status CallStatus.CALLING 1");
        // Status 1 or 7 restores the in-call layout without animation; status 7 also binds this
        // activity to CallStatusManager.
        if (callStatus == 1)
        {
            enterCallingState();
        }
        else if (callStatus == 7)
        {
            CallStatusManager.getInstance().bindActivity(this);
            enterCallingState();
        }
    	
    	AccountUtils.loadAvatar(avatarImage, contactItem, false);

        updateBackground();
    	
    	// Only the first entry is read, so the list must not be empty when set. An entry with
    	// active status 1 and an id stores that id and sends message 2; otherwise the id is
    	// cleared and message 3 is sent.
    	if (contactList != null && contactList.get(0) != null)
    	{
    	    String contactsId = contactList.get(0).getUserId();
    	    int activeStatus = contactList.get(0).getActiveStatus();
    	    userStatus = contactList.get(0).getUserStatus();
    	    if (contactsId != null && activeStatus == 1)
    	    {
    	        contactItem.setUserId(contactsId);
    	        handler.sendEmptyMessage(SMS_TYPE_SEQ);
    	    }
    	    else
    	    {
    	        contactItem.setUserId("");
    	        handler.sendEmptyMessage(3);
    	    }
    	}
        if (!activeCheckDone)
        {
            startActiveCheck();
        }
        // Rebuilds the menu for the new layout and the current menuHidden state.
        invalidateOptionsMenu();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    // The "23" UI version is locked to portrait.
	    if (uiVersionId.equals("23"))
	    {
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
		PackageManager packageMgr = getPackageManager();
        if (packageMgr != null)
        {
            // Outside an incoming binder call, Binder.getCallingUid returns this process's uid, so
            // the permission is normally checked against this app's own package.
            int callingUid = Binder.getCallingUid();
            String packageName = packageMgr.getNameForUid(callingUid);
            // check if framebuffer permission exist
            hasFrameBufferPermission = packageMgr.checkPermission(
                    FRAMEBUFFER_PERMISSION, packageName) == PackageManager.PERMISSION_GRANTED;
        }
		setLayoutForUiVersion(R.layout.activity_main_call_30, R.layout.activity_main_call);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
		    // The instanceof check covers both a missing extra and one of the wrong type.
		    Serializable serialObj = bundle.getSerializable(CONTACT_KEY);
		    if (serialObj instanceof ContactEntry)
		    {
		        contactItem = (ContactEntry) serialObj;
		    }
		}
	    // Everything below needs the contact, so without one the page closes at once.
	    if (contactItem == null)
	    {
	        finish();
	    	return;
	    }
	    
	    // Starts receiving call events; onDestroy removes this listener.
	    CallManager.getNotifier().addCallEventListener(callStateCallback);
	    bindLayoutViews();
	    bindCallViews();
	    initActionBar();
	    refreshCallButtons();
	    
	    // Background thread for active checks; onResume posts the first check to it.
	    updateThread = new HandlerThread("updateActive");
        updateThread.start();
	    updateHandler = new Handler(updateThread.getLooper());
	    
	    String name = contactItem.getName();
    	if (!name.isEmpty())
    	{
    		nameTextView.setText(name);
    	}
    	String number = contactItem.getNumber();
    	if (!name.equals(number))
        {
    		numberTextView.setText(number);
        }
    	AccountUtils.loadAvatar(avatarImage, contactItem, false);
    	
    	int callStatus = CallManager.getInstance().getCallStatus();
        Logger2.debug(PAGE_NAME, "callstatus=" + callStatus);
        // Rejoins a call that is still active when the page is created, animating through
        // setInCallState, unlike the direct path in onConfigurationChanged.
        if (callStatus == 1)
        {
            setInCallState(true);   
        }
        else if (callStatus == 7)
        {
            CallStatusManager.getInstance().bindActivity(this);
            setInCallState(true);
        }
        
        // Read access to external storage is requested at runtime when it is missing.
        if (!PermissionChecker.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            requestPermissions(STORAGEPERMISSIONS, REQUEST_CODE_STORAGE);
        }
	}   
	
	@Override
	protected void onDestroy()
	{
		// Pending runnables are removed before their threads quit, so none runs against a
		// destroyed activity.
		visibleOnScreen = false;
		if (null != updateHandler)
        {
            updateHandler.removeCallbacks(updateRunnable);
            updateHandler.removeCallbacks(activeCheckRunnable);
        }
        if (null != updateThread)
        {
            updateThread.quit();
        }
        CallStatusManager.getInstance().release();
        CallManager.getNotifier().removeCallEventListener(callStateCallback);
        if (null != recentHandler)
        {
            recentHandler.removeCallbacks(addRecentRunnable);
        }
        if (null != recentThread)
        {
            recentThread.quit();
        }
		// Showing dialogs are dismissed so their windows are not leaked past the activity.
		if (confirmDialog != null && confirmDialog.isShowing())
		{
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	    if (alertDialog != null &&  alertDialog.isShowing())
	    {
	    	alertDialog.dismiss();
	    	alertDialog = null;
	    }
		super.onDestroy();
	}
	
	@Override
    protected void onResume()
    {
	    Logger2.info(PAGE_NAME, "onResume");
	    visibleOnScreen = true;
	    // A check is restarted on every resume until activeCheckDone becomes true.
	    if (!activeCheckDone)
        {
            startActiveCheck();
        }
	    // Returning to the page removes the ongoing-call notification shown in onStop.
	    NotifyManager.getInstance().clearNotification(true);
	    updateBackground();
	    super.onResume();
    }

    @Override
    protected void onStop()
    {
        Logger2.info(PAGE_NAME, "onStop");
        visibleOnScreen = false;
        // Active checks stop while the page is hidden; onResume restarts them.
        updateHandler.removeCallbacks(activeCheckRunnable);
        // During a call, a notification carrying the in-call title and this task's id is shown
        // while the page is stopped.
        if (inCall)
        {
            NotifyManager.getInstance().setContext(this);
            NotifyManager.getInstance().showNotification(true, this, statusText, getTaskId());
        }
        super.onStop();
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        switch (id)
        {
            case R.id.btn_dial:
                dialNumber(contactItem.getNumber());
                break;
            case R.id.btn_sms:
                sendSms(contactItem.getNumber(), false);
                break;
            case R.id.btn_request_help:
            	StatisticsReporter.reportEvent(MainContactActivity.this, "click_request_help", "1");
            	// userStatus 0 blocks the call with an offline toast, but the click has already
            	// been reported to statistics.
            	if (userStatus == 0)
            	{
            		Toast.makeText(this, 
            				getResources().getString(R.string.user_is_offline), Toast.LENGTH_LONG).show();
            		break;
            	}
                // "2" marks a request-help call; "1" below marks an offer-help call.
                startCall("2");
                break;
            case R.id.btn_offer_help:
            	StatisticsReporter.reportEvent(MainContactActivity.this, "click_offer_help", "1");
            	if (userStatus == 0)
            	{
            		Toast.makeText(this, 
            				getResources().getString(R.string.user_is_offline), Toast.LENGTH_LONG).show();
            		break;
            	}
                startCall("1");
                break;
            case R.id.ll_wifi_tip:
        		AccountUtils.showTip(this, getString(R.string.network_failure));
                break;
            case R.id.ll_wireless_settings:
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back is ignored while the status is 1 or 7; once cancelCall resets it to 0, back works
        // again.
        int callStatus = CallManager.getInstance().getCallStatus();
        if (callStatus != 1 && callStatus != 7)
        {
            super.onBackPressed();
        }
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    boolean resultFlag = true;
		int itemId = item.getItemId();
	    switch (itemId)
	    {
	        case android.R.id.home:
	            // Up navigation closes the page only when no call is active, matching
	            // onBackPressed.
	            int callStatus = CallManager.getInstance().getCallStatus();
	            if (callStatus != 1 && callStatus != 7)
	    	    {
	            	finish();
	    	    }	            
	            break;
	        case R.id.action_dial:
	            dialNumber(contactItem.getNumber());
	            break;
	        case R.id.action_sms:
	            // smsPlainMode decides between an empty body and the invitation text.
	            sendSms(contactItem.getNumber(), smsPlainMode);
	            break;
	        default:
	            // Unhandled items go to the framework, whose result is returned.
	            resultFlag = super.onOptionsItemSelected(item);
	    }
	    return resultFlag;
	}
	
	 @SuppressWarnings("deprecation")
    private void initActionBar()
    {
	    // On "23" the action bar stays hidden and the header view serves as the title, and
	    // menuHidden makes the next menu build hide the SMS and dial groups.
	    if ("23".equals(uiVersionId))
	    {
	        actionBar = getActionBar();
	        if (actionBar != null)
	        {
	            actionBar.hide();
	        }
	        menuHidden = true;
	        invalidateOptionsMenu();
	        titleTextView = (TextView) findViewById(R.id.title_textview);
	        headerView = findViewById(R.id.header_view);
	        TextView offlinetext = (TextView) findViewById(R.id.remote_tv_cmss_offline_remote_tv_cmss);
	        offlinetext.setOnClickListener(new OfferHelpTextClickListener(this));
	        TextView offTextView = (TextView) findViewById(R.id.remote_tv_cmss_offline_local_tv_cmss);
	        offTextView.setOnClickListener(new RequestHelpTextClickListener(this));
	    }
	    else
	    {
            if (DeviceUtils.isCustomTitleBarStyle())
            {
                // Makes the status bar translucent on KitKat and later; its colour depends on
                // whether the system navigation bar is enabled.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                {
                    Window window = getWindow();
                    WindowManager.LayoutParams winParams = window.getAttributes();
                    if (!DeviceUtils.isNavigationBarEnabled(
                            getApplicationContext()))
                    {
                        window.setStatusBarColor(0xffffff);
                    }
                    else
                    {
                        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
                    }                    
                    winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                }
                // The action bar's own content is turned off and its background made transparent,
                // since the custom title layout draws the title.
                actionBar = getActionBar();
                if (null != actionBar)
                {
                    actionBar.setDisplayShowCustomEnabled(false);
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    actionBar.setBackgroundDrawable(new ColorDrawable(0));
                    actionBar.setTitle("");
                }
                View titleLayout = findViewById(R.id.title_bar_root);
                emuiTitleHelper = new EmuiTitleHelper(titleLayout, this);
                emuiTitleHelper.init();
                // Without a system navigation bar, a custom one is set up in its container.
                if (!DeviceUtils.isNavigationBarEnabled(this))
                {
                    View mContainer = findViewById(R.id.cus_navigation_bar_container);
                    navigationBarHelper = new NavigationBarHelper(mContainer, this);
                    navigationBarHelper.init();
                }
            }
	        else
	        {
	            actionBar = getActionBar();
	            if (actionBar != null)
	            {
	                actionBar.setDisplayShowCustomEnabled(true);
	                actionBar.setDisplayHomeAsUpEnabled(true);
	                // Extra display options are applied only with immersion support, and only when
	                // the device supplies a non-zero set.
	                if (isImmersionSupported())
	                {
	                    int options = DeviceUtils.getActionBarDisplayOptions();
	                    if (options != 0)
	                    {
	                        actionBar.setDisplayOptions(options);
	                    }
	                }
	            }
	        }
	    }
    }
	 
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	// Cleared first so repeated invalidations do not add the items twice.
    	menu.clear();
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
    	// menuHidden is one-shot and is reset here, so the next rebuild shows the groups again
    	// unless it is set anew.
    	if (menuHidden)
    	{
    		menu.setGroupVisible(R.id.sms_dial_set, false);
    		menu.setGroupVisible(R.id.sms_dial_show, false);
    		menuHidden = false;
    	}
    	else
    	{
    		menu.setGroupVisible(R.id.sms_dial_set, true);
    		menu.setGroupVisible(R.id.sms_dial_show, true);
    	}
        return super.onCreateOptionsMenu(menu);
    }
	 
	 private void startActiveCheck()
	 {
		 // Message 2 is sent again each time a check starts while the contact has a user id.
		 if (contactItem.getUserId().isEmpty())
		 {
			 Logger2.info(PAGE_NAME, "has not actived,");
		 }
		 else
		 {
			 Logger2.info(PAGE_NAME, "has already actived");
			 handler.sendEmptyMessage(SMS_TYPE_SEQ);
		 }
		 // Any pending check is removed first so that repeated resumes queue at most one; the new
		 // one runs 5 ms later on updateThread.
		 updateHandler.removeCallbacks(activeCheckRunnable);
		 updateHandler.postDelayed(activeCheckRunnable, UPDATE_ACTIVE_DELAY);
	 }


    /**
     * set visibility for background layout according to different ui version
     */
    private void updateBackground()
    {
        // Only the "30" UI version has these backgrounds.
        if (!"30".equals(uiVersionId))
        {
            return;
        }
        View layoutView;
        // In bottom-background mode the blur goes on layoutBg30; otherwise it goes on the main
        // layout.
        if (usesBottomBackground())
        {
        	layoutView = layoutBg30;
        }
        else 
        {
        	layoutView = backgroundLayout;
		}
        if (null == layoutView)
        {
        	return;
        }
        try
        {
        	// When no blurred drawable is available or building it throws, the main layout falls
        	// back to the noise drawable, even in bottom-background mode.
        	Drawable blurEffect = getBlurredBackground();
            if (blurEffect != null)
            {
            	layoutView.setBackground(blurEffect);
            }
            else
            {
            	if (null != backgroundLayout)
                {
                	backgroundLayout.setBackground(getResources().getDrawable(R.drawable.im_icon_chat_bg_noise));
                }
            }
        }
        catch (Exception e)
        {
        	if (null != backgroundLayout)
        	{
        		backgroundLayout.setBackground(getResources().getDrawable(R.drawable.im_icon_chat_bg_noise));
        	}
        }
    }
    
    /**
     * using bottom background layout or not
     * 
     * @return true if using bottomBackground
     */
    final boolean usesBottomBackground()
    {
    	// True only when all three hold: a standard title bar, immersion support and portrait
    	// orientation.
    	if (!DeviceUtils.isCustomTitleBarStyle() && isImmersionSupported() && isPortrait())
    	{
    		return true;
    	}
    	return false;
    }
	 
    private void bindLayoutViews()
    {
		// Either may be absent from a given layout; updateBackground checks for null before use.
		backgroundLayout = (RelativeLayout) findViewById(R.id.main_call_layout);
		layoutBg30 = (RelativeLayout) findViewById(R.id.layout_bg_30);
        // Sizing and the network tip views apply only to the "30" layout.
        if (uiVersionId.equals("30"))
        {
            if (isPortrait())
            {
            	// layoutBg: height = 75% width
            	DisplayMetrics displayInfo = new DisplayMetrics();
        		getWindowManager().getDefaultDisplay().getMetrics(displayInfo);
        		int width = displayInfo.widthPixels;
        		int height = displayInfo.heightPixels;
        		int navBarHeight = DeviceUtils.getStatusBarHeight(this);
    			ViewGroup.LayoutParams params = layoutBg30.getLayoutParams();
    			// For example, a width of 1080 and a status bar height of 72 give (int)(0.75 ×
    			// 1080) − 72 = 738 px.
    			params.height = (int) (0.75f * width) - navBarHeight;
    			layoutBg30.setLayoutParams(params);
            	
            	// content container top margin = 4% of height
                contentContainer = (ViewGroup) findViewById(R.id.layout_main_child);
            	ViewGroup.LayoutParams childParams = contentContainer.getLayoutParams();
                // For example, a 2340 px tall display gives (int) 93.6 = 93 px; the margin is set
                // only when the parent is a RelativeLayout.
                if (childParams instanceof RelativeLayout.LayoutParams)
                {
                	((RelativeLayout.LayoutParams) childParams).topMargin 
                			 = (int) (height * 0.04f);
           		}
            }
            else
            {
            	// layoutBg: width = (width + navigation bar width) * 5/12
            	DisplayMetrics displayInfo = new DisplayMetrics();
        		getWindowManager().getDefaultDisplay().getMetrics(displayInfo);
        		int width = displayInfo.widthPixels;
        		int navHeight = DeviceUtils.getNavigationBarWidth(this);
            	width = width + navHeight;
            	ViewGroup.LayoutParams params = layoutBg30.getLayoutParams();
     			// Division comes before multiplication, so 2160 + 120 = 2280 gives 2280 / 12 =
     			// 190, then × 5 = 950 px.
     			params.width = width / 12 * 5;
     			layoutBg30.setLayoutParams(params);
    		}
            tipLayout = (LinearLayout) findViewById(R.id.ll_wifi_tip);
            wirelessSettingsLayout = (LinearLayout) findViewById(R.id.ll_wireless_settings);
            tipLayout.setOnClickListener(this);
            wirelessSettingsLayout.setOnClickListener(this);
        }
    	
    	scrollView = (ScrollView) findViewById(R.id.scroll_view);
    	scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollContentLayout = (RelativeLayout) findViewById(R.id.scroll_content);
        // The panel that slides away depends on the orientation at bind time;
        // onConfigurationChanged rebinds it.
        slidingPanel = AccountUtils.isLandscape(this) ? scrollContentLayout : scrollView;
        avatarContainer = (RelativeLayout) findViewById(R.id.layout_avatar_container);        
        avatarImage = (CircleImageView) findViewById(R.id.ci_avatar);
        requestHelpButton = (Button) findViewById(R.id.btn_request_help);
        offerHelpButton = (Button) findViewById(R.id.btn_offer_help);
        nameTextView = (TextView) findViewById(R.id.avartar_name);
        numberTextView = (TextView) findViewById(R.id.avartar_number);
        dialButton = (ImageView) findViewById(R.id.btn_dial);
        smsButton = (ImageView) findViewById(R.id.btn_sms);
        idleLayout = (RelativeLayout) findViewById(R.id.idle_layout);
        callingLayout = (LinearLayout) findViewById(R.id.in_calling_layout);
        outgoingLayout = (LinearLayout) findViewById(R.id.outgoing_layout);
        incomingLayout = (LinearLayout) findViewById(R.id.incoming_layout);
        hintTextView = (TextView) findViewById(R.id.hint_tv);
        
        offerHelpButton.setOnClickListener(this);
        requestHelpButton.setOnClickListener(this);
        dialButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        
        // The tip is appended to the layout's hint text; setButtonsEnabled replaces that text only
        // when permission is present.
        if (!hasFrameBufferPermission)
        {
            hintTextView.append(getString(R.string.disabled_request_help_tip));
        }
    }
    
    private void bindCallViews()
    {
        bottomCallLayout = (RelativeLayout) findViewById(R.id.bottom_call_layout);
        bottomCallLayoutBg = findViewById(R.id.bottom_call_layout_bg);
        callingAnimImage = (ImageView) findViewById(R.id.calling_anim_image);
        hangUpButton = (Button) findViewById(R.id.btn_call_disconnect);
        // The hang-up listener gets this activity so it can act on the call state.
        hangUpButton.setOnClickListener(new HangUpClickListener(MainContactActivity.this));
        
        // With a system navigation bar on custom title-bar devices, the call bar is padded at the
        // bottom by the bar's height plus dipToPx(this, 16).
        if (DeviceUtils.isNavigationBarEnabled(this) 
        		&& DeviceUtils.isCustomTitleBarStyle())
        {
        	int navBorderHeight = (int) (DeviceUtils.getNavigationBarHeight(this) 
            		+ CallStateChecker.dipToPx(this, 16));
        	bottomCallLayout.setPadding(0, 0, 0, navBorderHeight);
        }
    }
	 
	 private void showPulseAnimation(boolean state)
	 {
		 // Only false starts the pulse; true changes nothing, so callers stop and hide it
		 // themselves.
		 if (!state)
		 {
			 callingAnimImage.setVisibility(View.VISIBLE);
             Animation animScale = AnimationUtils.loadAnimation(
                     this, R.anim.translate_scale_alpha);
             callingAnimImage.startAnimation(animScale);
		 }

	 }
	 
	 final void refreshCallButtons()
	 {
	     // While in a call, the buttons and title are left as they are.
	     if (!inCall)
	     {
	    	 String text = getString(R.string.offline);
	    	 // Defaults to the offline title and disabled buttons. Status 0 and status 1 each get
	    	 // their own tip and may enable calling, while status -1 (unknown) keeps both buttons
	    	 // disabled.
	    	 boolean needCallEnable = false;
	    	 if (userStatus == 0)
	    	 {
	    		 text = getString(R.string.emui_disable_offer_tip_tv);
	    		 needCallEnable = true;
	    	 }
	    	 else if (userStatus == 1)
	    	 {
	    		 text = getString(R.string.emui_disable_offer_tip_tv_abnormal);
	    		 needCallEnable = true;
	    	 }
	    	 
	    	 // check if callFunction can be enabled
	    	 if (!CallManager.getInstance().isBusy() && needCallEnable)
	    	 {
	    		 setButtonsEnabled(true);
	    	 }
	    	 else
	    	 {
	    	     setButtonsEnabled(false);
	    	 }
	    	 // The status tip is used as the title here; setInCallState replaces it with the call
	    	 // title.
	    	 setTitleText(text);
	     }
	 }
	 
	 private void slidePanel(boolean in)
	 {
		 // Y offsets are fractions of the panel's own height: sliding out goes from 0 to 1, down
		 // by its full height, and sliding in goes from 1 back to 0.
		 float fromY = 0.0f;
		 float toY = 1.0f;
		 if (in)
		 {
			 fromY = 1.0f;
			 toY = 0.0f;
		 }
		 TranslateAnimation translateAnim = new TranslateAnimation(
				 TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
				 0.0f, TranslateAnimation.RELATIVE_TO_SELF, fromY,
				 TranslateAnimation.RELATIVE_TO_SELF, toY);
		 // Runs for 500 ms; AnimationEndListener receives the direction.
		 translateAnim.setDuration(500); 
		 translateAnim.setAnimationListener(new AnimationEndListener(this, in));
		 
		 slidingPanel.startAnimation(translateAnim);
		 // Visibility is set at once to the end state of the slide.
		 if (in)
		 {
			 slidingPanel.setVisibility(View.VISIBLE);
		 } 
		 else
		 {
			 slidingPanel.setVisibility(View.INVISIBLE);
		 }
	 }
	 
	 private void enterCallingState()
	 {
    	// Restores the in-call UI without the slide, for when the page is rebuilt during an active
    	// call. inCall is set directly, bypassing the change check in setInCallState.
    	inCall = true;
    	showPulseAnimation(false);
    	slidingPanel.setVisibility(View.INVISIBLE);
    	bottomCallLayout.setVisibility(View.VISIBLE);
    	setHeaderVisible(true);
    	if (contactItem != null)
    	{
    		String localName = contactItem.getName();
    		if (TextUtils.isEmpty(localName))
    		{
    			localName = contactItem.getNumber();
    		}
    		if ("1".equals(lastCallType))
    		{
    			statusText = MessageFormat.format(getString(R.string.offer_help_title), localName);
    		}
    		else
    		{	
    			statusText = MessageFormat.format(getString(R.string.request_help_title), localName);
    		}
    		setTitleText(statusText);
    	}
    	// In landscape on custom title-bar devices, the content gets right padding equal to the
    	// navigation bar width.
    	if (AccountUtils.isLandscape(this))
        {
        	if (!inCall)
        	{
        		if (DeviceUtils.isCustomTitleBarStyle())
                {
                    contentPaddingLayout = (RelativeLayout) findViewById(R.id.content_padding_layout);
                    contentPaddingLayout.setPadding(0, 0, 0, 0);
                }
        	}
        	else
        	{
        		if (DeviceUtils.isCustomTitleBarStyle())
                {
                    contentPaddingLayout = (RelativeLayout) findViewById(R.id.content_padding_layout);
                    int rightPaddingBorder = DeviceUtils.getNavigationBarWidth(this);
                    contentPaddingLayout.setPadding(0, 0, rightPaddingBorder, 0);
                }
        	}
        }
	 }
	 
	@SuppressLint("NewApi")
	private void setFullScreenFlag(boolean enabled)
	{
		// Only custom title-bar devices on KitKat or later change the flag.
		if (!DeviceUtils.isCustomTitleBarStyle() || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			return;
		}
		Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (enabled)
        {
        	// OR sets only the translucent-navigation bit, and AND with its complement clears only
        	// that bit, leaving all other flags as they were.
        	winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;                                         
        }
        else
        {
        	winParams.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  
        }
        // The changed attributes take effect only once they are written back to the window.
        window.setAttributes(winParams);
	}
}
