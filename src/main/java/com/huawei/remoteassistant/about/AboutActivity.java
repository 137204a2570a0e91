/*
 * About screen that shows app info and a sentence with tappable agreement and privacy links, each
 * opening PrivacyActivity on the matching document. onCreate and onConfigurationChanged both
 * inflate the layout, look up the views again, and then run the same three steps in order: the
 * portrait logo margin, the link spans and the centred logo offset. The static show methods are
 * the entry points the link spans use to open the documents.
 */
package com.huawei.remoteassistant.about;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.remoteassistant.EmuiThemeActivity;
import com.huawei.remoteassistant.PrivacyActivity;
import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.contact.AccountUtils;
import com.huawei.remoteassistant.util.DeviceUtils;
import com.huawei.remoteassistant.util.LinkMovementUtil;

public class AboutActivity
        extends EmuiThemeActivity
		 {

	private TextView infoView = null;
	private TextView agreementView = null;

	/**
	 * No extra is put, so PrivacyActivity keeps contentFlag 100 and shows the agreement; CLEAR_TOP
	 * closes activities above an existing PrivacyActivity in the task.
	 */
	static void showAgreement(AboutActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, PrivacyActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	static void showPrivacy(AboutActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, PrivacyActivity.class);
		// 101 makes PrivacyActivity show the privacy statement.
		intent.putExtra("contentFlag", 101);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	private void adjustLogoCenter() {
		int screenHeight = DeviceUtils.getScreenHeight(getApplicationContext());
		int actionBarHeight = DeviceUtils.getActionBarHeight(getApplicationContext());
		int h = screenHeight
				- DeviceUtils.getStatusBarHeight(getApplicationContext());

		ImageView imag = (ImageView) this.findViewById(R.id.about_view_icon);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imag
				.getLayoutParams();
		// The margin is 30% of the height below the status bar, minus the action bar; e.g. screen
		// 2000, status bar 80, action bar 168 gives 576 - 168 = 408.
		layoutParams.topMargin = (int) (h * 0.30) - actionBarHeight;
		imag.setLayoutParams(layoutParams);
	}

	private void setLogoTopMargin() {
		if (isPortrait()) {
			ViewGroup.LayoutParams layoutParams = ((ImageView) this
					.findViewById(R.id.about_view_icon)).getLayoutParams();
			// Applies only in portrait and when the icon sits in a RelativeLayout; the margin is
			// 18% of the height left after both bars and the about_logo_bottom dimension.
			if (layoutParams instanceof RelativeLayout.LayoutParams) {
				int imageTopMargin = (int) ((getResources().getDisplayMetrics().heightPixels
						- DeviceUtils.getStatusBarHeight(this)
						- DeviceUtils.getActionBarHeight(this) - getResources()
						.getDimension(R.dimen.about_logo_bottom)) * 0.18);
				((RelativeLayout.LayoutParams) layoutParams).topMargin = imageTopMargin;
			}
		}
	}

	private void setupAgreementLinks() {
		String agreement = getString(R.string.str_agreement);
		String privacy = getString(R.string.app_privacy_txt);
		String user = getString(R.string.app_agreement_txt);
		// The format string takes the privacy title first and the agreement title second.
		agreement = String.format(agreement, privacy, user);
		SpannableString sp = new SpannableString(agreement);
		// Spans go at the first occurrence of each title, so both titles must appear in the
		// formatted text; tag 0 marks the agreement link, 1 the privacy link.
		sp.setSpan(new AgreementClickSpan(this, 0),
				agreement.indexOf(user),
				agreement.indexOf(user) + user.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		sp.setSpan(new AgreementClickSpan(this, 1),
				agreement.indexOf(privacy),
				agreement.indexOf(privacy) + privacy.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		agreementView.setText(sp);
		agreementView.setMovementMethod(LinkMovementUtil.getInstance());
		// View-level focus and clicks are off, leaving taps to the movement method set above.
		agreementView.setFocusable(false);
		agreementView.setClickable(false);
		agreementView.setLongClickable(false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		
		// The layout is inflated again here, so the view fields must be looked up anew; the
		// portrait lock and scroll setting from onCreate are not repeated.
		setContentView(R.layout.activity_about);
		ActionBar ab = (ActionBar) getActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}
		this.agreementView = ((TextView) findViewById(R.id.about_tv_agreement));
		this.infoView = ((TextView) findViewById(R.id.tv_about_info));

		this.infoView.setText(AccountUtils.getAboutInfo(this));
		setLogoTopMargin();
		setupAgreementLinks();
		adjustLogoCenter();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		if (uiVersionId.equals("23")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
		setContentView(R.layout.activity_about);
		ActionBar ab = (ActionBar) getActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}
		this.agreementView = ((TextView) findViewById(R.id.about_tv_agreement));
		this.infoView = ((TextView) findViewById(R.id.tv_about_info));

		this.infoView.setText(AccountUtils.getAboutInfo(this));
		// Overscroll feedback only when content scrolls, for the "30" UI in portrait.
		if (uiVersionId.equals("30") && getResources().getConfiguration().orientation == 1) {
			ScrollView sv = (ScrollView) findViewById(R.id.about_main_sv);
			sv.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
		}
		setLogoTopMargin();
		setupAgreementLinks();
		adjustLogoCenter();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
		
	}
}
