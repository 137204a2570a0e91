package com.huawei.remoteassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.phoneplus.xmpp.call.CallApi;
import com.huawei.phoneplus.xmpp.call.call.CallConfiguration;
import com.huawei.phoneplus.xmpp.conn.IConnectionApi;
import com.huawei.remoteassistant.service.MyHmsMessageService;
import com.huawei.remoteassistant.system.SystemManager;
import com.huawei.remoteassistant.view.activity.Activetivity;
import com.huawei.remoteassistant.view.activity.PushAddMemberActivity;
import com.huawei.remoteassistant.view.activity.ReceiveCallActivity;
import com.huawei.secure.android.common.encrypt.hash.SHA;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.PacketListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceAccount;
import standin.XmppServer;
import unnamed.AccountManager;
import unnamed.UserInfoStore;

/**
 * Push, account and app lifecycle jobs, from the app's start with the device's account (Alice);
 * the phone has been up a while, as the push service's 2 s window takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleJobsTest {
    private static final String ALICE = "60010001";
    private static final String BOB = "60010002@localhost/phone2";

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();
    private AutoCloseable servers;
    private IConnectionApi bobConnection;

    @Before
    public void startServers() throws Exception {
        servers = AppDriver.servers();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
    }

    @After
    public void stopServers() throws Exception {
        if (bobConnection != null) {
            bobConnection.logout();
        }
        servers.close();
    }

    private static String callPush(String initiator) {
        return "{\"type\":4,\"initiator\":\"" + initiator + "\",\"responder\":\"" + ALICE
                + "@localhost\",\"sid\":\"s1\",\"callTime\":\"1\"}";
    }

    private static String addPush(String addr, String pushUid) {
        return "{\"AddContractNotify\":{\"addr\":\"" + addr + "\",\"pushUID\":\"" + pushUid + "\",\"userID\":\"60010003\"}}";
    }

    /** Bob on the project's own call API; the session-online notices he gets are queued. */
    private CallApi bob(BlockingQueue<String> online) {
        bobConnection = AppDriver.signIn("st-60010002-bob", "phone2");
        bobConnection.getConnection().addPacketListener((PacketListener) packet -> online.add(packet.getFrom()),
                packet -> packet.toXML().contains("session-online"));
        CallApi bob = new CallApi();
        bob.init(bobConnection.getConnection(), app, new CallConfiguration("127.0.0.1", 3478, "token", "phone2",
                "0", "60010002", "com.huawei.remoteassistant"));
        return bob;
    }

    /** Bob calls; the push wakes Alice's app, which logs in and rings (the phones on Wi-Fi, this machine). */
    private void ring(BlockingQueue<String> online) throws Exception {
        AppDriver.onWifi();
        CallApi bob = bob(online);
        driver.signedInHome();
        driver.push(callPush(BOB));
        driver.push(callPush(BOB));
        driver.followUntil(() -> !online.isEmpty());
        ShadowChoreographer.setPaused(true);
        bob.vCall(online.peek(), "Bob");
        driver.followUntil(() -> driver.top() instanceof ReceiveCallActivity);
        assertTrue(driver.top() instanceof ReceiveCallActivity);
    }

    @Test
    public void callPushLogsInOnceAndThePendingCallRings() throws Exception {
        BlockingQueue<String> online = new LinkedBlockingQueue<>();
        ring(online);
        assertEquals(1, online.size());
    }

    @Test
    public void removedAccountHangsUpLogsOutAndClosesTheScreens() throws Exception {
        ring(new LinkedBlockingQueue<>());
        DeviceAccount.signOut();
        app.sendBroadcast(new Intent("com.huawei.hwid.ACTION_REMOVE_ACCOUNT").putExtra("userId", SHA.sha256Encrypt(ALICE)));
        // the screens close (status 1007); the activation screen that the logout opens closes too
        // when it is up by then, since the agreement is to be signed again
        BooleanSupplier closed = () -> driver.top() == null || driver.top() instanceof Activetivity;
        driver.followUntil(() -> closed.getAsBoolean() && XmppServer.boundJid(ALICE) == null
                && AccountManager.getInstance().isIdle());
        assertTrue(String.valueOf(driver.top()), closed.getAsBoolean());
        assertTrue(AccountManager.getInstance().isIdle());
        assertNull(XmppServer.boundJid(ALICE));
        UserInfoStore.getInstance().loadLoginInfo(app);
        assertEquals("", UserInfoStore.getInstance().getUserId());
    }

    @Test
    public void afterXmppLoginThePushTokenGoesToBothServers() throws Exception {
        driver.signedInHome();
        driver.push(callPush("60010003@localhost/phone3"));
        String token = HmsInstanceId.getInstance(app).getToken("appid=10100001", "HCM");
        driver.followUntil(() -> token.equals(AppDriver.xmppServer.pushToken(ALICE))
                && token.equals(AppDriver.restServer.contactService.pushToken(ALICE)));
        assertEquals(token, AppDriver.xmppServer.pushToken(ALICE));
        assertEquals(token, AppDriver.restServer.contactService.pushToken(ALICE));
    }

    @Test
    public void addMemberPushOffersTheAccountOnceAndAddsIt() throws Exception {
        driver.signedInHome();
        driver.push(addPush("+8613800000003", ALICE));
        driver.push(addPush("+8613800000003", ALICE));
        driver.push(addPush("+8613800000002", "60010002"));
        assertEquals(1, MyHmsMessageService.getPushAddrList().size());
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1401);
        notice.contentIntent.send();
        Activity screen = driver.follow();
        assertTrue(screen instanceof PushAddMemberActivity);
        assertTrue(AppDriver.texts(screen).contains("+8613800000003"));
        AppDriver.click(screen, app.getString(R.string.hwc_save_phone_btn_yes));
        String added = app.getString(R.string.added_successful);
        driver.followUntil(() -> added.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(added, ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void activationNeedsTheDeviceAccountThenGoesHome() throws Exception {
        DeviceAccount.signOut();
        driver.start(AppDriver.launcherIntent()).findViewById(R.id.right_button_con).performClick();
        AppDriver.click(driver.follow(), app.getString(R.string.cms_btn_confirm));
        Activity screen = driver.follow();
        AppDriver.click(screen, app.getString(R.string.login_bycloud));
        assertTrue(driver.follow() instanceof Activetivity);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        AppDriver.deviceAccount(ALICE, "Alice", "st-60010001-alice");
        AppDriver.click(screen, app.getString(R.string.login_bycloud));
        assertTrue(driver.follow() instanceof MainActivity);
    }

    @Test
    public void idleAppQuitsLogsOutAndGuardsCrashes() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), "user_experience_involved", 1);
        driver.signedInHome();
        driver.push(callPush("60010003@localhost/phone3"));
        driver.followUntil(() -> XmppServer.boundJid(ALICE) != null);
        for (Activity top; (top = driver.top()) != null; driver.follow()) {
            top.finish();
        }
        assertEquals(0, SystemManager.getInstance().getUiCount());
        // the idle checks' 3 s pauses cut short
        Field field = SystemManager.class.getDeclaredField("quitAppThread");
        field.setAccessible(true);
        Thread quit = (Thread) field.get(SystemManager.getInstance());
        for (int i = 0; i < 1000 && quit.isAlive(); i++, Thread.sleep(1)) {
            quit.interrupt();
        }
        driver.followUntil(() -> XmppServer.boundJid(ALICE) == null);
        assertNull(XmppServer.boundJid(ALICE));
        new Thread(() -> {
            throw new IllegalStateException("worker");
        }).start();
        driver.followUntil(() -> ShadowLog.getLogsForTag("远程协助_CrashHandler").stream()
                .anyMatch(log -> log.msg.contains("IllegalStateException")));
        assertTrue(ShadowLog.getLogsForTag("HiAnalyticsManager").stream().anyMatch(log -> log.msg.startsWith("report type:1 exitApp")));
    }
}
