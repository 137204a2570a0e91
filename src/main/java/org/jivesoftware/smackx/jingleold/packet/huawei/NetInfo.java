/*
 * Holds three optional strings, inistunserv, resstunserv and routetrace, and renders them as
 * children of a net element, writing each only when non-empty.
 */
package org.jivesoftware.smackx.jingleold.packet.huawei;

import android.text.TextUtils;

public class NetInfo {

	private String inistunserv;
	private String resstunserv;
	private String routetrace;

	/**
	 * Package-private, so instances are created within this package, as CallLogItem does from the
	 * audio transport's server addresses.
	 */
	NetInfo(String inistunserv, String resstunserv, String routetrace) {
		this.inistunserv = inistunserv;
		this.resstunserv = resstunserv;
		this.routetrace = routetrace;
	}

	public String getInistunserv() {
		return inistunserv;
	}

	public String getResstunserv() {
		return resstunserv;
	}

	public String getRoutetrace() {
		return routetrace;
	}

	public void setInistunserv(String inistunserv) {
		this.inistunserv = inistunserv;
	}

	public void setResstunserv(String resstunserv) {
		this.resstunserv = resstunserv;
	}

	public void setRoutetrace(String routetrace) {
		this.routetrace = routetrace;
	}

	public String toXML() {
		StringBuilder sb = new StringBuilder();
		// The net wrapper is always written, so with all three values null or empty the output is
		// just an empty net element.
		sb.append("<net>");
		if (!TextUtils.isEmpty(inistunserv)) {
			sb.append("<").append("inistunserv").append(">").append(inistunserv).append("</").append("inistunserv")
					.append(">");
		}
		if (!TextUtils.isEmpty(resstunserv)) {
			sb.append("<").append("resstunserv").append(">").append(resstunserv).append("</").append("resstunserv")
					.append(">");
		}
		if (!TextUtils.isEmpty(routetrace)) {
			sb.append("<").append("routetrace").append(">").append(routetrace).append("</").append("routetrace")
					.append(">");
		}

		sb.append("</net>");

		return sb.toString();
	}

}
