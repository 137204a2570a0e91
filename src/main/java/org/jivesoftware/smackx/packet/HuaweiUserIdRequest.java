/*
 * An IQ that sends a list of tpuid strings and an optional channel number, serialized as a data
 * element in its own namespace.
 */
package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class HuaweiUserIdRequest extends IQ {
	
	private String[] tpuids;
	

	private String channelNo = null;
	
	public HuaweiUserIdRequest(){
		
	}
	
	public HuaweiUserIdRequest(String[] tpuids, String channelNo) {
		super();
		this.tpuids = tpuids;
		this.channelNo = channelNo;
	}

	@Override
	public String getChildElementXML() {  
		StringBuilder builder = new StringBuilder();
		// The name and namespace come from the overridable methods below rather than from literals
		// here.
		builder.append("<").append(this.getElementName()).append(" xmlns=\"").append(this.getNamespace()).append("\">");
		
		// A null or empty array gives len 0, so no tpuid element is written.
		int len = tpuids == null ? 0 : tpuids.length;
		if (len > 0) {
			builder.append("<tpuid>");
			for (int i = 0; i < len; i++) {
				builder.append(StringUtils.escapeForXML(tpuids[i]));
				// This joins the entries with commas and no trailing comma, for example {"a","b"}
				// gives <tpuid>a,b</tpuid>.
				if (i < len - 1) {
					builder.append(",");
				}
			}
			builder.append("</tpuid>");
		}
		if (channelNo != null) {
			builder.append("<channelNo>").append(StringUtils.escapeForXML(channelNo)).append("</channelNo>");
		}
		
		builder.append("</").append(this.getElementName()).append(">");
		
        return builder.toString();
	}

	public String getElementName(){
		return "data";
	}
	
	public String getNamespace(){
		return "hotalk:iq:tpuid";
	}
}
