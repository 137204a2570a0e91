/*
 * Holds connectivity and traffic statistics for one media stream of a call and renders them as an
 * element named after the media type. The address and connectivity strings and quality are written
 * only when non-empty. The timing and packet counters are always written and default to 0.
 */
package org.jivesoftware.smackx.jingleold.packet.huawei;

import android.text.TextUtils;

public class TransportInfo {

	/**
	 * Tag name used in place of the media type when that type is video.
	 */
	public static final String videoTransportInfo = "vedio";

	private String mediaType;
	// 地址分配信息的字符串
	private String allocaddr;
	// 获取地址所花的时间
	private long allocdur;
	// 连通性检查信息，包含双方使用的地址、端口，协议类型和连接类型的字符串
	private String connchkrs;
	// 连通性检查所花的时间
	private long connchkdur;
	// 发送的媒体包数
	private long sendpacount;
	// 发送失败的媒体包数
	private long sendpafailedcount;
	// 接收的媒体包数
	private long recvpacount;

	// 通话质量
	private String quality;

	/**
	 * Video is matched case-insensitively, so "Video" or "VIDEO" both become the
	 * videoTransportInfo tag; any other value is used as given as the element name.
	 */
	public TransportInfo(String mediaType) {
		if ("video".equalsIgnoreCase(mediaType)) {
			this.mediaType = videoTransportInfo;
		} else {
			this.mediaType = mediaType;
		}
	}

	public String getAllocaddr() {
		return allocaddr;
	}

	public long getAllocdur() {
		return allocdur;
	}

	public long getConnchkdur() {
		return connchkdur;
	}

	public String getConnchkrs() {
		return connchkrs;
	}

	public String getQuality() {
		return quality;
	}

	public long getRecvpacount() {
		return recvpacount;
	}

	public long getSendpacount() {
		return sendpacount;
	}

	public long getSendpafailedcount() {
		return sendpafailedcount;
	}

	public void setAllocaddr(String allocaddr) {
		this.allocaddr = allocaddr;
	}

	public void setAllocdur(long allocdur) {
		this.allocdur = allocdur;
	}

	public void setConnchkdur(long connchkdur) {
		this.connchkdur = connchkdur;
	}

	public void setConnchkrs(String connchkrs) {
		this.connchkrs = connchkrs;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public void setRecvpacount(long recvpacount) {
		this.recvpacount = recvpacount;
	}

	public void setSendpacount(long sendpacount) {
		this.sendpacount = sendpacount;
	}

	public void setSendpafailedcount(long sendpafailedcount) {
		this.sendpafailedcount = sendpafailedcount;
	}

	public String toXML() {

		StringBuilder sb = new StringBuilder();
		// mediaType serves as both the opening and the closing tag, so a stream whose type is
		// "audio" renders as <audio>...</audio>.
		sb.append("<").append(mediaType).append(">");

		if (!TextUtils.isEmpty(allocaddr)) {
			sb.append("<").append("allocaddr").append(">").append(allocaddr).append("</").append("allocaddr")
					.append(">");
		}

		// allocdur is written even when it is 0, unlike the string fields around it.
		sb.append("<").append("allocdur").append(">").append(allocdur).append("</").append("allocdur").append(">");

		if (!TextUtils.isEmpty(connchkrs)) {
			sb.append("<").append("connchkrs").append(">").append(connchkrs).append("</").append("connchkrs")
					.append(">");
		}

		sb.append("<").append("connchkdur").append(">").append(connchkdur).append("</").append("connchkdur")
				.append(">");
		sb.append("<").append("sendpacount").append(">").append(sendpacount).append("</").append("sendpacount")
				.append(">");
		sb.append("<").append("sendpafailedcount ").append(">").append(sendpafailedcount).append("</")
				.append("sendpafailedcount").append(">");
		sb.append("<").append("recvpacount").append(">").append(recvpacount).append("</").append("recvpacount")
				.append(">");

		// quality is copied in by StunToTransportUtils from the STUN statistics and is left out
		// when empty.
		if (!TextUtils.isEmpty(quality)) {
			sb.append("<").append("quality").append(">").append(quality).append("</").append("quality").append(">");
		}

		sb.append("</").append(mediaType).append(">");

		return sb.toString();
	}

}
