package com.huawei.remoteassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.remoteassistant.view.activity.AboutActivity;
import com.huawei.remoteassistant.view.activity.Activetivity;
import com.huawei.remoteassistant.view.activity.ServicePolicyActivity;
import com.huawei.remoteassistant.view.activity.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserInfoStore;

/** The settings screen's jobs, opened from the home screen's toolbar of the signed-in app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();
    private AutoCloseable servers;

    @Before
    public void startServers() throws Exception {
        servers = AppDriver.servers();
    }

    @After
    public void stopServers() throws Exception {
        servers.close();
    }

    private Activity settings(Activity home) {
        home.findViewById(R.id.toolbar_menu_x_phone_settings_item).performClick();
        Activity screen = driver.follow();
        assertTrue(screen instanceof SettingsActivity);
        return screen;
    }

    /** The screen the tap opens, of this app or another. */
    private Intent tap(Activity screen, int row) {
        screen.findViewById(row).performClick();
        Intent next = shadowOf(app).peekNextStartedActivity();
        driver.follow();
        return next;
    }

    /** Another app of the device, handling the action. */
    private void install(String packageName, String action) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 1400000;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), resolve);
    }

    @Test
    public void settingsShowsTheAccountAndEachEntryOpensWhatItNames() {
        install("com.huawei.hwid", "com.huawei.hwid.ACTION_MAIN_SETTINGS");
        install("com.huawei.phoneservice", "com.huawei.phoneservice.FEEDBACK");
        Activity screen = settings(driver.signedInHome());
        assertTrue(AppDriver.texts(screen).contains("Alice"));
        Intent account = tap(screen, R.id.layout_account);
        assertEquals("com.huawei.hwid.ACTION_MAIN_SETTINGS", account.getAction());
        assertEquals(30001001, account.getIntExtra("channel", 0));
        assertEquals("com.huawei.phoneservice.FEEDBACK", tap(screen, R.id.layout_feedback).getAction());
        assertEquals("com.huawei.phoneservice.HELP", tap(screen, R.id.layout_help).getAction());
        assertEquals(AboutActivity.class.getName(), tap(screen, R.id.layout_about).getComponent().getClassName());
        Intent privacy = tap(screen, R.id.layout_privacy);
        assertEquals(ServicePolicyActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getStringExtra("url").endsWith("version=1"));
    }

    /** Chooses the video quality at this index of the dialog's three, and answers with the lines the video engine then runs at. */
    private static int chooseVideoQuality(Activity screen, int index) {
        screen.findViewById(R.id.layout_videoquality).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.findViewById(R.id.version_list);
        assertEquals(3, choices.getCount());
        choices.performItemClick(choices.getChildAt(index), index, index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        return HuaweiVideoEngine.getResolving();
    }

    @Test
    public void chosenVideoQualityIsStoredAppliedAndShownAgain() {
        Activity home = driver.signedInHome();
        Activity screen = settings(home);
        assertEquals(720, chooseVideoQuality(screen, 2));
        // automatic: the usual quality, lowered on a network too weak for it
        assertEquals(720, chooseVideoQuality(screen, 0));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(400, chooseVideoQuality(screen, 0));
        assertEquals(400, chooseVideoQuality(screen, 1));
        assertEquals(1, app.getSharedPreferences("sel_videoquality", Context.MODE_PRIVATE).getInt("selvideoquality", -1));
        screen.finish();
        driver.follow();
        assertTrue(AppDriver.texts(settings(home)).contains(app.getString(R.string.define_videoq_mid)));
    }

    @Test
    public void updateCheckSaysNoUpdateOrNoNetwork() {
        Activity screen = settings(driver.signedInHome());
        assertTrue(ShadowLog.getLogsForTag("远程协助_MainActivity").stream()
                .anyMatch(log -> log.msg.equals("UpdateSdkAPI onUpdateInfo!")));
        screen.findViewById(R.id.layout_update).performClick();
        Dialog checking = ShadowDialog.getLatestDialog();
        assertTrue(checking.isShowing());
        AppDriver.settle();
        assertFalse(checking.isShowing());
        assertEquals(app.getString(R.string.version_not_update), ShadowToast.getTextOfLatestToast());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowToast.reset();
        screen.findViewById(R.id.layout_update).performClick();
        assertEquals(checking, ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.version_not_update), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheAccountAndReturnsToActivation() {
        Activity screen = settings(driver.signedInHome());
        screen.findViewById(R.id.button_logout).performClick();
        AppDriver.click(screen, app.getString(R.string.ensure));
        assertTrue(driver.follow() instanceof Activetivity);
        UserInfoStore.getInstance().loadLoginInfo(app);
        assertEquals("", UserInfoStore.getInstance().getUserId());
    }
}
