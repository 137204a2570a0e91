/*
 * Shows a consent dialog for the user agreement, the privacy statement or both, picked by the
 * "type" intent extra, and records the user's acceptance. onCreate reads the type and restores the
 * saved flag, then showPrivacyDialog builds a message in which each document name is a clickable
 * span that opens PrivacyActivity for that document. Agree writes the acceptance values through
 * the AgreementModel singleton and moves on to MainActivity. Disagree asks SystemManager to close
 * all activities, and Back finishes this screen. The dialog is kept in a field so onDestroy can
 * dismiss it.
 */
package com.huawei.remoteassistant.view.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.remoteassistant.MainActivity;
import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.agreement.AgreementModel;
import com.huawei.remoteassistant.system.SystemManager;
import com.huawei.remoteassistant.view.activity.baseactivity.EmuiThemeActivity;
import com.huawei.remoteassistant.view.control.CustomDialog;

import android.text.method.LinkMovementMethod;

/**
 * 显示协议界面。<br/>
 *
 */
public class FirstPrivacyActivity extends EmuiThemeActivity {
    public static final String TAG = "FirstPrivacyActivity";

    /**
     * Values of the "type" extra. onCreate falls back to TYPE_PRIVACY_STATEMENT when the extra is
     * absent.
     */
    public static final int TYPE_USER_AGREEMENT = 0;

    public static final int TYPE_PRIVACY_STATEMENT = 1;

    public static final int TYPE_BOTH = 2;

    /**
     * Set once in onCreate and read again by the Agree handler to decide which acceptance values
     * to store.
     */
    private int agreementType;

    /**
     * Starts true, is written under key "check" in onSaveInstanceState and read back in onCreate,
     * so it survives recreation such as a rotation.
     */
    private boolean checked_not_tip_again = true;

