/*
 * An IQ that asks whether a phone number exists, sending it inside a query element in its own
 * namespace. Only the phone number is serialized; jid and the boolean flag are plain fields set
 * and read through accessors.
 */
package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class CheckExistence extends IQ {
	private String jid=null;
	private String phoneNum=null;
	private boolean hotalkUser=false;
	private static final String existenceNamespace = "hotalk:iq:search:existence";
	
	public CheckExistence(){	
	}
	
	public CheckExistence(String phoneNum){	
		this.setPhoneNum(phoneNum);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns=\"").append(existenceNamespace).append("\">");
        // A null number still yields an empty phone element, so the query always has exactly one
        // phone child.
        if (phoneNum != null) {
        	buf.append("<phone>").append(StringUtils.escapeForXML(phoneNum)).append("</phone>");
        } else {
        	buf.append("<phone/>");
        }
        buf.append("</query>");
        return buf.toString();
	}

	
	
	public String getJid() {
		return jid;
	}

	public boolean isHotalkUser() {
		return hotalkUser;
	}

	public void setHotalkUser(boolean hotalkUser) {
		this.hotalkUser = hotalkUser;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	
}
