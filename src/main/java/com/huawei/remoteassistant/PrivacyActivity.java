/*
 * Shows either the privacy statement or the user agreement from bundled HTML assets in a WebView,
 * chosen by the contentFlag extra; the up button closes it.
 */
package com.huawei.remoteassistant;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.huawei.remoteassistant.util.DeviceUtils;

public class PrivacyActivity
        extends EmuiThemeActivity
		{

	/**
	 * 101 selects the privacy statement; the default 100 or any other value selects the agreement.
	 */
	private int contentFlag = 100; 
	
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The older "23" UI is locked to portrait.
		if (uiVersionId.equals("23")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
		Intent intent = getIntent();
		if (null != intent) {
			contentFlag = intent.getIntExtra("contentFlag", 100);
		}
		ActionBar ab = (ActionBar) getActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setHomeButtonEnabled(true);
			if (contentFlag == 101) {
				ab.setTitle(R.string.app_privacy_txt);
			} else {
				ab.setTitle(R.string.app_agreement_txt);
			}
			
		}
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(false);

		webView.getSettings().setSupportZoom(true);
		// Text zoom is the font scale as a percent; a scale of 1.15 gives 115.
		webView.getSettings().setTextZoom((int) (100f * DeviceUtils.getFontScale()));
		webView.setWebViewClient(new PrivacyWebViewClient(this));
		String url = null;
		if (contentFlag == 101) {
			url = "file:///android_asset/precontent/02/";
		} else {
			url = "file:///android_asset/precontent/01/";
		}
		
		// The locale folder is fixed, so every language loads the same page.
		webView.loadUrl(url + "zh-cn" + "/index.html");
		setContentView(webView);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
		int itemId = item.getItemId();
		switch(itemId){
	         case android.R.id.home:
	        	 finish();
	        	 return true;
	         default:
	         	return super.onOptionsItemSelected(item);
	   }

	}
	
}
