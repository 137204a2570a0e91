/*
 * An IQ whose child is always an empty secret element, while an encryKey string is held separately
 * through its accessors.
 */
package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.IQ;

public class Secret extends IQ {
	private String  encryKey;

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
        // encryKey is never written here, so the outgoing XML does not change with it.
        buf.append("<secret xmlns=\"hotalk:iq:secretkey\"/>");
        return buf.toString();
	}

	public String getEncryKey() {
		return encryKey;
	}

	public void setEncryKey(String encryKey) {
		this.encryKey = encryKey;
	}

}
