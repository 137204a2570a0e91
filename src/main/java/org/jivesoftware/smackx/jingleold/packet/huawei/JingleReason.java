/*
 * Wraps an optional reason payload in a reason element with no namespace; with no content set,
 * toXML yields an empty pair of reason tags.
 */
package org.jivesoftware.smackx.jingleold.packet.huawei;

import org.jivesoftware.smack.packet.PacketExtension;

public class JingleReason implements PacketExtension {
	public static final String REASON = "reason";
	private JingleReasonContent jingleReasonContent = null;

	public JingleReason() {

	}

	public JingleReason(JingleReasonContent reasonContent) {
		this.jingleReasonContent = reasonContent;
	}

	public JingleReasonContent getJingleReasonContent() {
		return jingleReasonContent;

	}

	public void setJingleReasonContent(JingleReasonContent jingleReasonContent) {

		this.jingleReasonContent = jingleReasonContent;

	}

	public String getElementName() {

		return REASON;

	}

	public String getNamespace() {

		return null;

	}

	public String toXML() {

		final StringBuilder buffer = new StringBuilder();

		// The tag name comes from getElementName, so changing REASON changes both the opening and
		// the closing tag.
		buffer.append("<").append(getElementName()).append(">");

		// Content whose own toXML returns an empty string also leaves the element empty.
		if (jingleReasonContent != null) {

			buffer.append(jingleReasonContent.toXML());

		}

		buffer.append("</").append(getElementName()).append(">");

		return buffer.toString();

	}

}
