package com.huawei.remoteassistant;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.remoteassistant.agreement.AgreementModel;
import com.huawei.remoteassistant.view.activity.AgreementSignActivity;
import com.huawei.remoteassistant.view.activity.FirstPrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first start asks for consent before anything else. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    @Test
    public void agreeingStoresConsentAndLeadsHome() {
        AppDriver driver = new AppDriver();
        Activity screen = driver.start(AppDriver.launcherIntent());
        assertTrue(screen instanceof AgreementSignActivity);

        screen.findViewById(R.id.right_button_con).performClick();
        screen = driver.follow();
        assertTrue(screen instanceof MainActivity);
        assertTrue(AgreementModel.getInstance().isAcceptAgreement());
        assertTrue(AgreementModel.getInstance().isAcceptPrivacy());
        assertFalse(AgreementModel.getInstance().needShowWelcome());
    }

    @Test
    public void disagreeingLeavesTheApp() {
        AppDriver driver = new AppDriver();
        driver.start(AppDriver.launcherIntent()).findViewById(R.id.left_button_con).performClick();

        assertNull(driver.follow());
        assertFalse(AgreementModel.getInstance().isAcceptAgreement());
        assertTrue(AgreementModel.getInstance().needShowWelcome());
    }

    @Test
    public void anOlderStoredNoticeVersionIsAskedAgain() {
        AgreementModel.getInstance().saveString("AGREEMENT", "true#true#false#true#true#false");
        AgreementModel.getInstance().saveBoolean("IS_FRIST_IN", false);
        AgreementModel.getInstance().saveInt("NOTICE_VERSION", 0);

        assertTrue(new AppDriver().start(AppDriver.launcherIntent()) instanceof FirstPrivacyActivity);
    }
}
