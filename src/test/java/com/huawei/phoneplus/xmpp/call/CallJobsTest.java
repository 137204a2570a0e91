package com.huawei.phoneplus.xmpp.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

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
import com.huawei.phoneplus.xmpp.conn.ConnectionApiFactory;
import com.huawei.phoneplus.xmpp.conn.IConnectionApi;
import com.huawei.phoneplus.xmpp.conn.LoginParam;
import com.huawei.phoneplus.xmpp.conn.XMPPConnectionApi;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.huawei.call.SessionInfo;
import org.jivesoftware.smackx.huawei.call.SessionRequest;
import org.jivesoftware.smackx.jingleold.JingleActionEnum;
import org.jivesoftware.smackx.jingleold.packet.Jingle;
import org.jivesoftware.smackx.jingleold.packet.huawei.CallLogItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.XmppServer;

/**
 * The call jobs between two clients logged in to the XMPP server stand-in: A through the
 * factories as the app does, B through its own connection and CallApi.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    private static final String ALICE = "60010001@localhost/phone1";
    private static final String BOB = "60010002@localhost/phone2";

    private final Context context = RuntimeEnvironment.getApplication();
    private XmppServer server;
    private IConnectionApi connA;
    private IConnectionApi connB;
    private ICallApi callA;
    private CallApi callB;
    private final Events a = new Events();
    private final Events b = new Events();

    /** What an ICallListener was told, in order. */
    private static final class Events implements ICallListener {
        final BlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();

        public void onSessionRequested(SessionRequest request) { queue.add(request); }
        public void onSessionEstablished(SessionInfo info) { queue.add("established"); }
        public void onSessionBusy(SessionInfo info) { queue.add("busy"); }
        public void onSessionClosed(int reason, SessionInfo info) { queue.add("closed " + reason); }
        public void onGetNetQualityInfo(int signal, int delay) { }
        public void onNetQualityChanged(int type) { }
        public void onSessionRingingBack() { queue.add("ringing"); }
        public void reportCallStatus(String callId, String status) { }

        Object next() throws InterruptedException {
            Object event = queue.poll(20, TimeUnit.SECONDS);
            assertNotNull("no call event", event);
            return event;
        }
    }

    @Before
    public void setUp() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        server = XmppServer.start(XmppServer.DEFAULT_PORT);
        LibraryManager.getLibraryManager().loadLibraries(context);
        LibraryManager.getLibraryManager().initLibraries(context);

        connA = ConnectionApiFactory.getApi();
        connB = new XMPPConnectionApi();
        login(connA, "st-60010001-alice", "phone1");
        login(connB, "st-60010002-bob", "phone2");
        callA = CallApiFactory.getApi();
        callA.init(connA.getConnection(), context, config("60010001"));
        callA.addCallListener(a);
        callB = new CallApi();
        callB.init(connB.getConnection(), context, config("60010002"));
        callB.addCallListener(b);
    }

    private void login(IConnectionApi api, String serviceToken, String resource) {
        api.init(context);
        String query = "serviceToken=" + serviceToken + "&DeviceType=0&DeviceID=" + resource
                + "&appID=com.huawei.remoteassistant";
        String token = Base64.encodeToString(query.getBytes(StandardCharsets.UTF_8), 0);
        assertEquals(0, api.login(new LoginParam("127.0.0.1", XmppServer.DEFAULT_PORT, resource, "localhost",
                token, "com.huawei.remoteassistant", "1", "", "100", "0", "1", "1.0", true, true, true, "")));
    }

    private static CallConfiguration config(String userId) {
        return new CallConfiguration("127.0.0.1", 3478, "token", "device", "0", userId, "com.huawei.remoteassistant");
    }

    /** The state moves on after the listeners are told. */
    private static void awaitState(ICallApi api, int state) throws InterruptedException {
        for (int i = 0; i < 100 && api.getState() != state; i++) {
            Thread.sleep(50);
        }
        assertEquals(state, api.getState());
    }

    @After
    public void tearDown() throws Exception {
        callA.closeCall(15);
        callB.closeCall(15);
        CallApiFactory.destroyApi();
        callB.destroy();
        connA.logout();
        connB.logout();
        ConnectionApiFactory.destroyApi();
        server.stop();
    }

    /** A calls B, B is asked with A's request, accepts, and both are in the call. */
    private void establish() throws Exception {
        callA.vCall(BOB, "Alice");
        SessionRequest request = (SessionRequest) b.next();
        assertEquals(ALICE, request.getFrom());
        assertEquals("Alice", request.getDisplayText());
        assertEquals("ringing", a.next());
        callB.acceptCall();
        assertEquals("established", a.next());
        assertEquals("established", b.next());
        awaitState(callA, 6);
        awaitState(callB, 6);
    }

    @Test
    public void callIsAcceptedAndEstablished() throws Exception {
        establish();
        assertEquals(callA.getCurrentSessionId(), callB.getCurrentSessionId());
    }

    @Test
    public void rejectedCallGivesCallerTheDeclineReason() throws Exception {
        callA.vCall(BOB, "Alice");
        assertTrue(b.next() instanceof SessionRequest);
        callB.rejectCall(17);
        assertEquals("ringing", a.next());
        assertEquals("closed 28", a.next());
        assertEquals("closed 17", b.next());
        awaitState(callA, 0);
    }

    @Test
    public void closingReachesBothSides() throws Exception {
        establish();
        callB.closeCall(15);
        assertEquals("closed 15", b.next());
        assertEquals("closed 14", a.next());
        awaitState(callA, 0);
        awaitState(callB, 0);
    }

    @Test
    public void callToJidNotOnlineFailsAsRemoteOffline() throws Exception {
        callA.vCall("60010002@localhost/gone", "Alice");
        assertEquals("closed 26", a.next());
        awaitState(callA, 0);
    }

    @Test
    public void callsCrossingEachOtherAreBothAnsweredBusy() throws Exception {
        PacketCollector offerToA = connA.getConnection().createPacketCollector(CallJobsTest::isOffer);
        PacketCollector offerToB = connB.getConnection().createPacketCollector(CallJobsTest::isOffer);
        // neither phone takes up the other's offer until both offers are out, so the two cross
        synchronized (callA) {
            synchronized (callB) {
                callA.vCall(BOB, "Alice");
                callB.vCall(ALICE, "Bob");
                assertNotNull(offerToA.nextResult(5000));
                assertNotNull(offerToB.nextResult(5000));
            }
        }
        assertEquals(new HashSet<Object>(Arrays.asList("busy", "closed 24")),
                new HashSet<Object>(Arrays.asList(a.next(), a.next())));
        assertEquals(new HashSet<Object>(Arrays.asList("busy", "closed 24")),
                new HashSet<Object>(Arrays.asList(b.next(), b.next())));
    }

    private static boolean isOffer(Packet packet) {
        return packet instanceof Jingle && ((Jingle) packet).getAction() == JingleActionEnum.SESSION_INITIATE;
    }

    @Test
    public void callLogIsUploaded() throws Exception {
        CallLogApiFactory.getApi().init(connA.getConnection(), context);
        CallLogItem item = new CallLogItem();
        item.setSid("s1");
        CallLogApiFactory.getApi().uploadCallLog(Collections.singletonList(item));
    }

    @Test
    public void inCallIqsAreParsedByThePeer() throws Exception {
        final BlockingQueue<Packet> received = new LinkedBlockingQueue<Packet>();
        connB.getConnection().addPacketListener(received::add, new HiCarePacketFilter());
        DoodleDataIQ doodle = new DoodleDataIQ();
        doodle.setSid("s1");
        doodle.setXsurface(720);
        doodle.setYsurface(400);
        doodle.setSourcedata("1,2;3,4");
        EventIQ event = new EventIQ();
        event.setSid("s1");
        event.setEventType("1");
        event.setActionType(2);
        event.setSeqId(7);
        event.setEventData("AAEC");
        event.setWidth("720");
        event.setHeight("400");
        List<IQ> sent = new ArrayList<IQ>();
        sent.add(doodle);
        sent.add(event);
        sent.add(new ModeIQ(ModeIQ.MODE_TYPE.DOODLE, "s1"));
        sent.add(new OrderIQ("back", "s1"));
        sent.add(new FunVersionIQ(3, "s1"));
        sent.add(new HasPermanentKeyIQ("1", "s1"));
        sent.add(new NavButtonShownIQ("0", "s1"));
        for (IQ iq : sent) {
            iq.setTo(BOB);
            connA.getConnection().sendPacket(iq);
        }
        for (IQ iq : sent) {
            Packet packet = received.poll(10, TimeUnit.SECONDS);
            assertNotNull(packet);
            assertEquals(iq.getClass(), packet.getClass());
            assertEquals(ALICE, packet.getFrom());
            assertEquals(iq.getChildElementXML(), ((IQ) packet).getChildElementXML());
        }
    }
}
