/*
 * Shows a web page, whose address comes from the "url" intent extra, in a full-screen WebView with
 * JavaScript off, no cache and text zoom following the font scale. Back and the action bar's up
 * arrow both close the activity.
 */
package com.huawei.remoteassistant.settings;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.huawei.remoteassistant.EmuiThemeActivity;
import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.call.CallStateChecker;
import com.huawei.remoteassistant.common.Logger2;

public class ServicePolicyActivity extends EmuiThemeActivity
{
    /**
     * Default hex colour string, replaced in onCreate by the em_tabhost_bg colour in hex; kept if
     * that lookup throws.
     */
    private String themeColor = "ff23a7d9";

    private boolean loading = false;
    boolean autoRotate = true;

    void disableAutoRotate()
    {
        autoRotate = false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With UI version "23" the screen is locked to portrait.
        if (uiVersionId.equals("23"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        try
        {
            themeColor = Integer.toHexString(getResources().getColor(R.color.em_tabhost_bg));
        }
        catch (Exception e)
        {
            Logger2.e("ServicePolicyActivity", "get skin color error");
        }

        WebView policyWebView = new WebView(this);

        policyWebView.getSettings().setJavaScriptEnabled(false);
        policyWebView.getSettings().setSupportZoom(true);
        // Text zoom is a percent, so a font scale of 1.5 gives 150; the int cast drops any
        // fraction.
        policyWebView.getSettings().setTextZoom((int) (100 * CallStateChecker.getFontScale()));
        
        policyWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        policyWebView.setWebViewClient(new PolicyWebViewClient(this));

        String urlString = "";

        Intent intent = getIntent();

        if (intent != null)
        {
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                urlString = extras.getString("url");
            }
        }

        // A missing extra yields null, replaced by an empty string before loadUrl.
        if (urlString == null)
        {
            urlString = "";
        }

        policyWebView.loadUrl(urlString);

        this.setContentView(policyWebView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes the activity directly instead of stepping back through the WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The action bar's up arrow also closes the activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
