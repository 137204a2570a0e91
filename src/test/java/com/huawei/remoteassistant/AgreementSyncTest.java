package com.huawei.remoteassistant;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.remoteassistant.agreement.AgreementModel;
import com.huawei.remoteassistant.service.LoginXmppService;
import com.huawei.remoteassistant.view.activity.FirstPrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The consent is signed on the agreement service, and a newer agreement is asked again. */
@RunWith(RobolectricTestRunner.class)
public class AgreementSyncTest {
    private final AppDriver driver = new AppDriver();

    /** The XMPP login the call side starts; each login signs the user in to HMS again. */
    private void login() {
        Context context = RuntimeEnvironment.getApplication();
        context.startService(new Intent(context, LoginXmppService.class).putExtra("loginMode", 3));
    }

    @Test
    public void consentIsSignedAndANewerAgreementIsAskedAgain() throws Exception {
        try (AutoCloseable servers = AppDriver.servers()) {
            driver.signedInHome();
            login();
            driver.followUntil(() -> AgreementModel.getInstance().isLicensesQueried());
            login();
            driver.followUntil(() -> AgreementModel.getInstance().isReportPrivacy());
            assertTrue(AgreementModel.getInstance().isReportAgreement());
            assertTrue(AgreementModel.getInstance().isReportPrivacy());

            AppDriver.restServer.publishAgreement(144, 2);
            // a day later, the next login queries the versions again
            AgreementModel.getInstance().saveLong("last_agreement_version_time", System.currentTimeMillis() - 25 * 3600 * 1000L);
            login();
            Activity screen = driver.followUntil(() -> driver.top() instanceof FirstPrivacyActivity);

            assertTrue(screen instanceof FirstPrivacyActivity);
            assertTrue(AgreementModel.getInstance().isUpdateAgreement());
            assertTrue(!AgreementModel.getInstance().isUpdatePrivacy());
            assertTrue(AppDriver.texts(screen).contains(screen.getString(R.string.notice_of_update_title)));
        }
    }
}
