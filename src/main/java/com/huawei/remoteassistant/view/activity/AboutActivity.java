/*
 * Runs the about screen. It shows the version text, an open-source license entry, and a sentence
 * with two clickable spans that open PrivacyActivity in two modes. It also has a stop-service row
 * that asks for confirmation and then asks ActivityManager to clear the app's user data. onCreate
 * builds the spanned sentence once. onConfigurationChanged inflates the layout again and moves
 * that same text into the new view, so the spans keep working.
 */
package com.huawei.remoteassistant.view.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.view.activity.baseactivity.EmuiThemeActivity;
import com.huawei.remoteassistant.view.control.CustomDialog;

import android.text.method.LinkMovementMethod;
import unnamed.ChannelConfig;
import unnamed.Logger2;

public class AboutActivity extends EmuiThemeActivity implements android.view.View.OnClickListener
{
    public static final String TAG = "AboutActivity";
    
    private TextView mVersion = null;
    
    private TextView mPrivacyView = null;
    
    private TextView mOpenSourceLicense = null;
    
    private RelativeLayout mStopService;
    
    /**
     * Opens PrivacyActivity with contentFlag 101. CLEAR_TOP means that if a PrivacyActivity is
     * already in the task, the activities above it are closed instead of a second copy being
     * stacked.
     */
    private void showPrePermit()
    {
        Intent intent = new Intent();
        intent.setClass(this, PrivacyActivity.class);
        intent.putExtra("contentFlag", 101);
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    
    /**
     * Starts the same activity as showPrePermit but with no contentFlag extra, so PrivacyActivity
     * gets its default content.
     */
    private void showPrePrivacy()
    {
        Intent intent = new Intent();
        intent.setClass(this, PrivacyActivity.class);
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    
    /**
     * A span that draws as an unmarked link and routes a click by its flag. The default of -1
     * matches neither constant, so a span whose setFlag was never called does nothing when tapped.
     */
    private class NoLineClickSpan extends ClickableSpan
    {
        private static final int FLAG_TYPE_PRIVACY = 0;
        
        private static final int FLAG_TYPE_PERMIT = 1;
        
        private int flag = -1;
        
        @Override
        public void onClick(View widget)
        {
            if (flag == FLAG_TYPE_PRIVACY)
            {
                showPrePrivacy();
            }
            else if (flag == FLAG_TYPE_PERMIT)
            {
                showPrePermit();
            }
        }
        
        public void setFlag(int flag)
        {
            this.flag = flag;
        }
        
        @Override
        public void updateDrawState(TextPaint ds)
        {
            // Called whenever the span's text is drawn. It sets a named typeface and a resource
            // color, and turns off the underline a ClickableSpan would otherwise draw.
            ds.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
            ds.setColor(getResources().getColor(R.color.activity_about_privacy_permit_clickable_color));
            ds.setUnderlineText(false);
        }
    }
    
    private static class OnNegative implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface dialogInterface, int anInt)
        {
            // Cancel only closes the dialog and changes nothing.
            dialogInterface.dismiss();
        }
    }
    
    /**
     * The activity is held only to reach the ACTIVITY_SERVICE system service when Stop is pressed.
     */
    private static class OnPositive implements DialogInterface.OnClickListener
    {
        private Activity activity;
        
        private OnPositive(Activity activity)
        {
            this.activity = activity;
        }
        
        @Override
        public void onClick(DialogInterface dialogInterface, int anInt)
        {
            ActivityManager activityManager = (ActivityManager)activity.getSystemService(ACTIVITY_SERVICE);
            // clearApplicationUserData wipes this app's data. The returned boolean only says
            // whether the request was accepted, and it is just logged.
            boolean flag = activityManager.clearApplicationUserData();
            Logger2.info(TAG, "clear app data is " + flag);
        }
    }
    
    private void showStopTips()
    {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setMessage2(R.string.stop_service_confirm_title);
        customBuilder.setNegativeButton(R.string.cancel, new OnNegative());
        customBuilder.setPositiveButton(R.string.stop, new OnPositive(this));
        // Not cancelable, so the back key and taps outside do not dismiss it. The user must pick
        // Cancel or Stop.
        customBuilder.setCancelable(false);
        customBuilder.create().show();
    }
    
