package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.util.StringUtils;

/**
 * One bob reference inside an item; jid, cid and type are optional attributes.
 */
public class MultiMediaPacketExtension$Item{
	private String cid;
	private String jid;
	private String type;
	
	public MultiMediaPacketExtension$Item(String cid, String type) {
		super();
		this.cid = cid;
		this.type = type;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getJid() {
		return jid;
	}

	public String getType() {
		return type;
	}

	public String getCid() {
		return cid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<item>");
		buf.append("<bob xmlns=\"urn:xmpp:bob\"");
		if (jid != null) {
        	buf.append(" jid=\"").append(StringUtils.escapeForXML(jid)).append("\"");
        }
		if (cid != null) {
        	buf.append(" cid=\"").append(StringUtils.escapeForXML(cid)).append("\"");
        }
		// The max-age is always written as zero.
		buf.append(" max-age=\"0\"");
		if (type != null) {
        	buf.append(" type=\"").append(StringUtils.escapeForXML(type)).append("\"");
        }
		// The element is written with no content: an open tag followed straight away by its close.
		buf.append(">");
		buf.append("</bob>").append("</item>");
		return buf.toString();
	}
}
