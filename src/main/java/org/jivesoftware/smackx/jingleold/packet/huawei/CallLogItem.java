/*
 * Holds one call record and renders it as an item element. A fixed block of base fields always
 * comes first, then optional fields only when non-empty, then access info, the server address
 * section and per-media transport sections. Fields are filled by setters, by initCallLogItem as a
 * parser visits child elements one name at a time, and by constructAudioVideoTransInfo from STUN
 * transport statistics. toXML has a side effect: an empty client version is replaced by a default
 * and kept in the field.
 */
package org.jivesoftware.smackx.jingleold.packet.huawei;

import android.text.TextUtils;

import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;

import java.io.IOException;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.huawei.utils.StunTransportInfo;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CallLogItem {

	private int accessinfo;

	private String calltime;
	private String endtime;
	private String initiator;
	private String responder;
	private String sid;

	private String reason;

	private long flow;

	private int callType;
	private String type;
	private String duration;
	private String device;
	private String deviceId;

	private String nettype;

	private String mos;
	private String clientversion;

	private NetInfo serverInfo;

	private TransportInfo audioTransportInfo;
	private TransportInfo videoTransportInfo;

	public CallLogItem() {
	}

	/**
	 * Writes the opening item tag and the ten base fields unconditionally, so unset strings are
	 * appended by StringBuilder as the text null and unset numbers as 0.
	 */
	private StringBuilder initBaseParam() {

		StringBuilder sb = new StringBuilder();
		sb.append("<item>");
		sb.append("<sid>").append(sid).append("</sid>");
		sb.append("<initiator>").append(initiator).append("</initiator>");
		sb.append("<responder>").append(responder).append("</responder>");
		sb.append("<calltime>").append(calltime).append("</calltime>");
		sb.append("<endtime>").append(endtime).append("</endtime>");
		sb.append("<duration>").append(duration).append("</duration>");
		sb.append("<flow>").append(flow).append("</flow>");
		sb.append("<device>").append(device).append("</device>");
		sb.append("<calltype>").append(callType).append("</calltype>");
		sb.append("<type>").append(type).append("</type>");

		return sb;

	}

	/**
	 * Server addresses come only from the audio side, so when audioTrans is null serverInfo keeps
	 * its previous value even if video data is given. Each side is converted independently, so
	 * either transport section may be absent from the XML.
	 */
	public void constructAudioVideoTransInfo(StunTransportInfo audioTrans, StunTransportInfo videoTrans) {
		if (audioTrans != null) {
			// The controlling and controlled server IPs fill inistunserv and resstunserv, and
			// routetrace is null, so NetInfo writes only those two children.
			serverInfo = new NetInfo(HuaweiNat.long2Ip(audioTrans.getControllingServerIp()),
					HuaweiNat.long2Ip(audioTrans.getControlledServerIp()), null);

			audioTransportInfo = StunToTransportUtils.convertStunTransportInfo(audioTrans);
		}

		if (videoTrans != null) {
			videoTransportInfo = StunToTransportUtils.convertStunTransportInfo(videoTrans);
		}

	}

	public String getReason() {
		return reason;
	}

	public String getSid() {
		return sid;
	}

	/**
	 * Called once per child element name while parsing an item; names not listed leave the item
	 * unchanged, and it returns this so calls can be chained. calltype text must be an integer, or
	 * Integer.parseInt throws NumberFormatException.
	 */
	public CallLogItem initCallLogItem(String name, XmlPullParser parser) throws IOException, XmlPullParserException {

		if ("sid".equals(name)) {
			sid = parser.nextText();
		} else if ("initiator".equals(name)) {
			initiator = parser.nextText();
		} else if ("responder".equals(name)) {
			responder = parser.nextText();
		} else if ("calltype".equals(name)) {
			callType = Integer.parseInt(parser.nextText());
		} else if ("type".equals(name)) {
			setType(parser.nextText());
		} else if ("calltime".equals(name)) {
			calltime = parser.nextText();
		} else if ("endtime".equals(name)) {
			endtime = parser.nextText();
		}

		return this;

	}

	public void setAccessInfo(int accessinfo) {
		this.accessinfo = accessinfo;
	}

	public void setCallType(int callType) {
		this.callType = callType;
	}

	public void setCalltime(String calltime) {
		this.calltime = calltime;
	}

	public void setClientVersion(String version) {

		clientversion = version;

	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setFlow(long flow) {
		this.flow = flow;
	}

	public void setInitiator(String initiator) {
		this.initiator = initiator;
	}

	public void setMos(String mos) {
		this.mos = mos;
	}

	public void setNetType(String nettype) {
		this.nettype = nettype;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setResponder(String responder) {
		this.responder = responder;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Optional text fields appear only when non-empty, while accessinfo is always written, so 0
	 * appears when it was never set.
	 */
	public String toXML() {

		StringBuilder sb = initBaseParam();

		if (!TextUtils.isEmpty(reason)) {
			sb.append("<reason>").append(reason).append("</reason>");
		}

		if (!TextUtils.isEmpty(nettype)) {
			sb.append("<nettype>").append(nettype).append("</nettype>");
		}

		if (!TextUtils.isEmpty(deviceId)) {
			sb.append("<deviceId>").append(deviceId).append("</deviceId>");
		}

		if (!TextUtils.isEmpty(mos)) {
			sb.append("<mos>").append(mos).append("</mos>");
		}

		sb.append("<accessinfo>").append(accessinfo).append("</accessinfo>");

		if (null != serverInfo) {
			sb.append(serverInfo.toXML());
		}

		if (null != audioTransportInfo) {
			sb.append(audioTransportInfo.toXML());
		}

		if (null != videoTransportInfo) {
			sb.append(videoTransportInfo.toXML());
		}

		// The default is stored back in the field, so it also applies to later calls.
		if (StringUtils.isEmpty(clientversion)) {
			clientversion = "1.0.6";
		}
		sb.append("<clientversion>").append(clientversion).append("</clientversion>");

		sb.append("</item>");

		return sb.toString();
	}

}
