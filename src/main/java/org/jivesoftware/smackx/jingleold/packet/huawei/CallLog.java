/*
 * Builds a SET IQ that reports a batch of call records: callers add CallLogItem objects, and
 * serialization wraps each item's own XML in one callog element that carries the class's
 * namespace.
 */
package org.jivesoftware.smackx.jingleold.packet.huawei;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/** 华为自上报通话记录 */
public class CallLog extends IQ {
	public static final String NAMESPACE = "hotalk:iq:callog";
	public static final String NODENAME = "callog";
	private List<CallLogItem> callLogItems = new ArrayList<CallLogItem>();

	public CallLog() {
		this.setType(IQ.Type.SET);
	}

	public void addCallLogItem(CallLogItem callLogItem) {
		callLogItems.add(callLogItem);
	}

	public List<CallLogItem> getCallLogItems() {
		return callLogItems;
	}

	public static String getElementName() {
		return NODENAME;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\">");
		for (CallLogItem item : callLogItems) {
			// Null entries in the list are skipped rather than serialized.
			if (null != item) {
				sb.append(item.toXML());
			}
		}
		sb.append("</").append(getElementName()).append(">");
		return sb.toString();
	}

	public static String getNamespace() {
		return NAMESPACE;
	}

	public void removeCallLogItem(CallLogItem callLogItem) {
		callLogItems.remove(callLogItem);
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show up in
	 * the packet.
	 */
	public void setCallLogItems(List<CallLogItem> callLogItems) {
		this.callLogItems = callLogItems;
	}

}
