/*
 * Builds the XML payload of a set-type IQ that reports finished calls. A CallLog holds a list of
 * CallLogItem records, and getChildElementXML wraps each item's toXML in a callog element under
 * the hotalk:iq:callog namespace. Each item writes its own call fields, then an optional net
 * element from Net and audio/video elements from TransportInfo. constructAudioVideoTransInfo fills
 * those nested parts from StunTransportInfo measurements, turning numeric addresses into text with
 * HuaweiNat.long2Ip. A static flag shared by every item decides whether video QP tracking data is
 * attached, and it must be set before constructAudioVideoTransInfo runs to take effect.
 */
package org.jivesoftware.smackx.jingle.packet;

import java.util.ArrayList;
import java.util.List;

import android.text.TextUtils;

import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;
import com.huawei.phoneplus.xmpp.call.nat.StunTransportInfo;
import com.huawei.phoneplus.xmpp.call.utils.MediaQualityWatcherUtil;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 通话日志上报IQ，可包含多个通话记录条目
 */
public class CallLog extends IQ {
	public static final String NAMESPACE = "hotalk:iq:callog";
	public static final String NODENAME = "callog";
	// 是否需要上报视频质量跟踪信息
	static boolean needUploadVideoTrackInfo = false;
	/**
	 * Items are serialized in insertion order. getCallLogItems hands out this same list, so
	 * changes made through it show up in the next serialization.
	 */
	private List<CallLogItem> callLogItems = new ArrayList<CallLog.CallLogItem>();

	public CallLog() {
		// Every CallLog is sent as a set-type IQ, so callers need not set the type themselves.
		this.setType(Type.SET);
	}

	public void addCallLogItem(CallLogItem item) {
		callLogItems.add(item);
	}

