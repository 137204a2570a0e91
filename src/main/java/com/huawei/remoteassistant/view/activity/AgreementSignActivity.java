/*
 * Shows the agreement screen: a notice in which the product name is bold and two phrases are links
 * to PrivacyActivity, plus a decline button and an accept button. Both buttons write the user's
 * choice through AgreementModel and then finish the activity. Accepting also sets up the GRS,
 * DNKeeper and analytics services and then opens MainActivity. The layout is inflated and wired up
 * again on every configuration change. The checkbox flag is kept across recreation through the
 * saved instance state.
 */
package com.huawei.remoteassistant.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hms.framework.network.grs.GrsConfig;
import com.huawei.hms.framework.network.grs.GrsManager;
import com.huawei.hms.framework.network.restclient.dnkeeper.DNKeeperManager;
import com.huawei.remoteassistant.MainActivity;
import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.agreement.AgreementModel;
import com.huawei.remoteassistant.system.HiAnalyticsManager;
import com.huawei.remoteassistant.view.activity.baseactivity.EmuiThemeActivity;

import java.util.Locale;

import unnamed.AppContext;
import android.text.method.LinkMovementMethod;
import unnamed.Logger2;

public class AgreementSignActivity extends EmuiThemeActivity implements View.OnClickListener {
    public static final String IS_FROM_ABOUT_ACTIVITY = "is_from_about_activity";
    private static final String TAG = "OverseaAgreementSignActivity";
    /**
     * Starts as true and is replaced only by the value restored in onCreate.
     */
    private boolean checked_not_tip_again = true;

    /**
     * Link span for the notice text: flag 0 opens the privacy page and any other value opens the
     * permit page.
     */
    private class NoLineClickSpan extends ClickableSpan {
        private static final int FLAG_TYPE_PERMIT = 1;
        private static final int FLAG_TYPE_PRIVACY = 0;
        private int flag;

        private NoLineClickSpan(int type) {
            this.flag = type;
        }

        @Override
        public void onClick(View view) {
            if (this.flag == 0) {
                AgreementSignActivity.this.showPrePrivacy();
            } else {
                AgreementSignActivity.this.showPrePermit();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the linked text in the medium typeface and a fixed colour with no underline,
            // so links differ from the body text only by font and colour.
            ds.setTypeface(Typeface.create("HwChinese-medium", 0));
            ds.setColor(AgreementSignActivity.this.getResources().getColor(R.color.color_925100));
            ds.setUnderlineText(false);
        }
    }

    private void showPrePrivacy() {
        Intent intent = new Intent();
        intent.setClass(this, PrivacyActivity.class);
        intent.setFlags(67108864);
        startActivity(intent);
    }

    /**
     * Same as showPrePrivacy except that it adds the contentFlag extra 101, so both links open the
     * same activity with different extras.
     */
    private void showPrePermit() {
        Intent intent = new Intent();
        intent.setClass(this, PrivacyActivity.class);
        intent.putExtra("contentFlag", 101);
        intent.setFlags(67108864);
        startActivity(intent);
    }

    @Override // com.huawei.remoteassistant.view.activity.baseactivity.EmuiThemeActivity
    protected boolean isNeedCheckLoginHwid() {
        return false;
    }

    /**
     * A null window makes the call return without logging.
     */
    public static void changeStatusbar(Window window, boolean isLightStatusbar) {
        if (window == null) {
            return;
        }
        Logger2.info(TAG, "isLight=" + isLightStatusbar);
        View view = window.getDecorView();
        int uiVisibility = view.getSystemUiVisibility();
        // 8192: light status bar flag
        if (isLightStatusbar) {
            // -8193 is the bitwise complement of 8192, so true clears that bit and false sets it.
            uiVisibility &= -8193;
        } else {
            uiVisibility |= 8192;
        }
        // 1280: stable, fullscreen layout
        view.setSystemUiVisibility(uiVisibility | 1280);
        // Colour 0 has zero alpha, so the status bar is made fully transparent.
        window.setStatusBarColor(0);
        // On SDK levels below 28 a window flag is also added.
        if (Build.VERSION.SDK_INT < 28) {
            window.addFlags(67108864);
        }
    }

