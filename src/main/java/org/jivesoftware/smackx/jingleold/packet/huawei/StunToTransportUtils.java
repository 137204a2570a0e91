/*
 * Converts the STUN statistics of one media stream into a TransportInfo for call logging, packing
 * candidate addresses and connectivity-check results into semicolon-terminated strings and copying
 * the timings and packet counters directly.
 */
package org.jivesoftware.smackx.jingleold.packet.huawei;

import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;

import org.jivesoftware.smackx.huawei.utils.StunTransportInfo;

public class StunToTransportUtils {
	public static TransportInfo convertStunTransportInfo(StunTransportInfo transInfo) {
		// The media type is passed through unchanged, so TransportInfo's constructor decides the
		// element name.
		TransportInfo transportInfo = new TransportInfo(transInfo.getMediaType());

		StringBuilder sb = new StringBuilder();
		// host,srflx,relay of the controlling side; then the same for the controlled side
		sb.append(HuaweiNat.long2Ip(transInfo.getControllingHostIP()));
		sb.append(",");
		sb.append(HuaweiNat.long2Ip(transInfo.getControllingSrflxIP()));
		sb.append(",");
		sb.append(HuaweiNat.long2Ip(transInfo.getControllingRelayIP()));
		sb.append(";");
		sb.append(HuaweiNat.long2Ip(transInfo.getControlledHostIP()));
		sb.append(",");
		sb.append(HuaweiNat.long2Ip(transInfo.getControlledSrflxIP()));
		sb.append(",");
		sb.append(HuaweiNat.long2Ip(transInfo.getControlledRelayIP()));
		sb.append(";");

		// Resulting layout: controlling host,srflx,relay; then controlled host,srflx,relay; with
		// each group ending in a semicolon, including the last.
		transportInfo.setAllocaddr(sb.toString());

		transportInfo.setAllocdur(transInfo.getGatherAddrTime());

		// A fresh builder, so the address string above does not carry over into this one.
		sb = new StringBuilder();
		// used addresses of both sides
		sb.append(HuaweiNat.long2Ip(transInfo.getControllingUsedIP()));
		sb.append(",");
		sb.append(HuaweiNat.long2Ip(transInfo.getControlledUsedIP()));
		sb.append(";");
		// used ports of both sides
		sb.append(transInfo.getControllingUsedPort());
		sb.append(",");
		sb.append(transInfo.getControlledUsedPort());
		sb.append(";");
		// protocol type and connection type
		sb.append(transInfo.getProtocolType());
		sb.append(",");
		sb.append(transInfo.getConnType());
		sb.append(";");

		// Resulting layout:
		// controllingIP,controlledIP;controllingPort,controlledPort;protocol,connType; with a
		// semicolon after every group.
		transportInfo.setConnchkrs(sb.toString());

		transportInfo.setConnchkdur(transInfo.getConnChkTime());
		transportInfo.setSendpacount(transInfo.getSendPackageNum());
		transportInfo.setSendpafailedcount(transInfo.getSendPackageLossNum());
		transportInfo.setRecvpacount(transInfo.getRecvPackageNum());
		transportInfo.setQuality(transInfo.getQuality());

		return transportInfo;

	}
}
