/*
 * An IQ of type SET that sends a push element holding an enable flag and, when present, a device
 * token and an application id.
 */
package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class DeviceToken extends IQ {
	
	/**
	 * Field initializers run before the constructor body, so the defaults declared below do not
	 * overwrite these assignments.
	 */
	public DeviceToken(String appId, String deviceToken, int enable) {
		this.enable = enable;
		this.deviceToken = deviceToken;
		this.appId = appId;
		setType(Type.SET);
	}
	
	private int enable = 0;
	private String deviceToken = null;
	private String appId = null;
	

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<push xmlns=\"hotalk:iq:push\">");
		// The int is written as is, for example 1 gives <enable>1</enable>.
		buf.append("<enable>").append(enable).append("</enable>");
        if (deviceToken != null) {
        	buf.append("<devicetoken>").append(StringUtils.escapeForXML(deviceToken)).append("</devicetoken>");
        }
        if (appId != null) {
        	buf.append("<appid>").append(StringUtils.escapeForXML(appId)).append("</appid>");
        }
		buf.append("</push>");
		return buf.toString();
	}

}
