/*
 * Runs the in-call screen of a remote assistance session. It hosts the remote video surface owned
 * by CallManager and relays Back, Home and Menu key presses and doodle commands through
 * CallManager. It also toggles local mute through HMEAudioManager and ends the call on hang-up.
 * Button taps arrive in onClick, while onTouch only drives pressed-state icons. The flags active
 * and finishing, set by finishCall, steer what onDestroy and onStop do, and the static
 * renderPending flag carries a disconnected video render from one instance's onDestroy to the next
 * instance's onCreate.
 */
package com.huawei.remoteassistant.rc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.phoneplus.xmpp.call.CallApiFactory;
import com.huawei.phoneplus.xmpp.call.HMEAudioManager;
import com.huawei.phoneplus.xmpp.call.HMEVideoManager;
import com.huawei.phoneplus.xmpp.call.ICallApi;
import com.huawei.remoteassistant.EmuiThemeActivity;
import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.call.CallEventListener;
import com.huawei.remoteassistant.call.CallManager;
import com.huawei.remoteassistant.call.LoginXmppService;
import com.huawei.remoteassistant.call.NotifyManager;
import com.huawei.remoteassistant.common.Logger2;
import com.huawei.remoteassistant.contact.AccountUtils;
import com.huawei.remoteassistant.contact.ContactNameFormatter;

/**
 * Remote assistance call screen: shows the remote video stream and offers
 * key buttons, doodle mode, mute and hang-up controls.
 */
@SuppressLint("NewApi")
public class ControlActivity extends EmuiThemeActivity implements OnClickListener, OnTouchListener
{
    ICallApi callApi;

    SurfaceView videoSurface;
    ImageView netQualityView;
    private RelativeLayout overlayLayout;
    private RelativeLayout videoContainer;
    private ImageView muteIcon;
    private RelativeLayout doodleButton;
    ImageView doodleIcon;
    private TextView doodleLabel;
    private ImageView hangupIcon;
    DoodleSurfaceView doodleSurface;
    ImageView doodleBackground;
    Dialog alertDialog;

    /**
     * Local mute state, saved under "isMute" and restored in onCreate.
     */
    private boolean muted = false;
    /**
     * True while doodle drawing is on; toggled by the doodle button and saved under
     * "isDoodleMode".
     */
    boolean doodleMode = false;

    /**
     * Time of the last doodle-button tap, updated even when that tap was rejected.
     */
    private long lastClickTime = 0;
    /**
     * Minimum gap in milliseconds between accepted doodle-button taps.
     */
    private long clickDebounceMs = 1000;

    Handler handler = new Handler();

    private HMEVideoManager videoManager = HMEVideoManager.getVideoManager();
    /**
     * Static, so the lock and renderPending are shared by every instance of this activity, letting
     * a destroyed instance hand its disconnected render to the next one.
     */
    private static Object renderLock = new Object();
    /**
     * Cleared by finishCall; while still true, onDestroy disconnects the render and marks it
     * pending for reconnection.
     */
    private boolean active = true;
    /**
     * Set in onDestroy after the render is disconnected, and cleared in onCreate once it is
     * reconnected.
     */
    private static boolean renderPending = false;
    /**
     * Set by finishCall so onStop does not post a call notification for a call that is ending.
     */
    private boolean finishing = false;

    /**
     * Number passed to the call notification in onStop; read while holding callNumberLock.
     */
    String callNumber = "";
    Object callNumberLock = new Object();

    private CallEventListener callListener = new ControlCallStateListener(this);

    OnTouchListener surfaceTouchListener = new SurfaceTouchListener(this);

    /**
     * Maps the current network quality level to its indicator icon.
     */
    void changeNetQualityView()
    {
        // Defaults to the level 5 icon and only -1, 3 and 1 pick another, so a quality of 2 or 4
        // also shows level 5 while -1 shows the none icon.
        int resId = R.drawable.net_quality_level5;
        int netQuality = CallManager.getInstance().getNetQuality();
        Logger2.info("ControlActivity", "begin changeNetQualityView,netQuality = " + netQuality);
        if (netQuality == -1)
        {
            resId = R.drawable.net_quality_none;
        }
        else if (netQuality != 5)
        {
            if (netQuality == 3)
            {
                resId = R.drawable.net_quality_level3;
            }
            else if (netQuality == 1)
            {
                resId = R.drawable.net_quality_level1;
            }
        }
        netQualityView.setBackgroundResource(resId);
        Logger2.info("ControlActivity", "end changeNetQualityView");
    }