    /**
     * Kept so that onDestroy can dismiss a dialog that is still showing when the activity goes
     * away.
     */
    private CustomDialog privacyDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_privacy);
        initAppbar();

        Intent intent = getIntent();
        // The same value also picks the title and message layout in showPrivacyDialog.
        agreementType = intent.getIntExtra("type", TYPE_PRIVACY_STATEMENT);

        // Locks portrait only when the base class reports UI version "23".
        if (getUiVersionId().equals("23")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // A saved state exists only on recreation, so the first launch keeps the default of true.
        if (savedInstanceState != null) {
            checked_not_tip_again = savedInstanceState.getBoolean("check");
        }

        // Runs on every create, recreation included, so a rebuilt activity shows a fresh dialog.
        showPrivacyDialog(agreementType);
    }

    @Override
    protected boolean isNeedCheckLoginHwid() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != privacyDialog) {
            privacyDialog.dismiss();
            privacyDialog = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("check", checked_not_tip_again);
    }

    private void exitApp() {
        // Closes every activity through SystemManager instead of finishing only this one.
        SystemManager.getInstance().notifyCloseAllActivities();
    }

    private void toMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // Marks the launch with fromFirstGuide = true. finish() then takes this screen off the
        // back stack, so Back from MainActivity does not return to the consent dialog.
        intent.putExtra("fromFirstGuide", true);
        startActivity(intent);
        finish();
    }

    /**
     * Clickable span over a document name in the dialog text. The flag picks which document opens,
     * and the span is drawn in a medium typeface and functional blue.
     */
    private class NoLineClickSpan extends ClickableSpan {

        private static final int FLAG_TYPE_PRIVACY = 0;

        private static final int FLAG_TYPE_PERMIT = 1;

        private int flag;

        private NoLineClickSpan(int type) {
            flag = type;
        }

        @Override
        public void onClick(View widget) {
            // Any flag other than FLAG_TYPE_PRIVACY opens the user agreement.
            if (flag == FLAG_TYPE_PRIVACY) {
                showPrePrivacy();
            } else {
                showPrePermit();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
            ds.setColor(getResources().getColor(com.huawei.uikit.hwbutton.R.color.emui_functional_blue));
            // Removes the underline that ClickableSpan draws by default.
            ds.setUnderlineText(false);
        }
    }

    private void showPrePrivacy() {
        // No contentFlag extra is set, so PrivacyActivity keeps its FLAG_PRIVACY default.
        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an instance that is already in the
        // task.
        Intent intent = new Intent();
        intent.setClass(FirstPrivacyActivity.this, PrivacyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void showPrePermit() {
        Intent intent = new Intent();
        intent.setClass(FirstPrivacyActivity.this, PrivacyActivity.class);
        // FLAG_PERMITLICENSE makes PrivacyActivity use the user agreement title and URL.
        intent.putExtra("contentFlag", PrivacyActivity.FLAG_PERMITLICENSE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private class PrivacyDialogOnKeyListener implements DialogInterface.OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Reacts only to the first key-down of a press, so holding Back does not call
                // finish repeatedly. Returning false still lets the dialog handle the key itself.
                if (event.getRepeatCount() == 0) {
                    finish();
                }
            }

            return false;
        }
    }

    /**
     * Builds the spannable message, the title and the Agree/Disagree buttons for the given type,
     * then shows a dialog that cannot be cancelled by touching outside it.
     */
    @SuppressLint("StringFormatInvalid")
    private void showPrivacyDialog(int type) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View privacyView = inflater.inflate(R.layout.dialog_privacy_layout, null);
        TextView contentTextView = (TextView) privacyView.findViewById(R.id.privacy_text);
        TextView messageTextiew = (TextView) privacyView.findViewById(R.id.message);

        SpannableString messageTextString;

        // The names are trimmed so they match the text exactly as it is substituted into the
        // templates.
        CharSequence privacyStatement_CharSequence = getResources()
                .getString(R.string.notice_of_privacy_statement).trim();
        CharSequence userAgreement_CharSequence = getResources().getString(R.string.notice_of_user_agreement).trim();
        // The update template gets the agreement name as its first argument and the privacy name
        // as its second, and a space is appended after the result.
        String formatStringTemp = String.format(getResources().getString(R.string.notice_of_privacy_statement_update),
                userAgreement_CharSequence, privacyStatement_CharSequence) + " ";

        // Finds the last occurrence. For example, if the 17-character name "Privacy Statement"
        // starts at index 40, the span covers indices 40 to 57, end exclusive.
        int index = formatStringTemp.lastIndexOf(privacyStatement_CharSequence.toString());
        int endIndex = index + privacyStatement_CharSequence.length();

        messageTextString = new SpannableString(formatStringTemp);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        messageTextString.setSpan(new NoLineClickSpan(NoLineClickSpan.FLAG_TYPE_PRIVACY), index, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        index = formatStringTemp.lastIndexOf(userAgreement_CharSequence.toString());
        endIndex = index + userAgreement_CharSequence.length();

        messageTextString.setSpan(new NoLineClickSpan(NoLineClickSpan.FLAG_TYPE_PERMIT), index, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The two-link message built above is kept only for TYPE_BOTH. The single-document types
        // replace it with a one-link message from the part2 template. For any other value the
        // title and message stay empty.
        String title = "";
        CharSequence message = "";
        if (type == TYPE_BOTH) {
            title = getString(R.string.notice_of_privacy_statement_both_title);
            message = getString(R.string.notice_update_for_both);
        } else if (type == TYPE_USER_AGREEMENT) {
            title = getString(R.string.notice_of_update_title);
            message = getString(R.string.notice_update_for_user);

            // The one-argument template gets only the agreement name, which becomes a single
            // PERMIT span.
            String formatString = String.format(
                    getResources().getString(R.string.notice_of_privacy_statement_update_part2),
                    userAgreement_CharSequence) + " ";

            index = formatString.lastIndexOf(userAgreement_CharSequence.toString());
            endIndex = index + userAgreement_CharSequence.length();

            messageTextString = new SpannableString(formatString);

            messageTextString.setSpan(new NoLineClickSpan(NoLineClickSpan.FLAG_TYPE_PERMIT), index, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (type == TYPE_PRIVACY_STATEMENT) {
            title = getString(R.string.notice_of_privacy_update_title);
            message = getString(R.string.notice_update_for_privacy);

            // Same template as the agreement branch, filled with the privacy statement name and
            // given a PRIVACY span.
            String formatString = String.format(
                    getResources().getString(R.string.notice_of_privacy_statement_update_part2),
                    privacyStatement_CharSequence) + " ";

            index = formatString.lastIndexOf(privacyStatement_CharSequence.toString());
            endIndex = index + privacyStatement_CharSequence.length();

            messageTextString = new SpannableString(formatString);

            messageTextString.setSpan(new NoLineClickSpan(NoLineClickSpan.FLAG_TYPE_PRIVACY), index, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        contentTextView.setText(messageTextString);
        // LinkMovementMethod is what sends taps to ClickableSpan.onClick. The three setters after
        // it must come after this call, because setMovementMethod turns focusable and clickable
        // back on.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        contentTextView.setFocusable(false);
        contentTextView.setClickable(false);
        contentTextView.setLongClickable(false);

        messageTextiew.setText(message);

        CustomDialog.Builder builder = new CustomDialog.Builder(FirstPrivacyActivity.this);
        builder.setTitle3(title);
        builder.setView2(privacyView);
        builder.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // NOTICE_VERSION is stored as 1 for every type. Each known type then writes its
                // own fixed AGREEMENT string and only the acceptance flags it covers.
                AgreementModel.getInstance().saveInt("NOTICE_VERSION", 1);
                if (agreementType == TYPE_BOTH) {
                    AgreementModel.getInstance().saveString("AGREEMENT", "true#false#false#true#false#false");
                    AgreementModel.getInstance().saveBoolean("is_accept_agreement", true);
                    AgreementModel.getInstance().saveBoolean("is_accept_privacy", true);
                } else if (agreementType == TYPE_USER_AGREEMENT) {
                    AgreementModel.getInstance().saveString("AGREEMENT", "true#false#false#true#true#false");
                    AgreementModel.getInstance().saveBoolean("is_accept_agreement", true);
                } else if (agreementType == TYPE_PRIVACY_STATEMENT) {
                    AgreementModel.getInstance().saveString("AGREEMENT", "true#true#false#true#false#false");
                    AgreementModel.getInstance().saveBoolean("is_accept_privacy", true);
                }
                // Stores the agree time as epoch milliseconds, whatever the type.
                AgreementModel.getInstance().saveLong("LICENSE_AGREE_TIME", System.currentTimeMillis());
                dialog.dismiss();
                toMainActivity();

            }
        });
        builder.setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitApp();

            }
        });
        privacyDialog = builder.create();
        privacyDialog.setOnKeyListener(new PrivacyDialogOnKeyListener());
        // Touching outside does nothing, so the dialog closes only through its buttons or Back.
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.show();
    }
}
