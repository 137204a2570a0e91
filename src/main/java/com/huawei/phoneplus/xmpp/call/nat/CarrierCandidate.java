/*
 * One carrier candidate address: a type, an IP held as a long and a port. toXML writes it as a
 * self-closing carrier-candidate element that Carrier.toXML embeds. CarrierCandidateProvider reads
 * the same three attributes back.
 */
package com.huawei.phoneplus.xmpp.call.nat;

public class CarrierCandidate {
	public static final String NODENAME = "carrier-candidate";
	int mCarrierType;
	long mCarrierIP;
	int mCarrierPort;

	public CarrierCandidate() {

	}

	public static String getElementName() {
		return NODENAME;
	}

	private String getChildElements() {
		StringBuilder buf = new StringBuilder();
		buf.append(" type=\"").append(mCarrierType).append("\"");
		buf.append(" ip=\"").append(HuaweiNat.long2Ip(mCarrierIP)).append("\"");
		buf.append(" port=\"").append(mCarrierPort).append("\"");
		return buf.toString();
	}

	protected String toXML() {
		StringBuilder buf = new StringBuilder();

		// A space is added after the name, and getChildElements also starts each attribute with a
		// space, so the output has two spaces before type, e.g. <carrier-candidate  type="1"
		// ip="…" port="5000"/>.
		buf.append("<").append(getElementName()).append(' ');
		buf.append(getChildElements());
		buf.append("/>");
		return buf.toString();
	}

	public CarrierCandidate(int carrierType, long carrierIP, int carrierPort) {
		this.mCarrierType = carrierType;
		this.mCarrierIP = carrierIP;
		this.mCarrierPort = carrierPort;
	}

}
