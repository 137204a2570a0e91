package com.huawei.phoneplus.xmpp.call.packet;

import com.huawei.phoneplus.xmpp.call.iq.DoodleDataIQ;
import com.huawei.phoneplus.xmpp.call.iq.EventIQ;
import com.huawei.phoneplus.xmpp.call.iq.FunVersionIQ;
import com.huawei.phoneplus.xmpp.call.iq.HasPermanentKeyIQ;
import com.huawei.phoneplus.xmpp.call.iq.ModeIQ;
import com.huawei.phoneplus.xmpp.call.iq.NavButtonShownIQ;
import com.huawei.phoneplus.xmpp.call.iq.OrderIQ;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

/** Accepts the in-call IQs the peer sends: remote control, doodle, mode and capability notices. */
public class HiCarePacketFilter implements PacketFilter {
    public boolean accept(Packet packet) {
        return packet instanceof EventIQ || packet instanceof DoodleDataIQ || packet instanceof ModeIQ
                || packet instanceof OrderIQ || packet instanceof FunVersionIQ
                || packet instanceof HasPermanentKeyIQ || packet instanceof NavButtonShownIQ;
    }
}
