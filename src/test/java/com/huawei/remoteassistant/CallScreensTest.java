package com.huawei.remoteassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.phoneplus.xmpp.call.CallApi;
import com.huawei.phoneplus.xmpp.call.CallApiFactory;
import com.huawei.phoneplus.xmpp.call.call.CallConfiguration;
import com.huawei.phoneplus.xmpp.call.call.ICallListener;
import com.huawei.phoneplus.xmpp.call.iq.DoodleDataIQ;
import com.huawei.phoneplus.xmpp.call.iq.EventIQ;
import com.huawei.phoneplus.xmpp.call.iq.FunVersionIQ;
import com.huawei.phoneplus.xmpp.call.iq.HasPermanentKeyIQ;
import com.huawei.phoneplus.xmpp.call.iq.ModeIQ;
import com.huawei.phoneplus.xmpp.call.iq.NavButtonShownIQ;
import com.huawei.phoneplus.xmpp.call.iq.OrderIQ;
import com.huawei.phoneplus.xmpp.call.packet.HiCarePacketFilter;
import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.phoneplus.xmpp.conn.IConnectionApi;
import com.huawei.remoteassistant.call.CallManager;
import com.huawei.remoteassistant.call.NotifyManager;
import com.huawei.remoteassistant.call.XmppNotifier;
import com.huawei.remoteassistant.view.activity.CanvasActivity;
import com.huawei.remoteassistant.view.activity.ControlActivity;
import com.huawei.remoteassistant.view.activity.MainContactActivity;
import com.huawei.remoteassistant.view.activity.ReceiveCallActivity;
import com.huawei.remoteassistant.view.control.FloatDragView;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.huawei.call.SessionInfo;
import org.jivesoftware.smackx.huawei.call.SessionRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.XmppServer;
import unnamed.RecentContactTable;
import unnamed.SystemUtils;

