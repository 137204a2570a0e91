/*
 * Uploads call log entries as a CallLog IQ of type SET over the XMPP connection given to init, and
 * blocks until the reply with the same packet ID arrives or the timeout passes. Failures surface
 * as CommunicationException codes: 1 when the connection is absent or down or the send fails, 2
 * when no reply arrives, and 3 for an error reply. The static sessionInfo is shared by every
 * instance and lets the first item pick up audio and video transport details when its session ID
 * matches.
 */
package com.huawei.phoneplus.xmpp.call;

import android.content.Context;

import com.huawei.phoneplus.xmpp.call.call.ICallLogApi;
import com.huawei.phoneplus.xmpp.exception.CommunicationException;

import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.huawei.call.SessionInfo;
import org.jivesoftware.smackx.jingleold.packet.huawei.CallLog;
import org.jivesoftware.smackx.jingleold.packet.huawei.CallLogItem;

public class CallLogApi implements ICallLogApi {
    static SessionInfo sessionInfo;

    private Connection mConnection;

    CallLogApi() {
    }

    /**
     * The cause is attached only when one exists, so the code-only constructor is used otherwise.
     */
    private CommunicationException getCommunicationException(int pError, Exception pException) {
        if (pException != null) {
            return new CommunicationException(pError, pException);
        }
        return new CommunicationException(pError);
    }

    @Override
    public synchronized void init(Connection pconnection, Context pContext) {
        mConnection = pconnection;
    }

    @Override
    public void uploadCallLog(List<CallLogItem> items) throws CommunicationException {
        // Either a connection that was never set through init or one that has since disconnected
        // fails fast with code 1.
        if (mConnection == null || !mConnection.isConnected()) {
            throw getCommunicationException(1, null);
        }
        // Only the first item is checked against the stored session; an empty list skips
        // enrichment and is still sent.
        if (items.size() > 0 && sessionInfo != null && items.get(0).getSid() != null
                && items.get(0).getSid().equals(sessionInfo.getSid())) {
            items.get(0).constructAudioVideoTransInfo(sessionInfo.getAudioTransport(),
                    sessionInfo.getVideoTransport());
        }
        CallLog packet_send = new CallLog();
        packet_send.setFrom(mConnection.getUser());
        packet_send.setType(IQ.Type.SET);
        packet_send.setCallLogItems(items);
        // The collector is registered before sending so that a reply arriving immediately is not
        // missed.
        PacketFilter filter = new PacketIDFilter(packet_send.getPacketID());
        PacketCollector packetCollector = mConnection.createPacketCollector(filter);
        try {
            mConnection.sendPacket(packet_send);
        } catch (Exception e) {
            throw getCommunicationException(1, e);

        }
        // nextResult waits up to the configured reply timeout and gives null on expiry; the reply
        // with this packet ID is cast to CallLog.
        CallLog packet_receive =
                (CallLog) packetCollector
                        .nextResult(SmackConfiguration.getPacketReplyTimeout());
        // Cancelling unregisters the collector from the connection once the single expected reply
        // has been taken.
        packetCollector.cancel();
        if (packet_receive == null) {
            throw getCommunicationException(2, null);
        } else if (packet_receive.getType() == IQ.Type.ERROR) {
            throw getCommunicationException(3, null);
        }
    }
}