	public List<CallLogItem> getCallLogItems() {
		return callLogItems;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\">");
		for (CallLogItem item : callLogItems) {
			if (item != null) {
				buf.append(item.toXML());
			}
		}
		buf.append("</").append(getElementName()).append(">");
		return buf.toString();
	}

	public void removeCallLogItem(CallLogItem item) {
		// Removal goes by equals, which CallLogItem does not override. So only the same instance
		// is removed, and only its first occurrence.
		callLogItems.remove(item);
	}

	public void setCallLogItems(List<CallLogItem> callLogItems) {
		// The list is replaced, not copied, so later changes through the caller's reference affect
		// this IQ.
		this.callLogItems = callLogItems;
	}

	public static String getElementName() {
		return NODENAME;
	}

	/**
	 * Affects every item whose transport info is built after this call, across all CallLog
	 * instances.
	 */
	public static void setNeedUploadVideoTrackInfo(boolean needUploadVideoTrackInfo) {
		CallLog.needUploadVideoTrackInfo = needUploadVideoTrackInfo;
	}

	public static String getNamespace() {
		return NAMESPACE;
	}

	/**
	 * 单条通话记录及其XML生成
	 */
	public static class CallLogItem {
		/**
		 * sid through type, plus flow and calltype, are always written by toXML. A null String
		 * shows as the text null. The remaining text fields are written only when non-empty.
		 */
		private String sid;
		private String initiator;
		private String responder;
		private String calltime;
		private String endTime;
		private String duration;
		private long flow;
		private String device;
		private int calltype;
		private String type;
		private String nettype;
		private String deviceId;// 终端deviceId
		private String netinfo;
		/**
		 * Nested sections, each written only when non-null. constructAudioVideoTransInfo is one
		 * way to fill them.
		 */
		private CallLogItem.Net serverInfo;
		private CallLogItem.TransportInfo audioTransport;
		private CallLogItem.TransportInfo videoTransport;
		private String mediaInfo;
		/**
		 * Always written, so an unset value appears as 0.
		 */
		private int accessInfo;
		private String wifiSsid;

		private String setTime;
		private String mos;
		private String reason;
		private String clientVersion;

		/**
		 * Copies one media stream's ICE results into a TransportInfo. allocaddr lists the
		 * controlling side's host, server-reflexive and relay addresses, then the controlled
		 * side's, each group ending in a semicolon, for example
		 * hostA,srflxA,relayA;hostB,srflxB,relayB;. routechange is not set here, so it stays false
		 * and is left out of the XML.
		 */
		private CallLogItem.TransportInfo buildTransportInfo(StunTransportInfo stunTransportInfo) {
			CallLogItem.TransportInfo transportInfo = new CallLogItem.TransportInfo(stunTransportInfo.getMediaType());
			StringBuilder allocAddr = new StringBuilder();
			allocAddr.append(HuaweiNat.long2Ip(stunTransportInfo.getControllingHostIP())).append(",")
					.append(HuaweiNat.long2Ip(stunTransportInfo.getControllingSrflxIP())).append(",")
					.append(HuaweiNat.long2Ip(stunTransportInfo.getControllingRelayIP())).append(";");
			allocAddr.append(HuaweiNat.long2Ip(stunTransportInfo.getControlledHostIP())).append(",")
					.append(HuaweiNat.long2Ip(stunTransportInfo.getControlledSrflxIP())).append(",")
					.append(HuaweiNat.long2Ip(stunTransportInfo.getControlledRelayIP())).append(";");
			transportInfo.setAllocaddr(allocAddr.toString());
			transportInfo.setAllocdur(stunTransportInfo.getGatherAddrTime());

			// connchkrs holds three semicolon-terminated pairs, controlling side first: the used
			// addresses, the used ports, then protocol type and connection type, for example
			// ipA,ipB;portA,portB;proto,conn;.
			StringBuilder usedAddrString = new StringBuilder();
			usedAddrString.append(HuaweiNat.long2Ip(stunTransportInfo.getControllingUsedIP())).append(",")
					.append(HuaweiNat.long2Ip(stunTransportInfo.getControlledUsedIP())).append(";");
			usedAddrString.append(stunTransportInfo.getControllingUsedPort()).append(",")
					.append(stunTransportInfo.getControlledUsedPort()).append(";");
			usedAddrString.append(stunTransportInfo.getProtocolType()).append(",")
					.append(stunTransportInfo.getConnType()).append(";");

			transportInfo.setConnchkrs(usedAddrString.toString());
			transportInfo.setConnchkdur(stunTransportInfo.getConnChkTime());
			transportInfo.setSendpacount(stunTransportInfo.getSendPackageNum());
			transportInfo.setSendpafailedcount(stunTransportInfo.getSendPackageLossNum());
			transportInfo.setRecvpacount(stunTransportInfo.getRecvPackageNum());
			transportInfo.setQuality(stunTransportInfo.getQuality());
			return transportInfo;
		}

		/**
		 * Either argument may be null, which leaves the matching section as it was. Server
		 * addresses come only from the audio stream, so a video-only call gets no net element
		 * unless one was set earlier. routetrace is passed as null and is therefore omitted from
		 * the XML.
		 */
		public void constructAudioVideoTransInfo(StunTransportInfo audioTransportInfo,
				StunTransportInfo videoTransportInfo) {
			if (audioTransportInfo != null) {
				serverInfo = new CallLogItem.Net(HuaweiNat.long2Ip(audioTransportInfo.getControllingServerIp()),
						HuaweiNat.long2Ip(audioTransportInfo.getControlledServerIp()), null);
				audioTransport = buildTransportInfo(audioTransportInfo);
			}
			if (videoTransportInfo != null) {
				videoTransport = buildTransportInfo(videoTransportInfo);
				// The flag is read at this moment, so the track is attached only if
				// setNeedUploadVideoTrackInfo(true) ran before this call.
				if (needUploadVideoTrackInfo) {
					videoTransport.setVideoQPTrack(videoTransportInfo.getVideoQPTrack());
				}
			}
		}

		public void setAudioTransportInfo(StunTransportInfo audioTransportInfo) {
		}

		public String getSid() {
			return sid;
		}

		public void setSid(String sid) {
			this.sid = sid;
		}

		public String getInitiator() {
			return initiator;
		}

		public void setInitiator(String initiator) {
			this.initiator = initiator;
		}

		public String getResponder() {
			return responder;
		}

		public void setResponder(String responder) {
			this.responder = responder;
		}

		public String getCalltime() {
			return calltime;
		}

		public void setCalltime(String calltime) {
			this.calltime = calltime;
		}

		public String getEndtime() {
			return endTime;
		}

		public void setEndtime(String endTime) {
			this.endTime = endTime;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public long getFlow() {
			return flow;
		}

		public void setFlow(long flow) {
			this.flow = flow;
		}

		public String getDevice() {
			return device;
		}

		public void setDevice(String device) {
			this.device = device;
		}

		public int getCalltype() {
			return calltype;
		}

		public void setCalltype(int calltype) {
			this.calltype = calltype;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getNetinfo() {
			return netinfo;
		}

		public void setNetinfo(String netinfo) {
			this.netinfo = netinfo;
		}

		public Net getServerInfo() {
			return serverInfo;
		}

		public void setServerInfo(Net serverInfo) {
			this.serverInfo = serverInfo;
		}

		public CallLogItem.TransportInfo getAudioTransportInfo() {
			return audioTransport;
		}

		public void setAudioTransportInfo(CallLogItem.TransportInfo audioTransport) {
			this.audioTransport = audioTransport;
		}

		public CallLogItem.TransportInfo getVideoTransportInfo() {
			return videoTransport;
		}

		public void setVideoTransportInfo(CallLogItem.TransportInfo videoTransport) {
			this.videoTransport = videoTransport;
		}

		public String getMediainfo() {
			return mediaInfo;
		}

		public void setMediainfo(String mediainfo) {
			this.mediaInfo = mediainfo;
		}

		public int getAccessInfo() {
			return accessInfo;
		}

		public void setAccessInfo(int accessInfo) {
			this.accessInfo = accessInfo;
		}

		public String getMos() {
			return mos;
		}

		public void setMos(String mos) {
			this.mos = mos;
		}

		public String getWifissid() {
			return wifiSsid;
		}

		public void setWifissid(String wifissid) {
			this.wifiSsid = wifissid;
		}

		public String getReason() {
			return reason;
		}

		public String getSettime() {
			return setTime;
		}

		public void setReason(String reason) {
			this.reason = reason;
		}

		public void setSettime(String settime) {
			this.setTime = settime;
		}

		public String getNetType() {
			return nettype;
		}

		public void setNetType(String nettype) {
			this.nettype = nettype;
		}

		public String getDeviceId() {
			return deviceId;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		public String getClientVersion() {
			return clientVersion;
		}

		public void setClientVersion(String clientVersion) {
			this.clientVersion = clientVersion;
		}

		/**
		 * Writes fields in a fixed order. The ten core elements come first and are always written,
		 * even when null. Optional text elements follow only when non-empty, then accessinfo
		 * always, then the net, audio and video sections when present. Only the Wi-Fi SSID is
		 * escaped; every other value is inserted verbatim, so it must already be valid XML text.
		 */
		public String toXML() {
			StringBuilder xml = new StringBuilder();
			xml.append("<item><sid>").append(sid).append("</sid>");
			xml.append("<initiator>").append(initiator).append("</initiator>");
			xml.append("<responder>").append(responder).append("</responder>");
			xml.append("<calltime>").append(calltime).append("</calltime>");
			xml.append("<endtime>").append(endTime).append("</endtime>");
			xml.append("<duration>").append(duration).append("</duration>");
			xml.append("<flow>").append(flow).append("</flow>");
			xml.append("<device>").append(device).append("</device>");
			xml.append("<calltype>").append(calltype).append("</calltype>");
			xml.append("<type>").append(type).append("</type>");
			if (!TextUtils.isEmpty(setTime)) {
				xml.append("<settime>").append(setTime).append("</settime>");
			}
			if (!TextUtils.isEmpty(reason)) {
				xml.append("<reason>").append(reason).append("</reason>");
			}
			if (!TextUtils.isEmpty(nettype)) {
				xml.append("<nettype>").append(nettype).append("</nettype>");
			}
			if (!TextUtils.isEmpty(deviceId)) {
				xml.append("<deviceId>").append(deviceId).append("</deviceId>");
			}
			if (!TextUtils.isEmpty(netinfo)) {
				xml.append("<netinfo>").append(netinfo).append("</netinfo>");
			}
			if (!TextUtils.isEmpty(mediaInfo)) {
				xml.append("<mediainfo>").append(mediaInfo).append("</mediainfo>");
			}
			if (!TextUtils.isEmpty(mos)) {
				xml.append("<mos>").append(mos).append("</mos>");
			}
			xml.append("<accessinfo>").append(accessInfo).append("</accessinfo>");
			if (serverInfo != null) {
				xml.append(serverInfo.toXML());
			}
			if (audioTransport != null) {
				xml.append(audioTransport.toXML());
			}
			if (videoTransport != null) {
				xml.append(videoTransport.toXML());
			}
			// The SSID gets its own deviceinfo wrapper, which is emitted only when the SSID is
			// non-empty.
			if (!TextUtils.isEmpty(wifiSsid)) {
				// SSID是外部输入，需转义后再写入XML
				xml.append("<deviceinfo><wifissid>").append(StringUtils.escapeForXML(wifiSsid))
						.append("</wifissid></deviceinfo>");
			}

			// Falls back to a fixed version when none is set, and stores it in the field. After
			// the first serialization, getClientVersion returns that default instead of null or
			// empty.
			if (StringUtils.isEmpty(clientVersion)) {
				clientVersion = "1.0.6";
			}
			xml.append("<clientversion>").append(clientVersion).append("</clientversion>");
			xml.append("</item>");
			return xml.toString();
		}

		/**
		 * ICE服务器信息XML生成
		 */
		public static class Net {
			private String initialStunServer;
			private String responseStunServer;
			private String routeTrace;
			
			/**
			 * Any argument may be null. toXML then simply leaves out that child element.
			 */
			public Net(String initialStunServer, String responseStunServer, String routeTrace) {
			    this.initialStunServer = initialStunServer;
			    this.responseStunServer = responseStunServer;
			    this.routeTrace = routeTrace;
			}

			public String getInistunserv() {
				return initialStunServer;
			}

			public String getResstunserv() {
				return responseStunServer;
			}

			public String getRoutetrace() {
				return routeTrace;
			}

			public void setInistunserv(String inistunserv) {
				this.initialStunServer = inistunserv;
			}

			public void setResstunserv(String resstunserv) {
				this.responseStunServer = resstunserv;
			}

			public void setRoutetrace(String routetrace) {
				this.routeTrace = routetrace;
			}

			/**
			 * Always emits the net element, even when it is empty. Each child is written only when
			 * non-empty, so the null routeTrace passed by constructAudioVideoTransInfo produces no
			 * routetrace tag.
			 */
			public String toXML() {
				StringBuilder xml = new StringBuilder();
				xml.append("<net>");
				if (!TextUtils.isEmpty(initialStunServer)) {
				    xml.append("<inistunserv>").append(initialStunServer).append("</inistunserv>");
				}
				if (!TextUtils.isEmpty(responseStunServer)) {
				    xml.append("<resstunserv>").append(responseStunServer).append("</resstunserv>");
                }
				if (!TextUtils.isEmpty(routeTrace)) {
				    xml.append("<routetrace>").append(routeTrace).append("</routetrace>");
                }
				xml.append("</net>");
				return xml.toString();
			}

		}
		
		/**
		 * 音视频传输质量相关XML生成
		 */
		public static class TransportInfo {
			/**
			 * The video constant is used both as the element name for video streams and as the
			 * test in toXML that decides whether QP tracking fields are written.
			 */
			public final static String videoTransportInfo = "vedio";
			public final static String audioTransportInfo = "audio";
			private String mediaType;
			private String allocAddr;
			private long allocDuration = 0;
			private String connCheckResult;
			private long connCheckDuration = 0;
			private long sendPacketCount = 0;
			private long sendPacketFailedCount = 0;
			private long recvPacketCount = 0;
			private boolean routeChanged = false;
			private String quality;
			/**
			 * Filled only through setVideoQPTrack. toXML reads it only when mediaType equals the
			 * video constant.
			 */
			MediaQualityWatcherUtil.VideoQPTrack videoQPTrack = null;

			/**
			 * Any spelling of video, ignoring case, becomes the videoTransportInfo constant so
			 * toXML recognizes the stream. Other values, such as audio, become the element name
			 * unchanged.
			 */
			public TransportInfo(String mediaType) {
				if ("video".equalsIgnoreCase(mediaType)) {
					this.mediaType = videoTransportInfo;
				} else {
					this.mediaType = mediaType;
				}
			}

			public void setVideoQPTrack(MediaQualityWatcherUtil.VideoQPTrack videoQPTrack) {
				this.videoQPTrack = videoQPTrack;
			}

			public MediaQualityWatcherUtil.VideoQPTrack getVideoQPTrack() {
				return videoQPTrack;
			}

			public String getAllocaddr() {
				return allocAddr;
			}

			public long getAllocdur() {
				return allocDuration;
			}

			public String getConnchkrs() {
				return connCheckResult;
			}

			public long getConnchkdur() {
				return connCheckDuration;
			}

			public long getSendpacount() {
				return sendPacketCount;
			}

			public long getSendpafailedcount() {
				return sendPacketFailedCount;
			}

			public long getRecvpacount() {
				return recvPacketCount;
			}

			public boolean getRoutechange() {
				return routeChanged;
			}

			public String getQuality() {
				return quality;
			}

			public void setAllocaddr(String allocaddr) {
				this.allocAddr = allocaddr;
			}

			public void setAllocdur(long allocdur) {
				this.allocDuration = allocdur;
			}

			public void setConnchkrs(String connchkrs) {
				this.connCheckResult = connchkrs;
			}

			public void setConnchkdur(long connchkdur) {
				this.connCheckDuration = connchkdur;
			}

			public void setSendpacount(long sendbwcount) {
				this.sendPacketCount = sendbwcount;
			}

			public void setSendpafailedcount(long sendpafailedcount) {
				this.sendPacketFailedCount = sendpafailedcount;
			}

			public void setRecvpacount(long recvbwcount) {
				this.recvPacketCount = recvbwcount;
			}

			public void setRoutechange(boolean routechange) {
				this.routeChanged = routechange;
			}

			public void setQuality(String quality) {
				this.quality = quality;
			}

			/**
			 * The element is named after mediaType. Counts and durations are always written and
			 * default to 0. The address strings and quality appear only when non-empty, and
			 * routechange only when true.
			 */
			public String toXML() {

				StringBuilder contextInfo = new StringBuilder();
				contextInfo.append("<").append(mediaType).append(">");
				if (!TextUtils.isEmpty(allocAddr)) {
					contextInfo.append("<allocaddr>").append(allocAddr).append("</allocaddr>");
				}
				contextInfo.append("<allocdur>").append(allocDuration).append("</allocdur>");
				if (!TextUtils.isEmpty(connCheckResult)) {
					contextInfo.append("<connchkrs>").append(connCheckResult).append("</connchkrs>");
				}
				contextInfo.append("<connchkdur>").append(connCheckDuration).append("</connchkdur>");
				contextInfo.append("<sendpacount>").append(sendPacketCount).append("</sendpacount>");
				contextInfo.append("<sendpafailedcount >").append(sendPacketFailedCount).append("</sendpafailedcount>");
				contextInfo.append("<recvpacount>").append(recvPacketCount).append("</recvpacount>");
				if (routeChanged) {
					contextInfo.append("<routechange>").append(routeChanged).append("</routechange>");
				}
				if (!TextUtils.isEmpty(quality)) {
					contextInfo.append("<quality>").append(quality).append("</quality>");
				}
				// videotrack信息上传
				LogUtils.d("CallLog", "videoTransportInfo =" + videoTransportInfo + ":" + videoQPTrack);
				// A track set on a non-video TransportInfo is ignored here. Each metric is written
				// only when its string is non-empty, always in this fixed order.
				if (videoTransportInfo.equals(mediaType) && this.videoQPTrack != null) {
					if (!TextUtils.isEmpty(videoQPTrack.getDetectedbw())) {
						contextInfo.append("<detectedbw>").append(videoQPTrack.getDetectedbw()).append("</detectedbw>");
					}
					if (!TextUtils.isEmpty(videoQPTrack.getSendbw())) {
						contextInfo.append("<sendbw>").append(videoQPTrack.getSendbw()).append("</sendbw>");
					}

					if (!TextUtils.isEmpty(videoQPTrack.getEncodebr())) {
						contextInfo.append("<encodebr>").append(videoQPTrack.getEncodebr()).append("</encodebr>");
					}

					if (!TextUtils.isEmpty(videoQPTrack.getRecvbw())) {
						contextInfo.append("<recvbw>").append(videoQPTrack.getRecvbw()).append("</recvbw>");
					}

					if (!TextUtils.isEmpty(videoQPTrack.getFps())) {
						contextInfo.append("<fps>").append(videoQPTrack.getFps()).append("</fps>");
					}

					if (!TextUtils.isEmpty(videoQPTrack.getLostrate())) {
						contextInfo.append("<lostrate>").append(videoQPTrack.getLostrate()).append("</lostrate>");
					}
					if (!TextUtils.isEmpty(videoQPTrack.getRtt())) {
						contextInfo.append("<rtt>").append(videoQPTrack.getRtt()).append("</rtt>");
					}
					if (!TextUtils.isEmpty(videoQPTrack.getRefFecRate())) {
						contextInfo.append("<reffecrate>").append(videoQPTrack.getRefFecRate()).append("</reffecrate>");
					}
					if (!TextUtils.isEmpty(videoQPTrack.getNonRefFecRate())) {
						contextInfo.append("<nonreffecrate>").append(videoQPTrack.getNonRefFecRate())
								.append("</nonreffecrate>");
					}
				}

				// Closes with the same mediaType, so the opening and closing tags always match.
				contextInfo.append("</").append(mediaType).append(">");
				return contextInfo.toString();
			}
		}

	}

}
