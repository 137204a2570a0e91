/*
 * Shows the date the user accepted the agreement inside a localized sentence with two tappable
 * phrases. One phrase opens the personal data statement and the other opens the permission
 * statement, both in PrivacyActivity. If no positive agreement time is stored, the text is hidden.
 * NoLineClickSpan is an inner class, so its clicks call the activity's show methods directly.
 */
package com.huawei.remoteassistant.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.huawei.hms.sns.R;
import com.huawei.remoteassistant.agreement.AgreementModel;
import com.huawei.remoteassistant.view.activity.baseactivity.EmuiThemeActivity;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import android.text.method.LinkMovementMethod;

/**
 * Description: The StatementActivity class shows when the user agreed to the statements,
 * with links to the personal data statement and the permission statement.
 */
public class StatementActivity extends EmuiThemeActivity {

    private void initView() {
        HwTextView textContent = findViewById(R.id.textContent);
        // A time of 0 or less, including the 0 default when the key is missing, counts as not yet
        // agreed and hides the text.
        long agreeTime = AgreementModel.getInstance().getLong2("LICENSE_AGREE_TIME", 0L);
        if (agreeTime <= 0L) {
            textContent.setVisibility(View.GONE);
            return;
        }
        textContent.setVisibility(View.VISIBLE);
        String content = getString(R.string.agree_enter_privacy_tips);
        String agreeTimeStr = DateUtils.formatDateTime(this, agreeTime, DateUtils.FORMAT_SHOW_YEAR);
        String privacyHotStr = getString(R.string.SNS_setng_need_personal_data);
        String permitHotStr = getString(R.string.SNS_setng_need_permission);
        // The template receives the date first, then the permission phrase, then the privacy
        // phrase, so its placeholders must follow that order.
        content = String.format(content, agreeTimeStr, permitHotStr, privacyHotStr);
        SpannableString spannableString = new SpannableString(content);
        // Each span covers the first occurrence of its phrase in the formatted text. If the same
        // words appear earlier in the template, that earlier copy becomes the link.
        spannableString.setSpan(new NoLineClickSpan(NoLineClickSpan.FLAG_TYPE_PRIVACY),
                content.indexOf(privacyHotStr), content.indexOf(privacyHotStr) + privacyHotStr.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new NoLineClickSpan(NoLineClickSpan.FLAG_TYPE_PERMIT),
                content.indexOf(permitHotStr), content.indexOf(permitHotStr) + permitHotStr.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textContent.setText(spannableString);
        textContent.setMovementMethod(LinkMovementMethod.getInstance());
        // These flags are set after setMovementMethod because that call changes the view's
        // focusable and clickable settings.
        textContent.setFocusable(false);
        textContent.setClickable(false);
        textContent.setLongClickable(false);
    }

    /**
     * Display the permission statement
     */
    private void showPrePermit() {
        Intent intent = new Intent();
        intent.setClass(this, PrivacyActivity.class);
        // The extra 101 is the only thing that sets this intent apart from the one in
        // showPrePrivacy.
        intent.putExtra("contentFlag", 101);
        // With CLEAR_TOP, if a PrivacyActivity is already in the task, the activities above it are
        // closed instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Display the personal data statement
     */
    private void showPrePrivacy() {
        Intent intent = new Intent();
        intent.setClass(this, PrivacyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
        initAppbar();
        initView();
    }

    /**
     * The flag picks the target: FLAG_TYPE_PRIVACY opens the personal data statement, and any
     * other value opens the permission statement.
     */
    private class NoLineClickSpan extends ClickableSpan {
        private static final int FLAG_TYPE_PRIVACY = 0;
        private static final int FLAG_TYPE_PERMIT = 1;

        private int flag = FLAG_TYPE_PRIVACY;

        private NoLineClickSpan(int flag) {
            this.flag = flag;
        }

        @Override
        public void onClick(View widget) {
            if (flag == FLAG_TYPE_PRIVACY) {
                showPrePrivacy();
            } else {
                showPrePermit();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
            // The link is drawn in a fixed resource color with a named typeface and no underline.
            ds.setColor(getResources().getColor(2131100226));
            ds.setUnderlineText(false);
        }
    }
}
