package com.huawei.remoteassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.remoteassistant.view.activity.AboutActivity;
import com.huawei.remoteassistant.view.activity.OpenSourceLicenseActivity;
import com.huawei.remoteassistant.view.activity.PrivacyActivity;
import com.huawei.remoteassistant.view.activity.SettingsActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4 and 5: the legal pages, and the About screen that leads to them. */
@RunWith(RobolectricTestRunner.class)
public class LegalPagesTest {
    private final AppDriver driver = new AppDriver();

    /** The page the screen's web view loaded, as the server gives it. */
    private static String page(Activity screen, int webView) throws Exception {
        String url = shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
        try (InputStream in = url.startsWith("file:///android_asset/")
                ? screen.getAssets().open(url.substring("file:///android_asset/".length()))
                : new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void legalPagesLoadTheirContent() throws Exception {
        try (AutoCloseable servers = AppDriver.servers()) {
            driver.signedInHome();

            assertTrue(page(driver.start(AppDriver.screenIntent("PrivacyActivity")), R.id.webView).contains("<title>隐私声明"));
            assertTrue(page(driver.start(AppDriver.screenIntent("PrivacyActivity").putExtra("contentFlag", 101)), R.id.webView)
                    .contains("<title>用户协议"));
            assertTrue(page(driver.start(AppDriver.screenIntent("ServicePolicyActivity")), com.huawei.hms.sns.R.id.web_view)
                    .contains("<title>服务政策"));
            assertTrue(page(driver.start(AppDriver.screenIntent("OpenSourceLicenseActivity")), R.id.webview)
                    .contains("<title>开源软件声明"));
            Activity statement = driver.start(AppDriver.screenIntent("StatementActivity"));
            TextView agreed = statement.findViewById(com.huawei.hms.sns.R.id.textContent);
            assertTrue(agreed.isShown());
            assertTrue(agreed.getText().toString().contains(statement.getString(com.huawei.hms.sns.R.string.SNS_setng_need_personal_data)));
        }
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheLegalPages() throws Exception {
        try (AutoCloseable servers = AppDriver.servers()) {
            driver.signedInHome().findViewById(R.id.toolbar_menu_x_phone_settings_item).performClick();
            Activity settings = driver.follow();
            assertTrue(settings instanceof SettingsActivity);
            settings.findViewById(R.id.layout_about).performClick();
            Activity about = driver.follow();
            assertTrue(about instanceof AboutActivity);
            assertEquals("1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

            TextView links = about.findViewById(R.id.privacyTxt);
            ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
            assertEquals(2, spans.length);
            for (ClickableSpan span : spans) {
                Spanned text = (Spanned) links.getText();
                String phrase = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
                span.onClick(links);
                Activity page = driver.follow();
                assertTrue(page instanceof PrivacyActivity);
                assertTrue(phrase, page(page, R.id.webView).contains("<title>" + phrase));
                page.finish();
            }
            about.findViewById(R.id.open_source_license_txt).performClick();
            assertTrue(driver.follow() instanceof OpenSourceLicenseActivity);
        }
    }
}