    @Override
    public void onClick(View v)
    {
        // The privacy text has no case here and falls through to default. Its links are handled by
        // the spans through LinkMovementMethod instead.
        switch (v.getId())
        {
            case R.id.server_stop_layout:
                showStopTips();
                break;
            case R.id.open_source_license_txt:
                Intent intent = new Intent();
                intent.setClass(this, OpenSourceLicenseActivity.class);
                startActivity(intent);
                break;
            
            default:
        }
    }
    
    /**
     * The layout is inflated again on a configuration change, so every listener and text has to be
     * bound again here. The appbar is not set up again on this path.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The text must be read before setContentView replaces the view. The CharSequence still
        // carries the spans, whose clicks call this same activity.
        CharSequence privacyText = mPrivacyView.getText();
        setContentView(R.layout.activity_about);
        mPrivacyView = (TextView)findViewById(R.id.privacyTxt);
        mPrivacyView.setText(privacyText);
        // Without LinkMovementMethod, touches on the TextView never reach the ClickableSpan
        // instances.
        mPrivacyView.setMovementMethod(LinkMovementMethod.getInstance());
        mPrivacyView.setOnClickListener(this);
        mOpenSourceLicense = (TextView)findViewById(R.id.open_source_license_txt);
        mOpenSourceLicense.setOnClickListener(this);
        mVersion = (TextView)findViewById(R.id.version);
        mVersion.setText(ChannelConfig.getVersion());
        mStopService = (RelativeLayout)findViewById(R.id.server_stop_layout);
        mStopService.setOnClickListener(this);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When the UI version id is "23", the screen is locked to portrait before the layout is
        // inflated.
        if (getUiVersionId().equals("23"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_about);
        initAppbar();
        mPrivacyView = findViewById(R.id.privacyTxt);
        String permit = getResources().getString(R.string.permit_des_3_0).trim();
        String privacy = getResources().getString(R.string.permit_des_privacy).trim();
        String permitTitle = getResources().getString(R.string.permit_des).trim();
        // The template gets the privacy label and the permit label as its two arguments, and a
        // space is added at the end. The spans are then found by searching the finished string,
        // not by template positions.
        String real = String.format(permitTitle, privacy, permit) + " ";
        // lastIndexOf finds the inserted label even when the template text contains the same words
        // earlier. This needs the formatted text to contain the label; otherwise the index is -1
        // and setSpan throws.
        int startIndex = real.lastIndexOf(privacy);
        int endIndex = startIndex + privacy.length();
        SpannableString spannableString = new SpannableString(real);
        NoLineClickSpan clickSpanPrivacyPolicy = new NoLineClickSpan();
        clickSpanPrivacyPolicy.setFlag(NoLineClickSpan.FLAG_TYPE_PRIVACY);
        spannableString.setSpan(clickSpanPrivacyPolicy, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        // The same search for the permit label. For example, if it starts at 30 and is 8
        // characters long, the span covers 30 to 38, with both ends exclusive so typed text would
        // not extend it.
        startIndex = real.lastIndexOf(permit);
        endIndex = startIndex + permit.length();
        
        NoLineClickSpan clickSpanPermitStatement = new NoLineClickSpan();
        clickSpanPermitStatement.setFlag(NoLineClickSpan.FLAG_TYPE_PERMIT);
        spannableString.setSpan(clickSpanPermitStatement, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPrivacyView.setText(spannableString);
        mPrivacyView.setMovementMethod(LinkMovementMethod.getInstance());
        
        mOpenSourceLicense = (TextView)findViewById(R.id.open_source_license_txt);
        mOpenSourceLicense.setOnClickListener(this);
        mVersion = (TextView)findViewById(R.id.version);
        mVersion.setText(ChannelConfig.getVersion());
        mStopService = (RelativeLayout)findViewById(R.id.server_stop_layout);
        mStopService.setOnClickListener(this);
        
        // Only for UI version "30" in portrait: the overscroll effect shows only when the content
        // is taller than the scroll view.
        if (getUiVersionId().equals("30")
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            ScrollView scrollView = (ScrollView)findViewById(R.id.about_scroll_daot_view);
            scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        }
    }
}