/**
 * The call jobs between the app, signed in as Alice (stubs/standin/account.properties), and Bob,
 * her contact, on a second client built from the project's call API; both are logged in to the
 * XMPP server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallScreensTest {
    private static final String ALICE = "60010001@localhost";
    /** Bob's account as the app gives it when calling: his signed-in account, his phone number. */
    private static final String BOB_ACCOUNT = "+8613800000002";

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final BlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();
    private final BlockingQueue<Object> bobEvents = new LinkedBlockingQueue<>();
    private final BlockingQueue<Packet> bobIqs = new LinkedBlockingQueue<>();
    private final AppDriver driver = new AppDriver();
    private AutoCloseable servers;
    private IConnectionApi bobConnection;
    private CallApi bob;

    /** Alice signs in on the app, which logs in to the XMPP server; Bob logs in on his phone. */
    @Before
    public void setUp() throws Exception {
        AppDriver.onWifi();
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        Settings.Secure.putInt(app.getContentResolver(), "user_experience_involved", 1);
        // the call screens' circles animate without end; frames come as the clock moves
        ShadowChoreographer.setPaused(true);
        servers = AppDriver.servers();
        XmppNotifier.getInstance().addObserver(statuses::add);
        driver.signedInHome();
        awaitStatus(3);

        bobConnection = AppDriver.signIn("st-60010002-bob", "phone2");
        bobConnection.getConnection().addPacketListener(bobIqs::add, new HiCarePacketFilter());
        bob = new CallApi();
        bob.init(bobConnection.getConnection(), app, new CallConfiguration("127.0.0.1", 3478, "token", "phone2", "0",
                "60010002", "com.huawei.remoteassistant"));
        bob.addCallListener(new ICallListener() {
            public void onSessionRequested(SessionRequest request) { bobEvents.add(request); }
            public void onSessionEstablished(SessionInfo info) { bobEvents.add("established"); }
            public void onSessionBusy(SessionInfo info) { bobEvents.add("busy"); }
            public void onSessionClosed(int reason, SessionInfo info) { bobEvents.add("closed " + reason); }
            public void onGetNetQualityInfo(int signal, int delay) { }
            public void onNetQualityChanged(int type) { }
            public void onSessionRingingBack() { bobEvents.add("ringing"); }
            public void reportCallStatus(String callId, String status) { }
        });
    }

    /** A call still up is hung up by Bob, and the app has closed it, before the servers go. */
    @After
    public void tearDown() throws Exception {
        try (AutoCloseable closing = servers) {
            if (bob != null && bob.getState() != 0) {
                bob.closeCall(15);
                for (int i = 0; i < 50 && CallApiFactory.getApi().getState() != 0; i++) {
                    AppDriver.settle();
                }
            }
            for (Activity screen = driver.top(); screen != null; screen = driver.top()) {
                screen.finish();
            }
            driver.follow();
            if (bobConnection != null) {
                bobConnection.logout();
            }
        }
    }

    private void awaitStatus(int status) {
        for (int i = 0; i < 200; i++) {
            AppDriver.settle();
            if (statuses.contains(status)) {
                statuses.clear();
                return;
            }
        }
        throw new AssertionError("no status " + status + ": " + statuses);
    }

    private Object bobNext() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            AppDriver.settle();
            Object event = bobEvents.poll();
            if (event != null) {
                return event;
            }
        }
        throw new AssertionError("Bob was told nothing");
    }

    @SuppressWarnings("unchecked")
    private <T extends Packet> T bobIq(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Packet packet : bobIqs) {
                if (type.isInstance(packet)) {
                    bobIqs.remove(packet);
                    return (T) packet;
                }
            }
            AppDriver.settle();
        }
        throw new AssertionError("Bob got no " + type.getSimpleName() + ": " + bobIqs);
    }

    private void bobSends(IQ iq) {
        iq.setTo(ALICE);
        bobConnection.getConnection().sendPacket(iq);
    }

    /** Bob's phone sends a stroke across the middle of its 100x100 surface. */
    private void bobDrawsAcrossTheMiddle() {
        DoodleDataIQ stroke = new DoodleDataIQ();
        stroke.setSid(bob.getCurrentSessionId());
        stroke.setXsurface(100);
        stroke.setYsurface(100);
        stroke.setSourcedata("10,50,50,50,90,50");
        bobSends(stroke);
        AppDriver.settle();
    }

    /** The app's screen once the work in flight has run. */
    private Activity screen() {
        return driver.follow();
    }

    /** Alice taps a call button on Bob's contact card; Bob is asked and accepts. */
    private SessionRequest callBobFromTheCard(int button) throws Exception {
        driver.top().findViewById(R.id.toolbar_menu_add_hw_contact).performClick();
        AppDriver.click(driver.follow(), "Bob");
        Activity card = driver.follow();
        assertTrue(card instanceof MainContactActivity);
        card.findViewById(button).performClick();
        SessionRequest request = (SessionRequest) bobNext();
        bob.acceptCall();
        assertEquals("established", bobNext());
        return request;
    }

    /** Bob calls Alice: her phone rings on the incoming-call screen. */
    private Activity bobCallsAlice() throws Exception {
        bob.vCall(ALICE, BOB_ACCOUNT);
        assertEquals("ringing", bobNext());
        awaitStatus(4);
        return screen();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void offeringHelpFromTheContactCardOpensTheControlScreen() throws Exception {
        SessionRequest request = callBobFromTheCard(R.id.offer_button);

        assertEquals("1", request.getCtrl());
        awaitStatus(5);
        assertTrue(screen() instanceof ControlActivity);
    }

    @Test
    public void anIncomingCallShowsTheCallerAndIsAccepted() throws Exception {
        HuaweiVideoEngine.setCtrl("2");
        Activity screen = bobCallsAlice();
        assertTrue(screen instanceof ReceiveCallActivity);
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.receive_call_title)).getText().toString());

        screen.findViewById(R.id.receivecall_allow_btn).performClick();
        assertEquals("established", bobNext());
        awaitStatus(5);
        assertTrue(screen() instanceof ControlActivity);
        driver.home();
        assertEquals("Bob " + BOB_ACCOUNT, shadowOf(notifications).getNotification(1303).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void rejectingAnIncomingCallTellsTheCallerAndCloses() throws Exception {
        Activity screen = bobCallsAlice();
        screen.findViewById(R.id.receivecall_reject_btn).performClick();

        assertEquals("closed 28", bobNext());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUnansweredCallBecomesAMissedCallAndARecentContact() throws Exception {
        Activity screen = bobCallsAlice();
        bob.closeCall(15);
        awaitStatus(11);
        driver.follow();

        assertTrue(screen.isFinishing());
        Notification missed = shadowOf(notifications).getNotification(1300);
        assertNotNull(missed);
        assertEquals(1, SystemUtils.getMissedCallCount());
        assertEquals(1, RecentContactTable.getUnreceivedCount(RecentContactTable.findContact("13800000002")));
    }

    @Test
    public void touchesKeysAndDoodleOrdersOfTheControlScreenReachTheOtherPhone() throws Exception {
        callBobFromTheCard(R.id.offer_button);
        Activity control = screen();
        View video = CallManager.getInstance().getRemoteRender();

        touch(video, MotionEvent.ACTION_DOWN, 40, 50);
        EventIQ touch = bobIq(EventIQ.class);
        assertEquals("4098", touch.getEventType());
        assertEquals(MotionEvent.ACTION_DOWN, touch.getActionType());
        assertEquals(1, touch.getSeqId());
        assertEquals(String.valueOf(video.getWidth()), touch.getWidth());

        control.findViewById(R.id.bottombar_rotate_left).performClick();
        EventIQ key = bobIq(EventIQ.class);
        assertEquals("257", key.getEventType());
        assertEquals(String.valueOf(KeyEvent.KEYCODE_BACK), key.getEventData());

        // Bob's phone draws doodles of version 3; the helper's stroke goes to it, and Bob's is drawn on the helper's
        bobSends(new FunVersionIQ(3, bob.getCurrentSessionId()));
        awaitStatus(37);
        // Bob's phone asks for control while the doodle is off: it stays off, and the doodle button turns it on
        bobSends(new ModeIQ(ModeIQ.MODE_TYPE.CONTROL, bob.getCurrentSessionId()));
        awaitStatus(13);
        control.findViewById(R.id.relativelayout3).performClick();
        assertEquals(ModeIQ.MODE_TYPE.DOODLE, bobIq(ModeIQ.class).getMode());
        Field doodleField = ControlActivity.class.getDeclaredField("doodleSurfaceView");
        doodleField.setAccessible(true);
        View doodle = (View) doodleField.get(control);
        touch(doodle, MotionEvent.ACTION_DOWN, 10, 20);
        touch(doodle, MotionEvent.ACTION_MOVE, 30, 20);
        touch(doodle, MotionEvent.ACTION_UP, 50, 20);
        assertEquals("10.0,20.0,30.0,20.0,50.0,20.0", bobIq(DoodleDataIQ.class).getSourcedata());
        bobDrawsAcrossTheMiddle();
        Field cache = doodle.getClass().getDeclaredField("bCache");
        cache.setAccessible(true);
        Bitmap picture = (Bitmap) cache.get(doodle);
        assertEquals(0xff00ffff, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        control.findViewById(R.id.relativelayout2).performClick();
        assertEquals(OrderIQ.ORDER_TYPE.CLEAR_DOODLE, bobIq(OrderIQ.class).getOrderType());

        bobSends(new NavButtonShownIQ("0", bob.getCurrentSessionId()));
        awaitStatus(46);
        assertEquals(View.GONE, control.findViewById(R.id.bottombar).getVisibility());

        // left while helping: the ongoing call's notice names Bob, with the number called
        driver.home();
        assertEquals("Bob " + BOB_ACCOUNT, shadowOf(notifications).getNotification(1303).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aStrokeOfTheHelperIsShownOnTheDoodleScreenUntilTheHomeKey() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        SessionRequest request = callBobFromTheCard(R.id.request_button);
        assertEquals("2", request.getCtrl());
        awaitStatus(6);
        assertEquals(3, bobIq(FunVersionIQ.class).getDoodleVersion());
        assertEquals("0", bobIq(NavButtonShownIQ.class).getNavButtonShown());
        assertNotNull(bobIq(HasPermanentKeyIQ.class));
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE)))
                .getViews().stream().anyMatch(view -> view instanceof FloatDragView));

        bobSends(new ModeIQ(ModeIQ.MODE_TYPE.DOODLE, bob.getCurrentSessionId()));
        awaitStatus(14);
        Activity canvas = screen();
        assertTrue(canvas instanceof CanvasActivity);
        bobDrawsAcrossTheMiddle();
        Field cache = CanvasActivity.class.getDeclaredField("mBCache");
        cache.setAccessible(true);
        Bitmap picture = (Bitmap) cache.get(canvas);
        assertEquals(Color.rgb(235, 255, 62), picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));

        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        AppDriver.settle();
        assertTrue(canvas.isFinishing());
        assertEquals(ModeIQ.MODE_TYPE.CONTROL, bobIq(ModeIQ.class).getMode());
    }

    @Test
    public void hangingUpEndsTheCallOnBothPhonesAndUploadsItsLog() throws Exception {
        callBobFromTheCard(R.id.offer_button);
        Activity control = screen();
        String sid = bob.getCurrentSessionId();
        control.findViewById(R.id.relativelayout4).performClick();

        assertEquals("closed 14", bobNext());
        assertTrue(control.isFinishing());
        awaitStatus(16);
        for (int i = 0; i < 50 && XmppServer.callLogs().isEmpty(); i++) {
            AppDriver.settle();
        }
        String log = XmppServer.callLogs().get(0);
        assertTrue(log, log.contains("<sid>" + sid + "</sid>"));
        assertTrue(log, log.contains("<reason>15</reason>"));
        assertTrue(log, log.contains("<type>crl</type>"));
        assertEquals(0, CallApiFactory.getApi().getState());
    }

    @Test
    public void theOtherPhoneHangingUpClosesTheControlScreen() throws Exception {
        callBobFromTheCard(R.id.offer_button);
        Activity control = screen();
        bob.closeCall(15);
        awaitStatus(11);
        driver.follow();

        assertTrue(control.isFinishing());
        assertTrue(XmppServer.callLogs().get(0).contains("<reason>14</reason>"));
    }

    @Test
    public void notificationsShowTheLoginAndLeadBackFromAMissedCall() throws Exception {
        assertEquals("1501", shadowOf(notifications).getNotification(1).getChannelId());

        NotifyManager.getInstance().setContext(app);
        NotifyManager.getInstance().notifyMissedCall("", "60010002");
        Notification missed = shadowOf(notifications).getNotification(1300);
        assertEquals(1, SystemUtils.getMissedCallCount());
        deliver(missed.deleteIntent);
        assertEquals(0, SystemUtils.getMissedCallCount());

        NotifyManager.getInstance().notifyMissedCall("", "60010002");
        deliver(missed.contentIntent);
        assertEquals(0, SystemUtils.getMissedCallCount());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        NotifyManager.getInstance().notifyTask2BackWithState(false, app, "Bob", 7);
        deliver(shadowOf(notifications).getNotification(1305).contentIntent);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Android starts the service a notification's intent names, as it would on a tap. */
    private void deliver(PendingIntent pending) {
        Intent intent = shadowOf(pending).getSavedIntent();
        assertNotEquals(null, intent.getAction());
        Robolectric.buildService(NotifyManager.NotifyService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 20; i++) {
            AppDriver.settle();
        }
    }
}
