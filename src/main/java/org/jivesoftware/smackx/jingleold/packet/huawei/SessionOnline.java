/*
 * Builds a SET IQ whose payload is a single self-closing jingle element in the urn:xmpp:jingle:1
 * namespace with action session-online, carrying the initiator, responder and sid given to the
 * constructor.
 */
package org.jivesoftware.smackx.jingleold.packet.huawei;

import org.jivesoftware.smack.packet.IQ;

public class SessionOnline extends IQ {

	private String initiator = null;
	private String responder = null;
	private String sid = null;

	public SessionOnline(String initiator, String responder, String sid) {
		this.initiator = initiator;
		this.responder = responder;
		this.sid = sid;
		setType(IQ.Type.SET);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<jingle xmlns=\"");
		sb.append("urn:xmpp:jingle:1");
		sb.append("\" initiator=\"");
		sb.append(initiator);
		sb.append("\" responder=\"");
		sb.append(responder);
		sb.append("\" action=\"");
		sb.append("session-online");
		sb.append("\" sid=\"");
		sb.append(sid);
		sb.append("\"/>");

		return sb.toString();
	}

}
