/*
 * Reports a summary of a Jingle packet to LogUtils. The summary keeps the initiator, responder,
 * action, packet ID, route strategy, carrier type, network type, ctrl value and the caller's type
 * label. Only the last three characters of the part before '@' are kept for each JID.
 */
package org.jivesoftware.smackx.jingleold;

import java.util.LinkedHashMap;

import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.jingleold.packet.Jingle;

public final class JingleLog
{
	/**
	 * Returns the three characters just before the first '@'. For example, "alice@host" gives
	 * index 5 and returns "ice". If there is no '@', or three or fewer characters precede it, the
	 * result is "xxx"; null input returns null.
	 */
	private static String subJingleData(String jid)
	{
		if (jid == null)
		{
			return null;
		}
		int index = jid.indexOf("@");
		if (index > 3)
		{
			return jid.substring(0, index).substring(index - 3, index);
		}
		return "xxx";
	}

	public static void reportJingle(Jingle jingle, String type)
	{
		if (jingle == null)
		{
			LogUtils.reportLog(type, "jingle is null");
			return;
		}
		// A LinkedHashMap keeps the report keys in insertion order. The map holds nine entries,
		// matching the initial capacity.
		LinkedHashMap<String, String> messageMap = new LinkedHashMap<String, String>(9);
		messageMap.put("jingle_initiator", subJingleData(jingle.getInitiator()));
		messageMap.put("jingle_responder", subJingleData(jingle.getResponder()));
		messageMap.put("jingle_action", "" + jingle.getAction());
		messageMap.put("jingle_PacketID", "" + jingle.getPacketID());
		messageMap.put("jingle_route_rules", jingle.getRouteRules() == null ? null : "" + jingle.getRouteRules().getStrategy());
		messageMap.put("jingle_carrier", jingle.getCarrier() != null ? "" + jingle.getCarrier().getCarrierType(): null);
		messageMap.put("jingle_network_type", jingle.getNetworkType());
		messageMap.put("jingle_ctrl", jingle.getCtrl());
		messageMap.put("collect_from", type);
		LogUtils.reportJingle(messageMap);
		LogUtils.d(type, "[jingle]" + messageMap.toString());
	}
}