    @Override // com.huawei.remoteassistant.view.activity.baseactivity.EmuiThemeActivity
    protected void onBackClick() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UI version id "23" fixes the requested orientation to value 1 before the layout is
        // inflated.
        if (getUiVersionId().equals("23")) {
            setRequestedOrientation(1);
        }
        setContentView(R.layout.activity_agreement);
        if (savedInstanceState != null) {
            // A restored instance overwrites the default of true with the saved value.
            this.checked_not_tip_again = savedInstanceState.getBoolean("check");
        }
        initViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Inflating again replaces every view, so initViews must run again to reattach click
        // listeners and rebuild the spanned notice.
        setContentView(R.layout.activity_agreement);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("check", this.checked_not_tip_again);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    protected void initViews() {
        Logger2.debug(TAG, "initViews ()");
        LinearLayout layoutLeft = (LinearLayout) findViewById(R.id.left_button_con);
        LinearLayout layoutRight = (LinearLayout) findViewById(R.id.right_button_con);
        ((TextView) findViewById(R.id.left_text)).setText(getResources().getString(R.string.new_do_not_agree).toUpperCase(Locale.getDefault()));
        ((TextView) findViewById(R.id.right_text)).setText(getResources().getString(R.string.new_agree).toUpperCase(Locale.getDefault()));
        layoutLeft.setOnClickListener(this);
        layoutRight.setOnClickListener(this);
        initAppbar();
        initAgreeNotice();
    }

    private void initAgreeNotice() {
        TextView agreementInfo = (TextView) findViewById(R.id.agreement_tv_info);
        String privacy = getResources().getString(R.string.new_privacy_statenent).trim();
        String permit = getResources().getString(R.string.new_permit_service).trim();
        String txtProdName = getResources().getString(R.string.new_app_field_name).trim();
        // The template takes the product name, the permit phrase and the privacy phrase, in that
        // order, and a space is added at the end. Because of that space, no span reaches the final
        // character.
        String content = String.format(getResources().getString(R.string.new_agreement_content2), new Object[]{txtProdName, permit, privacy}) + " ";
        // Each span position comes from lastIndexOf, so a phrase that appears more than once is
        // marked only at its last occurrence. Every phrase must appear in content, because a
        // missing one gives -1 and setSpan rejects that range. For example, if "App" is found at
        // index 4, the bold range is 4 to 7.
        int start = content.lastIndexOf(txtProdName);
        int end = txtProdName.length() + start;
        int privacyStart = content.lastIndexOf(privacy);
        int privacyEnd = privacy.length() + privacyStart;
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new StyleSpan(1), start, end, 33);
        spannableString.setSpan(new NoLineClickSpan(0), privacyStart, privacyEnd, 33);
        int permitStart = content.lastIndexOf(permit);
        int permitEnd = permit.length() + permitStart;
        spannableString.setSpan(new NoLineClickSpan(1), permitStart, permitEnd, 33);
        agreementInfo.setText(spannableString);
        // LinkMovementMethod is needed for the ClickableSpan onClick callbacks to fire on taps.
        agreementInfo.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two button containers are ignored.
        switch (view.getId()) {
            case R.id.left_button_con:
                doClickNegative();
                return;
            case R.id.right_button_con:
                doClickPositive();
                return;
            default:
                return;
        }
    }

    private void doClickNegative() {
        // Decline resets all six '#'-separated entries to false, leaves the first-launch flag true
        // and clears both acceptance flags. It then finishes without opening another screen.
        AgreementModel.getInstance().saveString("AGREEMENT", "false#false#false#false#false#false");
        AgreementModel.getInstance().saveBoolean("IS_FRIST_IN", true);
        AgreementModel.getInstance().saveBoolean("is_accept_agreement", false);
        AgreementModel.getInstance().saveBoolean("is_accept_privacy", false);
        finish();
    }

    private void doClickPositive() {
        AgreementModel.getInstance().saveBoolean("IS_FRIST_IN", false);
        // Accept sets the first and fourth entries to true. It also records notice version 1 and
        // stores the acceptance time in epoch milliseconds.
        AgreementModel.getInstance().saveString("AGREEMENT", "true#false#false#true#false#false");
        AgreementModel.getInstance().saveInt("NOTICE_VERSION", 1);
        AgreementModel.getInstance().saveBoolean("is_accept_agreement", true);
        AgreementModel.getInstance().saveBoolean("is_accept_privacy", true);
        AgreementModel.getInstance().saveLong("LICENSE_AGREE_TIME", System.currentTimeMillis());
        // The services are started only after the acceptance values are saved. GRS is set up with
        // the app name and the country code CN.
        GrsConfig grsConfig = new GrsConfig();
        grsConfig.setAppName("remoteassistant");
        grsConfig.setSerCountry("CN");
        GrsManager.getInstance().initGrs(AppContext.getInstance().getContext(), grsConfig);
        DNKeeperManager.getInstance().init(AppContext.getInstance().getContext());
        HiAnalyticsManager.initHiAnalytics(AppContext.getInstance().getContext());
        toMainActivity();
    }

    private void toMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("fromFirstGuide", true);
        startActivity(intent);
        // Finishing after startActivity removes this screen from the back stack, so Back in
        // MainActivity does not return here.
        finish();
    }
}
