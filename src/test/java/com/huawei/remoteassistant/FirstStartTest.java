package com.huawei.remoteassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.remoteassistant.agreement.AgreementModel;
import com.huawei.remoteassistant.view.activity.AgreementSignActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the first start asks for consent before anything else. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    @Test
    public void agreeingStoresConsentAndLeadsHome() {
        AppDriver driver = new AppDriver();
        Activity screen = driver.start(AppDriver.launcherIntent());
        assertTrue(screen instanceof AgreementSignActivity);

        screen.findViewById(R.id.right_button_con).performClick();
        screen = driver.follow();
        System.out.println("SCREEN " + screen + " " + AppDriver.texts(screen));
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
}
