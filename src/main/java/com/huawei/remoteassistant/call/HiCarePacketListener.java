package com.huawei.remoteassistant.call;

import android.app.Instrumentation;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.huawei.phoneplus.xmpp.call.iq.DoodleDataIQ;
import com.huawei.phoneplus.xmpp.call.iq.EventIQ;
import com.huawei.phoneplus.xmpp.call.iq.FunVersionIQ;
import com.huawei.phoneplus.xmpp.call.iq.HasPermanentKeyIQ;
import com.huawei.phoneplus.xmpp.call.iq.ModeIQ;
import com.huawei.phoneplus.xmpp.call.iq.NavButtonShownIQ;
import com.huawei.phoneplus.xmpp.call.iq.OrderIQ;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

import unnamed.AccountManager;
import unnamed.AppContext;
import unnamed.CanvasManager;
import unnamed.Logger2;

/**
 * Takes the in-call IQs of the peer: mode, order and capability notices become XmppNotifier
 * statuses, doodle strokes go to the screen that draws them, and remote-control touches and keys
 * are played on this phone.
 */
public class HiCarePacketListener implements PacketListener {
    private static final String TAG = "HiCarePacketListener";

    private static long lastSeqId = 0L;

    private static long downTime = 0L;

    private final Handler handler;

    public HiCarePacketListener(Handler handler, AtomicBoolean closedFlag, AtomicInteger lastReason) {
        this.handler = handler;
    }

    public static synchronized void reset() {
        lastSeqId = 0L;
        downTime = 0L;
    }

    public void setSeqId(long seqId) {
        synchronized (HiCarePacketListener.class) {
            lastSeqId = seqId;
        }
    }

    @Override
    public void processPacket(Packet packet) {
        if (packet instanceof ModeIQ) {
            notifyStatus(ModeIQ.MODE_TYPE.DOODLE.equals(((ModeIQ) packet).getMode()) ? 14 : 13);
        } else if (packet instanceof OrderIQ) {
            if (OrderIQ.ORDER_TYPE.CLEAR_DOODLE.equals(((OrderIQ) packet).getOrderType())) {
                notifyStatus(24);
            }
        } else if (packet instanceof FunVersionIQ) {
            AccountManager.getInstance().setDoodleVersion(((FunVersionIQ) packet).getDoodleVersion());
            notifyStatus(37);
        } else if (packet instanceof HasPermanentKeyIQ) {
            CallManager.getInstance().getPermanentKeyFlag().set("1".equals(((HasPermanentKeyIQ) packet).getHasPermanentKey()));
            notifyStatus(12);
        } else if (packet instanceof NavButtonShownIQ) {
            try {
                CallManager.getInstance().getNavButtonState().set(Integer.parseInt(((NavButtonShownIQ) packet).getNavButtonShown()));
                notifyStatus(46);
            } catch (NumberFormatException e) {
                Logger2.warn(TAG, "bad navButtonShown");
            }
        } else if (packet instanceof DoodleDataIQ) {
            drawDoodle((DoodleDataIQ) packet);
        } else if (packet instanceof EventIQ) {
            playEvent((EventIQ) packet);
        }
    }

    private void notifyStatus(final int status) {
        handler.post(() -> XmppNotifier.getInstance().notifyObservers(status));
    }

    /**
     * The stroke's "x,y,x,y,..." points are scaled from the sender's surface to the drawing area
     * here: the controller's draw area when it set one, else this phone's surface.
     */
    private void drawDoodle(DoodleDataIQ iq) {
        CanvasManager.DrawCallback callback = CanvasManager.getInstance().getDrawCallback();
        if (callback == null || iq.getSourcedata() == null || iq.getXsurface() <= 0 || iq.getYsurface() <= 0) {
            return;
        }
        CanvasManager canvas = CanvasManager.getInstance();
        float width = canvas.getDrawWidth() > 0 ? canvas.getDrawWidth() : CanvasManager.getSurfaceWidth();
        float height = canvas.getDrawHeight() > 0 ? canvas.getDrawHeight() : CanvasManager.getSurfaceHeight();
        String[] parts = iq.getSourcedata().split(",");
        float[] points = new float[parts.length - parts.length % 2];
        try {
            for (int i = 0; i < points.length; i += 2) {
                points[i] = Float.parseFloat(parts[i]) * width / iq.getXsurface();
                points[i + 1] = Float.parseFloat(parts[i + 1]) * height / iq.getYsurface();
            }
        } catch (NumberFormatException e) {
            Logger2.warn(TAG, "bad doodle data");
            return;
        }
        callback.onDraw(points);
    }

    /**
     * Event type 257 carries a key code; the other events carry a touch as MotionEventEncoder
     * wrote it. Touches older than the last one played are dropped, since the sender sends each
     * on its own thread.
     */
    private void playEvent(EventIQ iq) {
        Instrumentation instrumentation = new Instrumentation();
        try {
            if ("257".equals(iq.getEventType())) {
                instrumentation.sendKeyDownUpSync(Integer.parseInt(iq.getEventData()));
                return;
            }
            synchronized (HiCarePacketListener.class) {
                if (iq.getSeqId() <= lastSeqId) {
                    return;
                }
                lastSeqId = iq.getSeqId();
            }
            MotionEvent event = decodeTouch(Base64.decode(iq.getEventData(), Base64.DEFAULT));
            instrumentation.sendPointerSync(event);
            event.recycle();
        } catch (RuntimeException e) {
            Logger2.warn(TAG, "remote event not played: " + e.getMessage());
        }
    }

    private static MotionEvent decodeTouch(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int action = buffer.getInt();
        int count = buffer.getInt();
        DisplayMetrics metrics = AppContext.getInstance().getContext().getResources().getDisplayMetrics();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = buffer.getInt();
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = buffer.getInt() * metrics.widthPixels / 1000f;
            coords[i].y = buffer.getInt() * metrics.heightPixels / 1000f;
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        long now = SystemClock.uptimeMillis();
        synchronized (HiCarePacketListener.class) {
            if (action == MotionEvent.ACTION_DOWN) {
                downTime = now;
            }
        }
        return MotionEvent.obtain(downTime, now, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }
}
