package com.huawei.phoneplus.xmpp.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.huawei.phoneplus.xmpp.exception.CommunicationException;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import standin.XmppServer;

/** The XMPP login jobs through ConnectionApiFactory, against the XMPP server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XmppLoginTest {
    private static final String JID = "60010001@localhost/phone1";

    private final Context context = RuntimeEnvironment.getApplication();
    private final CountDownLatch closed = new CountDownLatch(1);
    private final CountDownLatch reconnected = new CountDownLatch(1);
    private final CountDownLatch closedOnError = new CountDownLatch(1);
    private XmppServer server;
    private IConnectionApi api;

    @Before
    public void setUp() throws Exception {
        server = XmppServer.start(XmppServer.DEFAULT_PORT);
        api = ConnectionApiFactory.getApi();
        api.init(context);
        api.addConnectionListener(new IConnectionListener() {
            public void onConnectionClosed() { closed.countDown(); }
            public void onConnectionClosedOnError(Exception e) { closedOnError.countDown(); }
            public void onReconnectingIn(int seconds) { }
            public void onReconnectionSuccessful() { reconnected.countDown(); }
            public void onReconnectionFailed(int failed, String reason) { }
        });
    }

    @After
    public void tearDown() throws Exception {
        api.logout();
        ConnectionApiFactory.destroyApi();
        server.stop();
    }

    /** The login as LoginXmppService builds it: the token is base64 of the account query. */
    private int login(String serviceToken) {
        String query = "serviceToken=" + serviceToken + "&DeviceType=0&DeviceID=d1&appID=com.huawei.remoteassistant";
        String token = Base64.encodeToString(query.getBytes(StandardCharsets.UTF_8), 0);
        return api.login(new LoginParam("127.0.0.1", XmppServer.DEFAULT_PORT, "phone1", "localhost", token,
                "com.huawei.remoteassistant", "1", "", "100", "0", "1", "1.0", true, true, true, ""));
    }

    @Test
    public void loginWithGoodToken() {
        assertEquals(IConnectionApi.RESULT_LOGIN_SUCCESS, login("st-60010001-alice"));
        assertTrue(api.isConnected());
        assertTrue(api.isAuthenticated());
        assertEquals(JID, api.getUser());
        assertEquals(IConnectionApi.RESULT_ALREADY_AUTHENTIFICATED, login("st-60010001-alice"));
    }

    @Test
    public void pushTokenNeedsTheConnectionAndIsAccepted() throws Exception {
        try {
            api.enablePush("push-token", "com.huawei.remoteassistant");
            fail();
        } catch (CommunicationException e) {
            assertEquals(CommunicationException.DISCONNECTED, e.getCondition());
        }
        assertEquals(0, login("st-60010001-alice"));
        api.enablePush("push-token", "com.huawei.remoteassistant");
        api.disablePush("push-token");
    }

    @Test
    public void badTokenGivesInvalidTokenResult() {
        assertEquals(IConnectionApi.RESULT_LOGIN_INVALID_TOKEN, login("st-unknown"));
        assertFalse(api.isAuthenticated());
    }

    @Test
    public void heartbeatPingIsAnswered() throws Exception {
        assertEquals(0, login("st-60010001-alice"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm first = alarms.getNextScheduledAlarm();
        assertNotNull(first);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        first.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // an answered ping re-arms the alarm; an unanswered one closes the connection on error
        long deadline = System.currentTimeMillis() + 8000;
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        while ((next == null || next.triggerAtTime == first.triggerAtTime) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            next = alarms.getNextScheduledAlarm();
        }
        assertNotNull(next);
        assertTrue(next.triggerAtTime > first.triggerAtTime);
        assertEquals(1, closedOnError.getCount());
    }

    @Test
    public void heartbeatWaitingItsTurnKeepsThePhoneAwakeFromTheAlarm() throws Exception {
        final CountDownLatch busy = new CountDownLatch(1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        new HeartbeatScheduler(context).startHeartbeat(new HeartbeatScheduler.HeartbeatResolver() {
            public void stopResolve() { }
            public long sendHeartbeat() {
                try { busy.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { }
                return 0;
            }
        }, 1);
        ShadowAlarmManager.ScheduledAlarm first = alarms.getNextScheduledAlarm();
        new HeartbeatScheduler(context).startHeartbeat(new HeartbeatScheduler.HeartbeatResolver() {
            public void stopResolve() { }
            public long sendHeartbeat() { return 0; }
        }, 1);
        ShadowAlarmManager.ScheduledAlarm second = alarms.getNextScheduledAlarm();
        first.operation.send();
        second.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // the second heartbeat waits behind the first, holding its own wake lock already
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        busy.countDown();
    }

    @Test
    public void reconnectsWhenServerDropsTheConnection() throws Exception {
        assertEquals(0, login("st-60010001-alice"));
        assertTrue(server.drop(JID));
        assertTrue(reconnected.await(10, TimeUnit.SECONDS));
        assertTrue(api.isAuthenticated());
        assertEquals(JID, api.getUser());
    }

    @Test
    public void logout() throws Exception {
        assertEquals(0, login("st-60010001-alice"));
        api.logout();
        assertTrue(closed.await(5, TimeUnit.SECONDS));
        assertFalse(api.isConnected());
        assertFalse(api.isAuthenticated());
    }
}
