package com.huawei.remoteassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Base64;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.phoneplus.xmpp.call.CallApi;
import com.huawei.phoneplus.xmpp.call.call.CallConfiguration;
import com.huawei.phoneplus.xmpp.conn.IConnectionApi;
import com.huawei.phoneplus.xmpp.conn.LoginParam;
import com.huawei.phoneplus.xmpp.conn.XMPPConnectionApi;
import com.huawei.remoteassistant.service.LoginXmppService;
import com.huawei.remoteassistant.service.MyHmsMessageService;
import com.huawei.remoteassistant.system.SystemManager;
import com.huawei.remoteassistant.view.activity.Activetivity;
import com.huawei.remoteassistant.view.activity.PushAddMemberActivity;
import com.huawei.remoteassistant.view.activity.ReceiveCallActivity;
import com.huawei.secure.android.common.encrypt.hash.SHA;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.PacketListener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceAccount;
import standin.XmppServer;
import unnamed.UserInfoStore;

/** Push, account and app lifecycle jobs, from the app's start with the device account of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleJobsTest {
    private static final String ALICE = "60010001";
    private static final String BOB = "60010002@localhost/phone2";

    private AppSession session;
    private IConnectionApi bobConnection;

    @Before
    public void setUp() throws Exception {
        session = new AppSession();
    }

    @After
    public void tearDown() throws Exception {
        if (bobConnection != null) {
            bobConnection.logout();
        }
        session.stop();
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
        bobConnection = new XMPPConnectionApi();
        bobConnection.init(session.app);
        String query = "serviceToken=st-60010002-bob&DeviceType=0&DeviceID=phone2&appID=com.huawei.remoteassistant";
        assertEquals(0, bobConnection.login(new LoginParam("127.0.0.1", XmppServer.DEFAULT_PORT, "phone2", "localhost",
                Base64.encodeToString(query.getBytes(StandardCharsets.UTF_8), 0), "com.huawei.remoteassistant", "1", "",
                "100", "0", "1", "1.0", true, true, true, "")));
        bobConnection.getConnection().addPacketListener((PacketListener) packet -> online.add(packet.getFrom()),
                packet -> packet.toXML().contains("session-online"));
        CallApi bob = new CallApi();
        bob.init(bobConnection.getConnection(), session.app, new CallConfiguration("127.0.0.1", 3478, "token", "phone2",
                "0", "60010002", "com.huawei.remoteassistant"));
        return bob;
    }

    @Test
    public void afterXmppLoginThePushTokenGoesToBothServers() throws Exception {
        session.home();
        session.push(callPush("60010003@localhost/phone3"));
        session.waitFor(0);
        String token = HmsInstanceId.getInstance(session.app).getToken("appid=10100001", "HCM");
        session.await("token sent", () -> token.equals(session.xmpp.pushToken(ALICE))
                && token.equals(session.rest.contactService.pushToken(ALICE)));
    }

    @Test
    public void callPushLogsInOnceAndThePendingCallRings() throws Exception {
        BlockingQueue<String> online = new LinkedBlockingQueue<>();
        CallApi bob = bob(online);
        session.home();
        session.push(callPush(BOB));
        session.push(callPush(BOB));
        session.await("session online", () -> !online.isEmpty());
        assertEquals(1, Collections.frequency(session.started, LoginXmppService.class.getName()));
        ShadowChoreographer.setPaused(true);
        bob.vCall(online.poll(), "Bob");
        session.await("ringing", () -> session.driver.top() instanceof ReceiveCallActivity);
    }

    @Test
    public void addMemberPushOffersTheAccountOnceAndAddsIt() throws Exception {
        session.home();
        session.push(addPush("+8613800000003", ALICE));
        session.push(addPush("+8613800000003", ALICE));
        session.push(addPush("+8613800000002", "60010002"));
        assertEquals(1, MyHmsMessageService.getPushAddrList().size());
        NotificationManager notifications = (NotificationManager) session.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(notifications).getNotification(1401);
        assertNotNull(notice);
        notice.contentIntent.send();
        Activity screen = session.waitFor(0);
        assertTrue(screen instanceof PushAddMemberActivity);
        assertTrue(AppDriver.texts(screen).contains("+8613800000003"));
        AppSession.click(screen, R.string.hwc_save_phone_btn_yes);
        String added = session.app.getString(R.string.added_successful);
        session.await("added", () -> added.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void activationNeedsTheDeviceAccountThenGoesHome() throws Exception {
        DeviceAccount.signOut();
        Activity screen = session.activation();
        assertTrue(screen instanceof Activetivity);
        screen = session.signIn(screen);
        assertTrue(screen instanceof Activetivity);
        AppSession.signInDevice();
        screen = session.signIn(screen);
        assertTrue(screen instanceof MainActivity);
        assertTrue(AppDriver.texts(screen).contains(session.app.getString(R.string.no_recent_tip_2)));
    }

    @Test
    public void removedAccountHangsUpLogsOutAndReturnsToActivation() throws Exception {
        BlockingQueue<String> online = new LinkedBlockingQueue<>();
        CallApi bob = bob(online);
        session.home();
        session.push(callPush(BOB));
        session.waitFor(0);
        session.await("session online", () -> !online.isEmpty());
        ShadowChoreographer.setPaused(true);
        bob.vCall(online.poll(), "Bob");
        session.await("ringing", () -> session.driver.top() instanceof ReceiveCallActivity);
        DeviceAccount.signOut();
        session.app.sendBroadcast(new Intent("com.huawei.hwid.ACTION_REMOVE_ACCOUNT").putExtra("userId", SHA.sha256Encrypt(ALICE)));
        session.await("back to activation", () -> session.driver.top() instanceof Activetivity);
        session.await("logged out", () -> XmppServer.boundJid(ALICE) == null);
        assertEquals("", UserInfoStore.getInstance().getUserId());
    }

    @Test
    public void idleAppQuitsAndLogsOut() throws Exception {
        Settings.Secure.putInt(session.app.getContentResolver(), "user_experience_involved", 1);
        session.home();
        session.driver.end(true);
        session.push(callPush("60010003@localhost/phone3"));
        session.waitFor(0);
        session.await("logged in", () -> XmppServer.boundJid(ALICE) != null);
        assertEquals(0, SystemManager.getInstance().getUiCount());
        Thread quit = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().endsWith("SystemManager$QuitAppThread")) {
                quit = thread;
            }
        }
        while (quit.isAlive()) {
            quit.interrupt();
            Thread.sleep(1);
        }
        session.await("logged out", () -> session.driver.top() == null && XmppServer.boundJid(ALICE) == null);
        new Thread(() -> {
            throw new IllegalStateException("worker");
        }).start();
        session.await("guarded", () -> ShadowLog.getLogsForTag("远程协助_CrashHandler").stream()
                .anyMatch(log -> log.msg.contains("IllegalStateException")));
        assertTrue(ShadowLog.getLogsForTag("HiAnalyticsManager").stream().anyMatch(log -> log.msg.startsWith("report type:1 exitApp")));
    }
}
