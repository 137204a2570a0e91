/*
 * A plain holder that pairs a tpuid string with a hwjid string, each null until set.
 */
package org.jivesoftware.smackx.packet;

public class HuaweiUserIdItem {
private String tpuid = null;
	
	private String hwjid = null;

	public String getHwjid() {
		return hwjid;
	}

	public String getTpuid() {
		return tpuid;
	}

	public void setHwjid(String hwjid) {
		this.hwjid = hwjid;
	}

	public void setTpuid(String tpuid) {
		this.tpuid = tpuid;
	}
}
