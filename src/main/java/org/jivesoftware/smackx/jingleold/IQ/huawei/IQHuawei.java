/*
 * Builds bare IQ stanzas with this class as the concrete type. createIQ is the generic factory
 * that sets the ID, addresses and type. createAck and createJingleError derive a reply from a
 * received IQ by reversing its addresses. Both helpers go through createIQ, whose parameter order
 * is (to, from), so they pass the request's from first.
 */
package org.jivesoftware.smackx.jingleold.IQ.huawei;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.jingleold.packet.JingleError;

public class IQHuawei extends IQ
{
	
	/**
	 * To is receiver,from is sender
	 * @param preIQ
	 */
	public static IQ createAck ( IQ preIQ )
	{
		IQ result = null;
		if (null == preIQ)
			return result;
		
		if(!preIQ.getType().equals(Type.SET))
			return result;
		
		String to = preIQ.getTo();
		String from = preIQ.getFrom();
		
		// The swap happens here: a SET to B from A yields a RESULT to A from B. The result reuses
		// the request's packet ID so the two can be matched.
		result = createIQ(preIQ.getPacketID(), from, to, Type.RESULT);
		
		return result;
	}
	
	/**
	 * To is receiver,from is sender
	 * @param packetID
	 * @param to
	 * @param from
	 * @param type
	 */
	public static IQ createIQ (String packetID,String to,String from,Type type)
	{
		IQ result = new IQHuawei();
		
		result.setPacketID(packetID);
		result.setTo(to);
		result.setFrom(from);
		result.setType(type);
		
		return result;
	}
	
	/**
	 * To is receiver,from is sender
	 * @param packetID
	 * @param preIQ
	 * @param error
	 */
	public static IQ createJingleError ( String packetID,IQ preIQ,JingleError error )
	{
		IQ result = null;
		if (null == error)
			return result;
		
		String to = preIQ.getTo();
		String from = preIQ.getFrom();
		
		result = createIQ(packetID, from, to, Type.ERROR);
		
		List<PacketExtension> acks = new ArrayList<PacketExtension>();
		acks.add(error);
		
		XMPPError xmppError = new XMPPError(0,XMPPError.Type.CANCEL,error.toString(), "",acks);
		// This replaces the packetID argument that createIQ set with the request's ID, so the
		// error always carries preIQ's ID.
		result.setPacketID(preIQ.getPacketID());
		result.setError(xmppError);
		return result;
	}

	@Override
	public String getChildElementXML()
	{
		return null;
	}


}
