/*
 * Shows a first-run privacy dialog over a layout chosen by UI version, with the app name in bold
 * and two clickable link ranges in its text. onCreate builds and shows the dialog each time it
 * runs: it formats two string resources, finds each inserted value by its last occurrence, and
 * spans that range. The agree and disagree buttons and a key listener are helper objects that
 * receive this activity. privacyChecked survives recreation under the "check" key of the saved
 * state, and onDestroy dismisses the dialog so it does not outlive the activity. Both static
 * helpers start PrivacyActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.huawei.remoteassistant.firstguide;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.remoteassistant.EmuiThemeActivity;
import com.huawei.remoteassistant.PrivacyActivity;
import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.util.LinkMovementUtil;

public class FirstPrivacyActivity extends EmuiThemeActivity {
    /**
     * Defaults to true and is replaced from the "check" entry when the activity is recreated.
     */
    private boolean privacyChecked;
    private AlertDialog dialog;
    Handler handler;

    public FirstPrivacyActivity() {
        this.privacyChecked = true;
        this.dialog = null;
        this.handler = new PrivacyHandler(this);
    }

    // Opens the privacy page; called from the helper classes of this package.
    static void openPrivacyPage(FirstPrivacyActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PrivacyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    // Opens the privacy page with content flag 101.
    static void openPrivacyPageWithContent(FirstPrivacyActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PrivacyActivity.class);
        intent.putExtra("contentFlag", 101);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected final void setLayoutForUiVersion(int layoutIdForOldUi, int layoutIdForNewUi) {
        // Only the UI version "30" gets the new layout; every other value gets the old one.
        if (this.uiVersionId.equals("30")) {
            setContentView(layoutIdForNewUi);
        } else {
            setContentView(layoutIdForOldUi);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutForUiVersion(R.layout.privacyactivity, R.layout.privacyactivity_new_ui);
        if (this.uiVersionId.equals("23")) {
            setRequestedOrientation(1);
        }
        // The bundle is null on a fresh start, so the default true is kept.
        if (savedInstanceState != null) {
            this.privacyChecked = savedInstanceState.getBoolean("check");
        }
        LayoutInflater factory = LayoutInflater.from(this);
        View view = factory.inflate(R.layout.first_privacy_dialog_view, null);
        TextView tv_content = (TextView) view.findViewById(R.id.first_privacy_dialog_note_2);
        String productName = getResources().getString(R.string.app_name).trim();
        // The formatted text gets a trailing space appended before the span is applied.
        String content = String.format(getResources().getString(R.string.first_privacy_dialog_note_2_new_desc), new Object[]{productName}) + " ";
        // lastIndexOf picks the final occurrence of the app name. For example, with name "Foo" in
        // "Use Foo now ", start is 4 and end is 7, so only "Foo" is bolded.
        int startIndex = content.lastIndexOf(productName);
        int endIndex = productName.length() + startIndex;
        SpannableString sp = new SpannableString(content);
        sp.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, 33);
        tv_content.setText(sp);
        TextView tv_content_hyperlink = (TextView) view.findViewById(R.id.first_privacy_dialog_note_1);
        String hyperlink3 = getResources().getString(R.string.usage_note_hyperlink_3).trim();
        String hyperlink2 = getResources().getString(R.string.usage_note_hyperlink_2).trim();
        String content_hyperlink = String.format(getResources().getString(R.string.first_privacy_dialog_note_1_new_disc), new Object[]{hyperlink2, hyperlink3}) + " ";
        // The two link ranges are found separately. Listener index 0 goes to hyperlink3's range
        // and index 1 to hyperlink2's, which is the reverse of their order in the format
        // arguments.
        startIndex = content_hyperlink.lastIndexOf(hyperlink3);
        endIndex = hyperlink3.length() + startIndex;
        SpannableString sp_hyperkink = new SpannableString(content_hyperlink);
        sp_hyperkink.setSpan(new PrivacyLinkListener(this, 0), startIndex, endIndex, 33);
        startIndex = content_hyperlink.lastIndexOf(hyperlink2);
        endIndex = hyperlink2.length() + startIndex;
        sp_hyperkink.setSpan(new PrivacyLinkListener(this, 1), startIndex, endIndex, 33);
        tv_content_hyperlink.setText(sp_hyperkink);
        tv_content_hyperlink.setMovementMethod(LinkMovementUtil.getInstance());
        // The TextView is made non-focusable and non-clickable, which leaves taps on the spans to
        // the LinkMovementUtil movement method.
        tv_content_hyperlink.setFocusable(false);
        tv_content_hyperlink.setClickable(false);
        tv_content_hyperlink.setLongClickable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.first_privacy_dialog_new_title));
        builder.setView(view);
        builder.setPositiveButton(R.string.agreeBtn, new AgreeClickListener(this));
        builder.setNegativeButton(R.string.disagreeBtn, new DisagreeClickListener(this));
        this.dialog = builder.create();
        this.dialog.setOnKeyListener(new BackKeyListener(this, (byte) 0));
        // Touches outside the dialog do not cancel it, so it closes only through its buttons or
        // what BackKeyListener does with keys.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.dialog != null) {
            // Dismissing here and nulling the field drops the dialog together with the activity.
            // The null check covers a dialog that was already cleared.
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("check", this.privacyChecked);
    }
}