    /**
     * Builds the confirmation dialog once and reuses it; its two buttons are handled by
     * DialogPositiveListener and DialogNegativeListener.
     */
    void showConfirmDialog()
    {
        if (alertDialog == null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.confirm_dialog_title));
            builder.setMessage(getString(R.string.confirm_dialog_message));
            builder.setPositiveButton(getString(R.string.confirm_dialog_positive), new DialogPositiveListener(this));
            builder.setNegativeButton(getString(R.string.confirm_dialog_negative), new DialogNegativeListener(this));
            alertDialog = builder.create();
            // Taps outside the dialog do not close it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnDismissListener(new DialogDismissListener(this));
        }
        // Skipping show while it is already visible keeps repeated calls from stacking the same
        // dialog.
        if (!alertDialog.isShowing())
        {
            alertDialog.show();
        }
    }

    /**
     * Drops the cached dialog so the next showConfirmDialog builds a fresh one.
     */
    void clearConfirmDialog()
    {
        alertDialog = null;
    }

    /**
     * Sets both flags before finish() so the later onStop and onDestroy skip the notification and
     * the render disconnect, then releases the ScreenController and cancels any call notification.
     */
    final void finishCall()
    {
        active = false;

        finishing = true;

        ScreenController.getInstance().release();
        finish();
        NotifyManager.getInstance().cancelCallNotification();
    }

    /**
     * Runs CallEndTask on a new thread so ending the call does not block the UI thread.
     */
    final void endCallAsync()
    {
        new Thread(new CallEndTask(this)).start();
    }

    /**
     * Shows video_layout only while CallManager reports video enabled; otherwise it is set to GONE
     * and takes no space.
     */
    final void refreshVideoVisibility()
    {
        View videoLayout = findViewById(R.id.video_layout);
        if (CallManager.getInstance().videoEnabled.get())
        {
            videoLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            videoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the doodle surface lazily and keeps it for reuse; each call adds it to
     * videoContainer at full size, so it must be removed by hideDoodleView before it is shown
     * again, since a view cannot be added while it has a parent.
     */
    final void showDoodleView()
    {
        if (null == doodleSurface)
        {
            doodleSurface = new DoodleSurfaceView(this, this);
            // Zero alpha, top Z order and a translucent pixel format let this surface sit over the
            // remote video.
            doodleSurface.setAlpha(0.0f);
            doodleSurface.setZOrderOnTop(true);
            doodleSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        LayoutParams rp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoContainer.addView(doodleSurface, rp);
    }

    final void hideDoodleView()
    {
        // Does nothing if the surface was never created; otherwise it is removed and its drawing
        // cleared.
        if (doodleSurface != null)
        {
            videoContainer.removeView(doodleSurface);
            doodleSurface.clear();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back is swallowed, so the Back key does not close this screen.
        return;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // These three ids send Back, Home and Menu key codes through CallManager instead of
            // acting locally.
            case R.id.speaker_icon:
                CallManager.getInstance().sendKeyEvent(KeyEvent.KEYCODE_BACK);
                break;
            case R.id.speaker_vol_icon:
                CallManager.getInstance().sendKeyEvent(KeyEvent.KEYCODE_HOME);
                break;
            case R.id.focus_icon:
                CallManager.getInstance().sendKeyEvent(KeyEvent.KEYCODE_MENU);
                break;
            case R.id.doodle_button:
                // Taps within clickDebounceMs of the previous tap only show a toast; since
                // lastClickTime is updated either way, taps at 0, 600 and 1400 ms toggle only at
                // 0, as each later tap comes under 1000 ms after the one before.
                if (Math.abs(System.currentTimeMillis() - lastClickTime) < clickDebounceMs)
                {
                    AccountUtils.showToast(this, getString(R.string.doodle_debounce_msg));
                }
                else
                {
                    if (!doodleMode)
                    {
                        // Entering sends state "0" and shows the drawing surface only once
                        // callState is at least 2; leaving sends "1" and removes the surface.
                        CallManager.getInstance().sendDoodleState("0");
                        doodleIcon.setBackgroundResource(R.drawable.doodle_clicked_icon);
                        doodleBackground.setBackgroundResource(R.drawable.doodle_clicked_bkg);
                        if (CallManager.getInstance().callState >= 2)
                        {
                            showDoodleView();
                        }
                    }
                    else
                    {
                        CallManager.getInstance().sendDoodleState("1");
                        doodleIcon.setBackgroundResource(R.drawable.doodle_normal_icon);
                        doodleBackground.setBackgroundResource(R.drawable.doodle_bkg);
                        hideDoodleView();
                    }
                    // Flipped after the branch so both branches test the old value.
                    doodleMode = (doodleMode) ? (false) : (true);
                }

                lastClickTime = System.currentTimeMillis();
                break;
            case R.id.doodle_layout:
                // In doodle mode a tap here clears the local drawing and sends command "001";
                // outside doodle mode it does nothing.
                if (doodleMode)
                {

                    if (doodleSurface != null)
                    {
                        doodleSurface.clear();
                    }
                    CallManager.getInstance().sendDoodleCommand("001");
                }
                break;

            case R.id.mute_layout:
                // Mute is toggled only when LoginXmppService reports its libraries loaded;
                // otherwise the tap changes neither the icon nor the audio.
                if (LoginXmppService.isLibrariesLoaded())
                {
                    muted = (muted) ? (false) : (true);
                    if (muted)
                    {
                        muteIcon.setBackgroundResource(R.drawable.mute_clicked_icon);
                    }
                    else
                    {
                        muteIcon.setBackgroundResource(R.drawable.mute_normal_icon);
                    }
                    HMEAudioManager.getAudioManager().setMuteMode(muted);
                }
                break;
            case R.id.hangup_layout:
                // The end task is started on its own thread before finishCall closes the screen.
                endCallAsync();
                finishCall();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        callApi = CallApiFactory.getApi();
        setLayoutForUiVersion(R.layout.activity_videocall_1, R.layout.activity_videocall_2);

        // Restores the mute and doodle flags after recreation; the matching icons are set further
        // down.
        if (savedInstanceState != null)
        {
            muted = savedInstanceState.getBoolean("isMute", false);
            doodleMode = savedInstanceState.getBoolean("isDoodleMode", false);
        }
        // Paired with removeListener in onDestroy.
        CallManager.getNotifier().addListener(callListener);

        refreshVideoVisibility();
        videoContainer = findViewById(R.id.video_container);
        // The remote video view is owned by CallManager and may still sit in an earlier layout, so
        // it is detached from a RelativeLayout parent before being added here.
        videoSurface = CallManager.getInstance().getRemoteVideoView();
        if (videoSurface != null)
        {
            ViewParent parent = videoSurface.getParent();
            if (parent != null && (parent instanceof RelativeLayout))
            {
                ((RelativeLayout) parent).removeView(videoSurface);
            }
            LayoutParams rp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            videoContainer.addView(videoSurface, rp);
            videoSurface.setOnTouchListener(surfaceTouchListener);
            synchronized (renderLock)
            {
                // A previous instance disconnected the render in onDestroy; reconnect it now that
                // the surface is attached again, and clear the flag.
                if (renderPending)
                {
                    videoManager.connectStreamAndRender();
                    renderPending = false;
                }
            }
        }
        overlayLayout = findViewById(R.id.overlay_layout);
        netQualityView = findViewById(R.id.net_quality_icon);
        // Raised above the video surface added just before, so the controls stay visible over the
        // video.
        overlayLayout.bringToFront();

        doodleBackground = findViewById(R.id.doodle_background);
        RelativeLayout doodleLayout = findViewById(R.id.doodle_layout);
        doodleLayout.setOnTouchListener(this);
        doodleLayout.setOnClickListener(this);
        doodleIcon = findViewById(R.id.doodle_icon);
        doodleButton = findViewById(R.id.doodle_button);
        doodleButton.setOnTouchListener(this);
        doodleLabel = findViewById(R.id.doodle_label);
        doodleButton.setOnClickListener(this);

        if (doodleMode)
        {
            // A restored doodle mode is dropped, with state "1" sent, once callState has reached
            // 3; below that the pressed icons come back and the surface is shown from callState 2.
            if (CallManager.getInstance().callState >= 3)
            {
                CallManager.getInstance().sendDoodleState("1");
                doodleMode = false;
            }
            else
            {
                doodleIcon.setBackgroundResource(R.drawable.doodle_clicked_icon);
                doodleBackground.setBackgroundResource(R.drawable.doodle_clicked_bkg);
                if (CallManager.getInstance().callState >= 2)
                {
                    showDoodleView();
                }
            }

        }

        hangupIcon = findViewById(R.id.hangup_icon);
        RelativeLayout hangupLayout = findViewById(R.id.hangup_layout);
        hangupLayout.setOnTouchListener(this);
        hangupLayout.setOnClickListener(this);
        muteIcon = findViewById(R.id.mute_icon);
        RelativeLayout muteLayout = findViewById(R.id.mute_layout);
        muteLayout.setOnTouchListener(this);

        // Restores the pressed mute icon for a restored mute state.
        if (muted)
        {
            muteIcon.setBackgroundResource(R.drawable.mute_clicked_icon);
        }
        muteLayout.setOnClickListener(this);

        ImageView speakIcon = findViewById(R.id.speaker_icon);
        speakIcon.setOnClickListener(this);
        ImageView speakVolIcon = findViewById(R.id.speaker_vol_icon);
        speakVolIcon.setOnClickListener(this);
        ImageView focusIcon = findViewById(R.id.focus_icon);
        focusIcon.setOnClickListener(this);

        // Formatted remote account name, later passed to the call notification in onStop.
        displayName = CallManager.getInstance().getRemoteAccount();
        displayName = ContactNameFormatter.format(displayName);
        // Further setup runs in InitTask on a background thread.
        new Thread(new InitTask(this)).start();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // active is still true when the activity is destroyed without finishCall, as on
        // recreation; the render is disconnected and flagged so the next onCreate reconnects it.
        if (active)
        {
            videoManager.disConnectStreamAndRender();
            synchronized (renderLock)
            {
                renderPending = true;
            }
        }
        // A visible dialog is dismissed so it does not outlive this activity's window.
        if (alertDialog != null && alertDialog.isShowing())
        {
            alertDialog.dismiss();
            alertDialog = null;
        }
        CallManager.getNotifier().removeListener(callListener);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Returning to the screen removes the notification onStop may have posted; ResumeTask then
        // runs on the main thread after onResume returns.
        NotifyManager.getInstance().cancelCallNotification();
        handler.post(new ResumeTask(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Keys match those read back in onCreate.
        outState.putBoolean("isMute", muted);
        outState.putBoolean("isDoodleMode", doodleMode);
        super.onSaveInstanceState(outState);
    }

    String displayName = "";

    @Override
    public void onStop()
    {
        super.onStop();
        // Unless finishCall has run, stopping the screen posts a call notification using a copy of
        // callNumber taken under its lock.
        if (!finishing)
        {
            String call = "";
            synchronized (callNumberLock)
            {
                call = callNumber;
            }
            NotifyManager.getInstance().init(this);
            NotifyManager.getInstance().showCallNotification(this, call, displayName);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Only toggles the pressed state of each control's icon: ACTION_DOWN presses it, ACTION_UP
        // or ACTION_CANCEL releases it.
        switch (v.getId())
        {
            case R.id.hangup_layout:
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    hangupIcon.setPressed(true);
                }
                else if ((event.getAction() == MotionEvent.ACTION_CANCEL)
                        || (event.getAction() == MotionEvent.ACTION_UP))
                {
                    hangupIcon.setPressed(false);
                }
                break;
            case R.id.mute_layout:
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    muteIcon.setPressed(true);
                }
                else if ((event.getAction() == MotionEvent.ACTION_CANCEL)
                        || (event.getAction() == MotionEvent.ACTION_UP))
                {
                    muteIcon.setPressed(false);
                }
                break;
            case R.id.doodle_layout:
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    doodleBackground.setPressed(true);
                }
                else if ((event.getAction() == MotionEvent.ACTION_CANCEL)
                        || (event.getAction() == MotionEvent.ACTION_UP))
                {
                    doodleBackground.setPressed(false);
                }
                break;
            case R.id.doodle_button:
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    doodleIcon.setPressed(true);
                }
                else if ((event.getAction() == MotionEvent.ACTION_CANCEL)
                        || (event.getAction() == MotionEvent.ACTION_UP))
                {
                    doodleIcon.setPressed(false);
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the click listeners on the same views
        // still fire.
        return false;
    }
}
