// Stand-in for the native NAT/ICE libraries (libice.so, libHuaweiNat.so) behind the `native`
// methods of HuaweiNat: served on the JVM as a Robolectric shadow (src/test/resources/
// robolectric.properties names it). There is no STUN server: each media gathers one loopback host
// candidate on a UDP socket, and the connectivity check sends a request to the peer's candidate and
// reports success when the peer's socket answers.
package standin;

import com.huawei.phoneplus.xmpp.call.nat.CandidateGatherResult;
import com.huawei.phoneplus.xmpp.call.nat.Carrier;
import com.huawei.phoneplus.xmpp.call.nat.CarrierCandidate;
import com.huawei.phoneplus.xmpp.call.nat.ConnectivityCheckResult;
import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;
import com.huawei.phoneplus.xmpp.call.nat.ICETokenAuth;
import com.huawei.phoneplus.xmpp.call.nat.RouteRules;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.jivesoftware.smackx.jingle.nat.ICECandidate;
import org.jivesoftware.smackx.jingle.nat.ICEResolver;
import org.jivesoftware.smackx.jingleold.nat.ConnectivityCheckListener;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = HuaweiNat.class, isInAndroidSdk = false)
public class ShadowHuaweiNat {
    private static final String LOOPBACK = "127.0.0.1";
    private static final long CHECK_TIME_MS = 10000;
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Map<Integer, Media> MEDIA = new ConcurrentHashMap<>();

    /** One allocated media: its socket answers checks and reports the answer to its own check. */
    private static final class Media extends Thread {
        final int id;
        final DatagramSocket socket;
        volatile ConnectivityCheckListener check;

        Media(int id, DatagramSocket socket) {
            super("ice-media-" + id);
            this.id = id;
            this.socket = socket;
            setDaemon(true);
        }

        @Override
        public void run() {
            byte[] buf = new byte[64];
            while (!socket.isClosed()) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(p);
                    String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                    if ("CHECK".equals(msg)) {
                        send(p.getAddress(), p.getPort(), "ACK");
                    } else if ("ACK".equals(msg) && check != null) {
                        ConnectivityCheckListener l = check;
                        check = null;
                        l.onSuccess(id, new ConnectivityCheckResult(HuaweiNat.ip2Long(LOOPBACK),
                                socket.getLocalPort(), HuaweiNat.ip2Long(p.getAddress().getHostAddress()),
                                p.getPort(), false, true));
                    }
                } catch (IOException e) {
                    return;
                }
            }
        }

        void send(InetAddress to, int port, String msg) throws IOException {
            byte[] data = msg.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(data, data.length, to, port));
        }
    }

    @Implementation
    protected static int loadLibrary(Context context) {
        return context == null ? -1 : 0;
    }

    @Implementation
    protected static int nat_log_path_set(String logPath, int logLevel) {
        return 0;
    }

    @Implementation
    protected static int ice_init(String serverUrlGet) {
        return 0;
    }

    @Implementation
    protected static int ice_log_reg() {
        return 0;
    }

    @Implementation
    protected static int ice_media_rec_reg() {
        return 0;
    }

    /** Carrier information is collected against the STUN server, which this device has none of. */
    @Implementation
    protected static int nat_net_carrier_infor_collect() {
        return -1;
    }

    @Implementation
    protected static int ice_session_alloc(String stunServerAddr, int stunServerPort, String appId,
            String deviceId, char serviceType, int routeMode, ICETokenAuth iceTokenAuth, Carrier carrier,
            int[] streamCompList, CarrierCandidate[] carrierCandidateList, RouteRules routeRules,
            HuaweiNat.DnsOrCarrierListener listener) {
        listener.onSuccess();
        return IDS.incrementAndGet();
    }

    @Implementation
    protected static int ice_session_free(int iceId) {
        return 0;
    }

    @Implementation
    protected static int ice_media_alloc(int sessionId, int protocol, int port, int portRtcp,
            long[] iplist, int iplistLen, int gatherType, String mediaType, boolean setTos,
            ICEResolver.CandidatesGatherListener listener) {
        DatagramSocket socket;
        try {
            socket = bind(port);
        } catch (IOException e) {
            return -1;
        }
        Media media = new Media(IDS.incrementAndGet(), socket);
        MEDIA.put(media.id, media);
        media.start();
        String ufrag = UUID.randomUUID().toString().substring(0, 8);
        String pwd = UUID.randomUUID().toString();
        ICECandidate[] cands = new ICECandidate[2];
        for (int comp = 1; comp <= 2; comp++) {
            ICECandidate c = new ICECandidate();
            c.setIntIP(HuaweiNat.ip2Long(LOOPBACK));
            c.setPort(socket.getLocalPort() + comp - 1);
            c.setIType(0);
            c.setIProtocol(17);
            c.setComponentid(comp);
            c.setFoundation("1");
            c.setPriority((126 << 24) + 256 - comp);
            c.setUsername(ufrag);
            c.setPassword(pwd);
            cands[comp - 1] = c;
        }
        listener.onSuccess(media.id, new CandidateGatherResult(cands, null, null, null));
        return media.id;
    }

    private static DatagramSocket bind(int port) throws IOException {
        try {
            return new DatagramSocket(new InetSocketAddress(LOOPBACK, port));
        } catch (IOException e) {
            return new DatagramSocket(new InetSocketAddress(LOOPBACK, 0));
        }
    }

    @Implementation
    protected static int ice_media_free(int iceid) {
        Media media = MEDIA.remove(iceid);
        if (media != null) {
            media.check = null;
            media.socket.close();
        }
        return 0;
    }

    /** Sends a check request to each RTP candidate of the peer until one answers or time runs out. */
    @Implementation
    protected static int ice_conncheck_start(int streamId, ICECandidate[] cands, int len,
            String remoteUserName, boolean isPerform, ConnectivityCheckListener listener) {
        final Media media = MEDIA.get(streamId);
        if (media == null || len == 0) {
            return -1;
        }
        media.check = listener;
        new Thread(() -> {
            long end = System.nanoTime() + CHECK_TIME_MS * 1000000L;
            while (media.check == listener && System.nanoTime() < end) {
                for (int i = 0; i < len; i++) {
                    if (cands[i].getComponentid() == 1) {
                        try {
                            media.send(InetAddress.getByName(cands[i].getIp()), cands[i].getPort(), "CHECK");
                        } catch (IOException e) {
                            listener.onFailed(streamId, -1, e.getMessage());
                            return;
                        }
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (media.check == listener) {
                media.check = null;
                listener.onTimeout(streamId);
            }
        }, "ice-check-" + streamId).start();
        return 0;
    }

    @Implementation
    protected static void on_connect_success(int iceId, int mediaId) {
    }
}
