/*
 * Builds a SET IQ whose push child, in the hotalk:iq:push namespace, reports an enable flag with
 * an optional device token and app id.
 */
package org.jivesoftware.smack.packet;

public class DeviceToken extends IQ {

	private int enable = 0;
	
	private String deviceToken = null;

	private String appId = null;
	
	public DeviceToken(String appId, String deviceToken, int enable) {
		this.enable = enable;
		this.deviceToken = deviceToken;
		this.appId = appId;
		this.setType(Type.SET);
	}

	/**
	 * The enable element is always written, while devicetoken and appid appear only when non-null.
	 * For example, a null token with app id "a" yields only the enable and appid elements.
	 */
	@Override
	public String getChildElementXML() {
		StringBuilder builder = new StringBuilder();
		builder.append("<push xmlns=\"hotalk:iq:push\">");
			builder.append("<enable>");
			builder.append(enable);
			builder.append("</enable>");
			if (null!=deviceToken){
				builder.append("<devicetoken>");
				builder.append(deviceToken);
				builder.append("</devicetoken>");
			}
			if (null!=appId){
				builder.append("<appid>");
				builder.append(appId);
				builder.append("</appid>");
			}
		builder.append("</push>");
		return builder.toString();
	}

}
